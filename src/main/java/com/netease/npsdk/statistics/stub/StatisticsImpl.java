/*
 * Turns each SDK lifecycle or account event into one JSON post to STATISTIC_URL through
 * HttpUtils.postAsync. All public methods go through send, which adds the app id, the current
 * userId from UserInfo and the client time in milliseconds. Callers share the single `instance`,
 * which holds no state of its own.
 */
package com.netease.npsdk.statistics.stub;

import android.content.Context;

import com.netease.npsdk.base.NPConst;
import com.netease.npsdk.sh.tool.HttpUtils;
import com.netease.npsdk.usercenter.info.UserInfo;
import com.netease.npsdk.utils.IUtils;
import com.netease.npsdk.utils.LogHelper;

import org.json.JSONObject;

/**
 * Sends each SDK event to STATISTIC_URL as {event, appId, userId, time, data}, fire and forget;
 * it never throws into the caller.
 */
public class StatisticsImpl {
    /**
     * This is a shared singleton with no fields, so calls from any caller go through the same
     * path.
     */
    public static final StatisticsImpl instance = new StatisticsImpl();

    public void onStart(Context context) {
        send("start", null);
    }

    public void login(String json) {
        send("login", json);
    }

    public void updateUser(String json) {
        send("update_user", json);
    }

    public void logout() {
        send("logout", null);
    }

    public void onPause() {
        send("pause", null);
    }

    public void onResume() {
        send("resume", null);
    }

    public void onExit() {
        send("exit", null);
    }

    private void send(String event, String data) {
        try {
            JSONObject json = new JSONObject();
            json.put("event", event);
            json.put("appId", IUtils.getMiddleAppid());
            json.put("userId", UserInfo.getUserId());
            // This is the client clock in milliseconds, taken when the event is built rather than
            // when it is sent.
            json.put("time", System.currentTimeMillis());
            // data is parsed, so it is nested as a JSON object rather than as an escaped string;
            // invalid JSON throws, and the catch below drops the whole event.
            if (data != null) {
                json.put("data", new JSONObject(data));
            }
            HttpUtils.postAsync(NPConst.STATISTIC_URL, json.toString());
        } catch (Exception e) {
            LogHelper.log("statistics " + event + ": " + e);
        }
    }
}
