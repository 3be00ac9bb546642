/* Stand-in for the VK SDK's access token (VK's answers need VK's servers). */
package com.vk.sdk;

public class VKAccessToken {
    static VKAccessToken current;
    public String accessToken;
    public String userId;
    public String email;

    public static VKAccessToken currentToken() {
        return current;
    }
}
