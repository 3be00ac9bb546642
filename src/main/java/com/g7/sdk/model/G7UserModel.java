/*
 * Reads a G7 login reply into userId, token and login type and keeps the full JSON. Missing
 * strings read as "", and a missing type reads as 0, which matches no G7Type login.
 */
package com.g7.sdk.model;

import org.json.JSONObject;

// 服务器返回的用户
public class G7UserModel {
    public String userId;
    public String token;
    public int loginType;
    private String jsonString;

    public G7UserModel(JSONObject data) {
        userId = data.optString("userId");
        token = data.optString("token");
        loginType = data.optInt("type");
        jsonString = data.toString();
    }

    public String printUserInfo() {
        return "userId:" + userId + " loginType:" + loginType;
    }

    public String getJsonString() {
        return jsonString;
    }
}
