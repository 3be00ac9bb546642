/*
 * Compile-time switches for the optional third-party logins, and the integer login types that
 * G7UserKit sends to the server as "type".
 */
package com.g7.sdk.consts;

public class G7Type {
    // 开启的第三方登录
    public static final boolean OPEN_AK = true;
    public static final boolean OPEN_VK = true;
    public static final boolean OPEN_LINE = true;

    // 登录类型
    public static final int LOGIN_FACEBOOK = 1;
    public static final int LOGIN_AK = 2;
    public static final int LOGIN_VK = 3;
    public static final int LOGIN_LINE = 4;
}
