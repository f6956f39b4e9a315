/*
 * Reports the result of an account bind as success or failure, each with a message.
 */
package com.netease.npsdk.usercenter;

public interface NPBindAccountListener {
    void onSuccess(String msg);

    void onFailure(String msg);
}
