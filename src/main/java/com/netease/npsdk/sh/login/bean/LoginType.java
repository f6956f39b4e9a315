package com.netease.npsdk.sh.login.bean;

import org.json.JSONObject;

/**
 * A login type of the init config: its number (5 guest, 3 e-mail, 8 Facebook...), name, icon
 * and settings.
 */
public class LoginType {
    private int type;
    private String name;
    private String icon;
    private JSONObject param;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setParam(JSONObject param) {
        this.param = param;
    }
}
