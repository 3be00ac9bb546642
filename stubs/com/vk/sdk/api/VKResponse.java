/* Stand-in for the VK SDK's API response (VK's answers need VK's servers). */
package com.vk.sdk.api;

import org.json.JSONObject;

public class VKResponse {
    public JSONObject json;
}
