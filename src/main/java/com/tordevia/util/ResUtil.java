/*
 * Resolves a string resource from its name at run time through getIdentifier, so callers need no
 * compiled resource field.
 */
package com.tordevia.util;

import android.content.Context;

public class ResUtil {
    // 按名字读取 string 资源，没有时返回 ""
    public static String stringValue(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        return id == 0 ? "" : context.getString(id);
    }
}
