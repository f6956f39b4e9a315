/*
 * A user-side adapter that hands login, logout, exit, role data, user center and SKU queries to
 * the boltrendSdk singleton. Constructing it initialises that SDK at once; login state and
 * real-name info always return 0, and pause and back press do nothing.
 */
package com.zalbefen.sdk.boltrendNmd;

import com.zalbefen.sdk.core.RoleParams;
import com.zalbefen.sdk.core.UserBaseEx3;

public class boltrendUser extends UserBaseEx3 {
	public boltrendUser()
	{
        // Because initialisation happens in the constructor, this object must be created only
        // after SDKCore has an activity to hand out.
        initSDK();
	}

    @Override
    public int getLoginState() { return 0;}

	@Override
	public int getRealNameInfo() 
	{
        return 0;
	}

	public void  initSDK()
	{
        boltrendSdk.getInstance().initSDK();
	}

	@Override
	public void  login()
	{
        boltrendSdk.getInstance().login();
	}

	@Override
	public void  logout()
	{
        boltrendSdk.getInstance().logout();
	}

	@Override
	public void  pause()
	{

	}

	@Override
	public void exit()
    {
        boltrendSdk.getInstance().exit();
    }

	@Override
	public void  submitRoleData(RoleParams roleData)
	{
        boltrendSdk.getInstance().submitRoleData(roleData);
	}

    @Override
    public void openUserCenter() {
        boltrendSdk.getInstance().openUserCenter();
    }

    @Override
    public void androidBackPressed() {
        // 什么都不做
    }

    @Override
    public void  querySkuCurrency(String skuList)
    {
        boltrendSdk.getInstance().querySkuCurrency(skuList);
    }

}
