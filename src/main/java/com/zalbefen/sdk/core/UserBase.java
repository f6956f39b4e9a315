/*
 * Base for IUser login components; its component id is TYPE_LOGIN.
 */
package com.zalbefen.sdk.core;

public abstract class UserBase implements IComponent, IUser {

    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
