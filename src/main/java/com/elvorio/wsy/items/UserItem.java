/*
 * Holds a user's index, name, weixin and weixinQR values; setPropertys fills them from a JSON
 * object and the getters read them. Absent keys give 0 or an empty string, so each call overwrites
 * all four fields rather than keeping old ones.
 */
package com.elvorio.wsy.items;

import org.json.JSONObject;

public class UserItem {
    private long userIdx;
    private String userName;
    private String weixin;
    private String weixinQR;

    public void setPropertys(JSONObject obj) {
        userIdx = obj.optLong("userIdx");
        userName = obj.optString("userName");
        weixin = obj.optString("weixin");
        weixinQR = obj.optString("weixinQR");
    }

    public long getUserIdx() {
        return userIdx;
    }

    public String getUserName() {
        return userName;
    }

    public String getWeixin() {
        return weixin;
    }

    public String getWeixinQR() {
        return weixinQR;
    }
}
