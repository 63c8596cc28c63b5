/*
 * Holds one linked entry's title and toUrl, read from JSON, where a missing key yields an empty
 * string.
 */
package com.elvorio.wsy.items;

import org.json.JSONObject;

public class UsDetailItem {
    public String title;
    public String toUrl;

    public void setPropertys(JSONObject obj) {
        title = obj.optString("title");
        toUrl = obj.optString("toUrl");
    }
}
