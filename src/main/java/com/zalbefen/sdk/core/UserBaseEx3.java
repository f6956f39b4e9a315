/*
 * Base for IUserEx3 login components; its component id is TYPE_LOGIN.
 */
package com.zalbefen.sdk.core;

public abstract class UserBaseEx3 implements IComponent, IUserEx3 {

    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
