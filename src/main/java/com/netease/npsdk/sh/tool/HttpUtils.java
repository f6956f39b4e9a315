/*
 * Runs HTTP requests to the SDK's servers on the networkIO executor, so the calling thread never
 * blocks. acAgentHttpGetAsync builds a GET URL with the URL-encoded path and auth values, runs
 * send on the executor, and posts the outcome back through a main-looper Handler. postAsync sends
 * a JSON body the same way but gives nothing back, and only logs an IOException. send does the
 * blocking work for both: it returns the body on HTTP 200, returns null on any other status, and
 * lets connection errors escape as IOException.
 */
package com.netease.npsdk.sh.tool;

import android.os.Handler;
import android.os.Looper;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.base.NPExecutor;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * HTTP to the SDK's servers, off the main thread.
 */
public class HttpUtils {

    /**
     * GET ACCOUNT_AGENT_GET_URL?path=..&auth=userId|sessionId; the callback runs on the main
     * thread with the reply text, or a failure when the server is not reached or answers no 200.
     */
    public static void acAgentHttpGetAsync(final String path, final HttpCallback callback) {
        // The auth value is read on the calling thread when the call is made, so later changes to
        // UserInfo do not affect this request; for example userId 123 and session "abc" give
        // "123|abc".
        final String auth = UserInfo.getUserId() + "|" + UserInfo.getSessionId();
        // The Handler is bound to the main looper, so both callbacks run on the main thread even
        // though the request runs on a worker.
        final Handler main = new Handler(Looper.getMainLooper());
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                String result;
                try {
                    // Both values are URL-encoded so that a '&', '=' or '|' inside them cannot
                    // split the query string; '|' becomes "%7C".
                    byte[] reply = send("GET", NPConst.ACCOUNT_AGENT_GET_URL + "?path=" + URLEncoder.encode(path, "UTF-8")
                            + "&auth=" + URLEncoder.encode(auth, "UTF-8"), null);
                    // A non-200 status (null from send) and an IOException both end as null, so
                    // the callback cannot tell them apart.
                    result = reply == null ? null : new String(reply, StandardCharsets.UTF_8);
                } catch (IOException e) {
                    result = null;
                }
                // A final copy is needed because the inner Runnable can capture only effectively
                // final locals.
                final String text = result;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A 200 reply with an empty body gives "", which is not null, so it counts
                        // as success.
                        if (text != null) {
                            callback.onNetworkSuccess(text);
                        } else {
                            callback.onNetworkFailure("network_error");
                        }
                    }
                });
            }
        });
    }

    /** Fire and forget: POSTs the JSON and ignores the answer. */
    public static void postAsync(final String url, final String json) {
        NPExecutor.networkIO.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send("POST", url, json.getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    // The caller is never told that the POST failed; the error appears only in the
                    // log.
                    LogHelper.log("post " + url + ": " + e);
                }
            }
        });
    }

    /** The reply body on HTTP 200, else null; throws when the server is not reached. */
    public static byte[] send(String method, String url, byte[] body) throws IOException {
        // openConnection does not connect yet; the connection is made by getOutputStream or
        // getResponseCode below.
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            // A connect longer than 10 s or a read stall longer than 15 s throws
            // SocketTimeoutException, which is an IOException and reaches the caller.
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(method);
            if (body != null) {
                // setDoOutput must come before getOutputStream, or HttpURLConnection refuses to
                // open a request body.
                conn.setDoOutput(true);
                OutputStream out = conn.getOutputStream();
                out.write(body);
                out.close();
            }
            // getResponseCode sends the request and reads the status; any other code, such as 201
            // or 404, returns null without reading the body.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at end of stream, so the loop copies the reply in chunks of up to
            // 4096 bytes until then.
            for (int n; (n = in.read(buf)) > 0; ) {
                reply.write(buf, 0, n);
            }
            in.close();
            return reply.toByteArray();
        } finally {
            // The finally block disconnects on every path, including the early null return and
            // thrown exceptions.
            conn.disconnect();
        }
    }
}
