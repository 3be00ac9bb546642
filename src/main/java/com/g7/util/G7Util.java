/*
 * HTTP and error helpers shared by the G7 kits. post sends a form POST on a new thread and hands
 * the outcome to an HttpCallback on the main thread. errorMap builds the single-key "message" maps
 * that the kits pass to their error callbacks.
 */
package com.g7.util;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class G7Util {
    private static final String TAG = "G7Util";

    public interface HttpCallback {
        void success(JSONObject data);

        void error(HashMap<String, String> error);
    }

    public static String stringFromHashMap(HashMap<String, String> map) {
        // A null map prints as the text null; any other map becomes a JSON object, such as
        // {"message":"x"}.
        return map == null ? "null" : new JSONObject(map).toString();
    }

    public static HashMap<String, String> errorMap(String message) {
        HashMap<String, String> error = new HashMap<>();
        error.put("message", message);
        return error;
    }

    // 后台线程 POST 表单，服务器回 {"code":0,"data":{}} 或 {"code":非0,"message":""}；结果回到主线程
    public static void post(final String url, final HashMap<String, String> params, final HttpCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                JSONObject data = null;
                String message;
                try {
                    StringBuilder body = new StringBuilder();
                    // Pairs follow HashMap order, each key and value is UTF-8 URL-encoded, and
                    // null values are sent empty; for example, key "a b" with a null value gives
                    // "a+b=".
                    for (Map.Entry<String, String> entry : params.entrySet()) {
                        if (body.length() > 0) body.append("&");
                        body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append("=")
                                .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
                    }
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and each read are limited to 15 seconds.
                    conn.setConnectTimeout(15000);
                    conn.setReadTimeout(15000);
                    conn.setRequestMethod("POST");
                    conn.setDoOutput(true);
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    OutputStream out = conn.getOutputStream();
                    out.write(body.toString().getBytes("UTF-8"));
                    out.close();
                    // An error status of 400 or above makes getInputStream throw, so the request
                    // lands in the catch with the exception text as its message.
                    InputStream in = conn.getInputStream();
                    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                    byte[] buffer = new byte[4096];
                    int len;
                    while ((len = in.read(buffer)) != -1) bytes.write(buffer, 0, len);
                    in.close();
                    JSONObject json = new JSONObject(bytes.toString("UTF-8"));
                    message = json.optString("message");
                    // Success needs code 0 and a data object. A missing code counts as -1, and
                    // code 0 without data still ends in error, carrying whatever message the reply
                    // held.
                    if (json.optInt("code", -1) == 0) data = json.optJSONObject("data");
                } catch (Exception e) {
                    Log.e(TAG, "post " + url, e);
                    message = e.toString();
                }
                final JSONObject result = data;
                final String errorMessage = message;
                // Both outcomes are posted to the main looper, so callbacks can update UI
                // directly.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (result != null) {
                            callback.success(result);
                        } else {
                            callback.error(errorMap(errorMessage));
                        }
                    }
                });
            }
        }).start();
    }
}
