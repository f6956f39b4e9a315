package com.netease.npsdk.utils;

/**
 * The answer of a ComReq request, called on the main thread. On success r reads the response
 * chunk; on failure r is null and notes is "networkerror" (not reached) or "servererror".
 */
public interface IHttpListener {
    /**
     * result is true exactly when r is non-null, and notes is then "".
     */
    void response(boolean result, PacketReader r, String notes);
}
