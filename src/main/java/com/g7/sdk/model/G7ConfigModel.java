/*
 * Keeps the whole config reply as a string along with its iabPublicKey, which is "" when the reply
 * lacks one.
 */
package com.g7.sdk.model;

import org.json.JSONObject;

// 服务器下发的游戏配置
public class G7ConfigModel {
    public String jsonString;
    public String iabPublicKey;

    public G7ConfigModel(JSONObject data) {
        jsonString = data.toString();
        iabPublicKey = data.optString("iabPublicKey");
    }
}
