/*
 * Replacement for Umeng's update description: the JSON it was made from ("path", "new_md5", ...).
 */
package com.umeng.update;

import org.json.JSONObject;

public class UpdateResponse {
    public final String path;
    public final String md5;

    public UpdateResponse(JSONObject json) {
        path = json.optString("path", null);
        md5 = json.optString("new_md5", null);
    }
}
