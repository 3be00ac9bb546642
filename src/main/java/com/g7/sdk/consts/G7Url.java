/*
 * Holds the G7 API paths and joins each one onto the configured server base. Reading that base
 * needs G7Game's context, so these methods work only once that context exists.
 */
package com.g7.sdk.consts;

import com.g7.sdk.G7Game;
import com.tordevia.util.ResUtil;

// 服务器地址在 res 的 g7_server_url 里配置
public class G7Url {
    public static final String CONFIG = "/config";
    public static final String LOGIN = "/user/login";
    public static final String BIND = "/user/bind";
    public static final String BIND_MOBILE = "/user/bindMobile";
    public static final String CHECK_MOBILE = "/user/checkMobile";
    public static final String ORDER = "/pay/order";
    public static final String VERIFY = "/pay/verify";

    public static String getServerUrl(String path) {
        // The path is appended as is, with no separator added, so the base must not end in a slash
        // if the paths keep their leading one.
        return ResUtil.stringValue(G7Game.getContext(), "g7_server_url") + path;
    }

    /**
     * The params go after "?" exactly as given, so they must already be URL-encoded; for example,
     * "a=1&b=2" gives base + "/h5/login?a=1&b=2".
     */
    public static String getH5LoginUrl(String params) {
        return getServerUrl("/h5/login?" + params);
    }

    public static String getH5InfoUrl(String params) {
        return getServerUrl("/h5/info?" + params);
    }

    public static String getH5SCUrl(String params) {
        return getServerUrl("/h5/shop?" + params);
    }
}
