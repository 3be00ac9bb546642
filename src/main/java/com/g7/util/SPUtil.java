/*
 * Stores string values in the private shared-preferences file g7_sdk, which G7UserKit uses for
 * last_login_type.
 */
package com.g7.util;

import android.content.Context;

public class SPUtil {
    private static final String NAME = "g7_sdk";

    public static void setData(Context context, String key, String value) {
        // apply writes to disk in the background.
        context.getSharedPreferences(NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    // 没有时返回 ""
    public static String getData(Context context, String key) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
