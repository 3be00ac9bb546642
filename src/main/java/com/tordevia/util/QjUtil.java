/*
 * Static helpers for the Android side of the game. They turn a flat JSON object string into a
 * Bundle or a HashMap of strings, hide or show the status bar by toggling the window's fullscreen
 * flag, and read a file's size through its channel.
 */
package com.tordevia.util;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class QjUtil {
    // Lua 传来的参数是 JSON 对象字符串，值一律按字符串取出；空串或不是 JSON 时返回空 Bundle
    public static Bundle bundleFromString(String params) {
        Bundle bundle = new Bundle();
        HashMap<String, String> map = hashMapFromString(params);
        for (String key : map.keySet()) {
            bundle.putString(key, map.get(key));
        }
        return bundle;
    }

    public static HashMap<String, String> hashMapFromString(String params) {
        HashMap<String, String> map = new HashMap<>();
        if (params == null || params.isEmpty()) {
            return map;
        }
        try {
            // Malformed text throws here before any key is copied, so such input ends up as an
            // empty map.
            JSONObject json = new JSONObject(params);
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns non-string values into text, so {"level":7} gives "7" and a
                // nested object gives its JSON text.
                map.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    public static void setStatusBarVisibility(Activity activity, boolean visible) {
        if (visible) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    // 文件不存在或读不了时抛出异常
    public static long getFileSize(File file) throws IOException {
        FileInputStream fis = new FileInputStream(file);
        try {
            // The finally block closes the stream whether size() returns or throws.
            return fis.getChannel().size();
        } finally {
            fis.close();
        }
    }
}
