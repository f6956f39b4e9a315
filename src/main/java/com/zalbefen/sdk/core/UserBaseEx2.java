/*
 * Base for IUserEx2 login components; its component id is TYPE_LOGIN.
 */
package com.zalbefen.sdk.core;

public abstract class UserBaseEx2 implements IComponent, IUserEx2 {

    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
