/*
 * Base for IUserEx login components; its component id is TYPE_LOGIN.
 */
package com.zalbefen.sdk.core;

public abstract class UserBaseEx  implements IComponent, IUserEx {

    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
