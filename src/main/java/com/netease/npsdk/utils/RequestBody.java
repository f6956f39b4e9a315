package com.netease.npsdk.utils;

/**
 * A request body for ComReq.
 */
public class RequestBody extends PacketWriter {
}
