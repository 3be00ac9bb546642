/* Stand-in for the VK SDK's API methods (VK's answers need VK's servers): users.get only. */
package com.vk.sdk.api;

public class VKApi {
    public static Users users() {
        return new Users();
    }

    public static class Users {
        public VKRequest get(VKParameters parameters) {
            return new VKRequest("users.get", parameters);
        }
    }
}
