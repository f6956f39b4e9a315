/*
 * Serializable value object for a logged-in account, holding identifiers, session token and
 * ticket, expiry and last-login times, login type, avatar, adult flag, tag and a password flag,
 * each behind a plain getter and setter. obtainCurrentUser builds a new snapshot from the static
 * UserInfo state, so later changes to UserInfo do not reach a User that has already been returned.
 */
package com.netease.npsdk.sh.login.bean;

import com.netease.npsdk.usercenter.info.UserInfo;

import java.io.Serializable;

public class User implements Serializable {
    /**
     * A fixed value lets serialized User objects stay readable after compatible edits to the
     * class; changing it makes earlier serialized data fail to deserialize.
     */
    private static final long serialVersionUID = 7411002642087030991L;
    private String mUid;
    private String mAccount;
    private String mTicket;
    private long mExpireAt;
    private String mToken;
    private String mUserName;
    private int mType;
    private long mLastLoginTime;
    private String mAvatarUrl;
    private int mAdult;

    private String userTag;

    /**
     * An int copied from UserInfo.getHasPswd; this class attaches no meaning to its values.
     */
    private int hasPswd;




    /**
     * Every call returns a new instance. Uid and user name pass through String.valueOf, while the
     * other ten fields are copied exactly as UserInfo returns them.
     */
    public static User obtainCurrentUser() {
        User user = new User();
        user.setUserName(String.valueOf(UserInfo.getUserName()));
        user.setType(UserInfo.getLoginType());
        user.setUid(String.valueOf(UserInfo.getUserId()));
        user.setToken(UserInfo.getSessionId());
        user.setLastLoginTime(UserInfo.getLoginTime());
        user.setExpireAt(UserInfo.getExpireAt());
        user.setTicket(UserInfo.getTicket());
        user.setAccount(UserInfo.getAccount());
        user.setAvatarUrl(UserInfo.getAvatarUrl());
        user.setAdult(UserInfo.getAdult());
        user.setUserTag(UserInfo.getUserTag());
        user.setHasPswd(UserInfo.getHasPswd());
        return user;
    }

    /**
     * Fields start at null or 0 until set; obtainCurrentUser fills all twelve.
     */
    public User() {
    }

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String pUserName) {
        mUserName = pUserName;
    }

    public String getAccount() {
        return mAccount;
    }

    public void setAccount(String pAccount) {
        mAccount = pAccount;
    }

    public String getUid() {
        return mUid;
    }

    public void setUid(String pUid) {
        mUid = pUid;
    }

    public String getToken() {
        return mToken;
    }

    public void setToken(String pToken) {
        mToken = pToken;
    }

    public long getLastLoginTime() {
        return mLastLoginTime;
    }

    public void setLastLoginTime(long pLastLoginTime) {
        mLastLoginTime = pLastLoginTime;
    }

    public int getType() {
        return mType;
    }

    public void setType(int pType) {
        mType = pType;
    }

    public void setExpireAt(long pTime) {
        mExpireAt = pTime;
    }

    public long getExpireAt(){
        return mExpireAt;
    }

    public void setTicket(String pTicket){
        mTicket = pTicket;
    }

    public String getTicket(){
        return mTicket;
    }

    public void setAvatarUrl(String pAvatarUrl){
        mAvatarUrl = pAvatarUrl;
    }

    public String getAvatarUrl(){
        return mAvatarUrl;
    }

    public int getAdult() {
        return mAdult;
    }

    public void setAdult(int pAdult) {
        mAdult = pAdult;
    }

    public String getUserTag() {
        return userTag;
    }

    public void setUserTag(String userTag) {
        this.userTag = userTag;
    }

    public int getHasPswd() {
        return hasPswd;
    }

    public void setHasPswd(int hasPswd) {
        this.hasPswd = hasPswd;
    }


}
