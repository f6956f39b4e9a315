/*
 * Base for IUserEx3 login components with component id TYPE_LOGIN that also store a real-name
 * value, which stays -1 until setRealNameInfo is called.
 */
package com.zalbefen.sdk.core;

public abstract class UserBaseEx4 implements IComponent, IUserEx3 {

    private int mRealNameInfo = -1;

    public void setRealNameInfo(int nameInfo){
        mRealNameInfo = nameInfo;
    }

    @Override
    public int getRealNameInfo(){
        return mRealNameInfo;
    }

    @Override
    public int getComponentId() {
        return SDKCore.TYPE_LOGIN;
    }
}
