/*
 * Gathers the static methods that Lua calls through the Cocos2d-x Java bridge for device, system,
 * analytics, sharing and SMS services. Each method returns a String at once, usually empty. Any
 * result that needs waiting goes later to a Lua function handler, which is called once, or
 * repeatedly for download progress, and then released. SDK-wide events go instead to the global
 * Lua function G_CallFromAndroid through callFromAndroid. Work that touches views or the activity
 * is posted with runOnUiThread, and most Lua callbacks are posted with runOnGLThread.
 */
package com.tordevia.binh;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.ClipboardManager;
import android.util.Log;

import com.adjust.sdk.AdjustEvent;
import com.tordevia.thirdLib.event.AdjustEventTool;
import com.tordevia.thirdLib.event.FacebookEvent;
import com.tordevia.thirdLib.event.FirebaseTrack;
import com.tordevia.thirdLib.share.FacebookShare;
import com.tordevia.thirdLib.share.FirebaseDynamicLinksKit;
import com.tordevia.util.ImagePicker;
import com.tordevia.util.LocalUtil;
import com.tordevia.util.PatchUtil;
import com.tordevia.util.PermissionUtil;
import com.tordevia.util.QjDownload;
import com.tordevia.util.QjUtil;
import com.tordevia.util.SmsUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class LuaExtend {
    /**
     * The caller's map is changed in place: "method_name" is added, and any existing value under
     * that key is overwritten. A null map becomes an empty one, so Lua receives at least the
     * method name. For example, ("g7Login", {ret=1}) sends JSON holding ret 1 and method_name
     * "g7Login".
     */
    public static void callFromAndroid(String fun, HashMap data) {
        if (data == null) data = new HashMap();
        data.put("method_name", fun);
        // The JSON is built before posting, so later changes to the map by the caller do not
        // affect what Lua receives.
        final String jsonString = new JSONObject(data).toString();
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
               Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString("G_CallFromAndroid", jsonString);
            }
        });
    }

    /**
     * Returns "hello" synchronously and separately answers the handler once on the GL thread with
     * fixed test JSON, then releases it.
     */
    public static String test(String strName, final int handler) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                HashMap<String, String> info = new HashMap<>();
                info.put("test", "test");
                info.put("id", "td");
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
            }
        });

        return "hello";
    }

    /**
     * Reads each value through LocalUtil on the calling thread and returns one JSON object with
     * twelve keys; device_id is taken from the local MAC address lookup.
     */
    public static String getDeviceInfo() {
        Context context = Cocos2dxHelper.getActivity();
        String application_id = context.getPackageName();
        String device_id = LocalUtil.getLocalMacAddress(context);
        String device_name = LocalUtil.getDeviceName();
        String ip = LocalUtil.getLocalIpAddress(context);
        String lang = LocalUtil.getLocalPhoneLanguage(context);
        String carrierName = LocalUtil.getCarrierName(context);
        int network = LocalUtil.getNetworkType(context);
        String mobileCountryCode = LocalUtil.getMobileCountryCode(context);
        String mobileNetworkCode = LocalUtil.getMobileNetworkCode(context);
        String isoCountryCode = LocalUtil.getIsoCountryCode(context);
        String build = LocalUtil.getVersionCode(context);
        String version = LocalUtil.getVersionName(context);
        HashMap<String, String> info = new HashMap<>();
        info.put("application_id", application_id);
        info.put("device_id", device_id);
        info.put("device_name", device_name);
        info.put("ip", ip);
        info.put("lang", lang);
        info.put("build", build);
        info.put("version", version);
        info.put("carrierName", carrierName);
        // The network type is an int, so it is turned into a string to fit the String map.
        info.put("network", network + "");
        info.put("mobileCountryCode", mobileCountryCode);
        info.put("mobileNetworkCode", mobileNetworkCode);
        info.put("isoCountryCode", isoCountryCode);
        JSONObject jsonObj = new JSONObject(info);

        return jsonObj.toString();
    }

    public static String extract() {
        return PatchUtil.extract(Cocos2dxHelper.getActivity());
    }

    /**
     * Delegates to PatchUtil with the current activity; nothing is reported back to Lua.
     */
    public static String installApk(String path) {
        PatchUtil.installApk(Cocos2dxHelper.getActivity(), path);
        return "";
    }

    public static String openUrl(String url) {
        // Any exception, for example no app able to handle the URI, is swallowed, and Lua still
        // gets an empty string.
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Cocos2dxHelper.getActivity().startActivity(intent);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Tries the app URI first; only if starting it throws does the plain url get opened, and an
     * exception from that second attempt leaves this method.
     */
    public static String openUrlEx(String app, String url) {
        try {
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(app);
            intent.setData(content_url);
            Cocos2dxHelper.getActivity().startActivity(intent);
        } catch (Exception e) {
            // App link could not be opened, fall back to the plain url
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            Cocos2dxHelper.getActivity().startActivity(intent);
        }

        return "";
    }

    public static String openAppStore(String appPackageName) {
        try {
            String url = "market://details?id=" + appPackageName;
            Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            String url = "https://play.google.com/store/apps/details?id=" + appPackageName;
            Cocos2dxHelper.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }

        return "";
    }

    public static String download(String downloadUrl, String savePath, String cover, final int handler) {
        // Every progress report is forwarded to the same handler as JSON on the GL thread. The
        // handler is released only when action equals DOWNLOAD_END, so it must stay valid for all
        // earlier reports.
        new QjDownload(downloadUrl, savePath, new QjDownload.QjDownloadListener() {
            @Override
            public void onDownloadProcess(final int action, final HashMap<String, String> data) {
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(data).toString());
                        if (action == QjDownload.DOWNLOAD_END) {
                            Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                        }

                    }
                });
            }
        }).download(cover.equals("1"));
        return "";
    }

    /**
     * params is turned into a Bundle by QjUtil and sent unchanged as the event's parameters.
     */
    public static String fbEvent(String event, String params) {
        Bundle bundle = QjUtil.bundleFromString(params);
        FacebookEvent.getInstance().trackEvent(event, bundle);
        return "";
    }

    public static String fbEventToSum(String event, String valueToSum, String params) {
        // A non-numeric valueToSum throws NumberFormatException, which is caught, so the event is
        // not sent and no error reaches Lua.
        try
        {
            Bundle bundle = QjUtil.bundleFromString(params);
            double value = Double.parseDouble(valueToSum);
            FacebookEvent.getInstance().trackEvent(event, value,bundle);
        } catch (NumberFormatException e) {

        }
        return "";
    }

    public static String fbEventToPurchase(String amount,  String currency, String params) {
        try
        {
            Bundle bundle = QjUtil.bundleFromString(params);
            double value = Double.parseDouble(amount);

            FacebookEvent.getInstance().trackPurchase(value, currency, bundle);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        return "";
    }

    public static String firebaseEvent(String event, String params) {
        Bundle b = QjUtil.bundleFromString(params);
        FirebaseTrack.getInstance().trackEvent(event, b);
        return "";
    }

    public static String adjustEvent(String token, String params) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        Bundle b = QjUtil.bundleFromString(params);
        // Each key except revenue and currency becomes a partner parameter. For example, keys
        // revenue=1.5, currency=USD and level=3 give a revenue of 1.5 USD plus the partner
        // parameter level=3.
        Set<String> keySet = b.keySet();
        for (String key : keySet) {
            if (key.equals("revenue")) {
                // revenue must parse as a double, or the exception leaves the method and the event
                // is never sent.
                adjustEvent.setRevenue(Double.valueOf(b.getString("revenue")), b.getString("currency"));
                continue;
            }
            // currency is consumed together with revenue, so it is skipped here; without a revenue
            // key it is dropped.
            if (key.equals("currency")) continue;
            adjustEvent.addPartnerParameter(key, b.getString(key));
        }
        AdjustEventTool.event(adjustEvent);
        return "";
    }

    public static String copyTextToClipboard(final String text) {
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The clipboard service is reached on the UI thread, and the text is trimmed of
                // leading and trailing whitespace before it is stored.
                ClipboardManager cmb = (ClipboardManager) Cocos2dxHelper.getActivity()
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(text.trim());
            }
        });

        return "";
    }

    public static String setStatusBarHidden(final String hidden){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                {
                    final Activity ccActivity = Cocos2dxHelper.getActivity();
                    // Only "1" hides the status bar; any other value shows it.
                    if (hidden.equals("1")) {
                        QjUtil.setStatusBarVisibility(ccActivity, false);
                    }
                    else {
                        QjUtil.setStatusBarVisibility(ccActivity, true);
                    }
                }
            }
        });

        return "";
    }

    public static String selectImage(final String params, final int handler) {

        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                {
                    // params must supply type, editing, width and height, with width and height as
                    // integer strings; tempCameraFilePath is used only by the camera picker.
                    HashMap<String, String>  hashMap = QjUtil.hashMapFromString(params);

                    final String pickerType = hashMap.get("type") ;
                    String tempFilePath = hashMap.get("tempFilePath");
                    String tempCameraFilePath = hashMap.get("tempCameraFilePath");
                    String editing = hashMap.get("editing");
                    String width = hashMap.get("width");
                    String height = hashMap.get("height");

                    // Camera and gallery answer alike: the saved path, on the GL thread.
                    ImagePicker.PickCallback callback = new ImagePicker.PickCallback() {
                        @Override
                        public void onSucceed(final String path) {
                            Cocos2dxHelper.runOnGLThread(new Runnable() {
                                @Override
                                public void run() {
                                    HashMap<String, String> info = new HashMap<>();
                                    info.put("savePath", path);
                                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(info).toString());
                                    Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                                }
                            });
                        }

                        @Override
                        public void onFault() {

                        }
                    };

                    // "2" picks from the camera and "1" from the gallery; any other type starts no
                    // picker, and the handler is neither called nor released.
                    if (pickerType.equals("2")) {
                        ImagePicker.instance().pickFromCamera(Cocos2dxHelper.getActivity(),
                                tempFilePath,
                                tempCameraFilePath,
                                editing.equals("1"),
                                Integer.parseInt(width),
                                Integer.parseInt(height),
                                callback);
                    }
                    if (pickerType.equals("1")) {
                        ImagePicker.instance().pickFromPhoto(Cocos2dxHelper.getActivity(),
                                tempFilePath,
                                editing.equals("1"),
                                Integer.parseInt(width),
                                Integer.parseInt(height),
                                callback);
                    }
                }
            }
        });

        return "";
    }

    public static String playSysVibrate() {
        Vibrator vibrator = (Vibrator) Cocos2dxHelper.getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        // Vibrates for 200 milliseconds.
        vibrator.vibrate(200);
        return "";
    }

    public static String playSysMsgSound() {
        // Vibrates first, then plays the default notification sound through a new MediaPlayer; an
        // IOException while loading it silences the sound but not the vibration.
        playSysVibrate();
        try {
            MediaPlayer mp = new MediaPlayer();
            mp.reset();
            mp.setDataSource(Cocos2dxHelper.getActivity().getBaseContext(), RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            mp.prepare();
            mp.start();
        } catch (IOException e) {
        }
        return "";
    }

    public static String sendSms(String url) {
        Uri uri = Uri.parse(url);
        // ACTION_SENDTO lets the scheme of the Lua-supplied URI choose the app that handles it.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        Cocos2dxHelper.getActivity().startActivity(it);
        return "";
    }

    public static String tryRequestPermission(String permissionKey, final int handler) {
        // The handler goes to PermissionUtil; this method itself neither calls nor releases it.
        PermissionUtil.getInstance().requestPermissionByKey(permissionKey, handler);
        return "";
    }

    public static String openAppSetting() {
        // Opens this app's own details page in system settings, where the user can change its
        // permissions.
        Intent localIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", Cocos2dxHelper.getActivity().getApplicationContext().getPackageName(), null);
        localIntent.setData(uri);
        Cocos2dxHelper.getActivity().startActivity(localIntent);
        return "";
    }

    public static String shareFacebook(String args, final int handler) {
        // args is parsed into a Bundle, and only its "link" value is shared. The handler receives
        // "1" on success, "2" on cancel and "3" on error.
        Bundle bundle = QjUtil.bundleFromString(args);
        String link = bundle.getString("link");
        // A missing or empty link is only logged, so the handler is never called or released.
        if (link == null || link.isEmpty()) {
            Log.i("shareFacebook", "link 为空");
        } else {
            FacebookShare.getInstance().shareFacebook(link, new FacebookShare.FacebookShareEvent() {
                @Override
                public void onSuccess() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "1");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                }

                @Override
                public void onCancel() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "2");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                }

                @Override
                public void onError(String id) {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "3");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                }
            });
        }

        return "";
    }

    public static String shareMessager(String args,  final int handler) {
        Bundle bundle = QjUtil.bundleFromString(args);
        String link = bundle.getString("link");
        // When Messenger sharing is unavailable, the reply "3" is sent at once on the calling
        // thread and the handler is released.
        if (!FacebookShare.getInstance().canMessager()) {
            Log.i("shareMessage", "不可以message");
            Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "3");
            Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
        }
        else
        {
            if (link == null || link.isEmpty()) {
                Log.i("shareMessage", "link 为空");
            }
            else  {
                // The whole Bundle is passed on, not only the link, which is checked here just to
                // be non-empty.
                FacebookShare.getInstance().shareMessager(bundle, new FacebookShare.FacebookShareEvent() {
                    @Override
                    public void onSuccess() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "1");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }

                    @Override
                    public void onCancel() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "2");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }

                    @Override
                    public void onError(String id) {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "3");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }
        }
        return "";
    }

    public static String canMessager() {
        // Returns "1" when Messenger sharing is possible and "0" otherwise.
        return FacebookShare.getInstance().canMessager() ? "1" : "0";
    }

    public static String firebaseDynamicLink(String params, final int handler) {
        Bundle b = QjUtil.bundleFromString(params);
        Bundle androidParams = null;
        // androidParams and iosParams are nested strings, each parsed into its own Bundle; an
        // absent key passes null.
        if (b.containsKey("androidParams")) {
            androidParams = QjUtil.bundleFromString(b.getString("androidParams"));
        }

        Bundle iosParams = null;
        if (b.containsKey("iosParams")) {
            iosParams = QjUtil.bundleFromString(b.getString("iosParams"));
        }
        FirebaseDynamicLinksKit.getInstance().getShortLinkUri(b.getString("link"),
                b.getString("linkDomain"),
                androidParams,
                iosParams,
                new FirebaseDynamicLinksKit.OnShortLink() {
                    @Override
                    public void onResult(boolean success, String url) {
                        HashMap<String,String> data = new HashMap<>();
                        // ret is "1" or "0", and a null url becomes an empty string, so the JSON
                        // always has both keys.
                        data.put("ret", success ? "1" : "0");
                        data.put("url", url == null ? "": url);
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, new JSONObject(data).toString());
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
        return "";
    }

    public static String getFirebaseDynamicLink()
    {
        // Returns whatever dynamic link FirebaseDynamicLinksKit currently holds.
        return FirebaseDynamicLinksKit.getInstance().getDynamicLink();
    }

    public static String clearFirebaseDynamicLink()
    {
        // Clears the stored link, so a later getFirebaseDynamicLink no longer returns it.
        FirebaseDynamicLinksKit.getInstance().clearDynamicLink();
        return "";
    }

    public static String sendSmsEx(String type, String number, String msg) {

        // Type "1" sends silently and only if SEND_SMS is already granted, otherwise nothing
        // happens; type "2" opens the SMS screen; any other type does nothing. Lua gets no result
        // either way.
        if (type.equals("1")) {
            if (PermissionUtil.hasPermission(Cocos2dxHelper.getActivity(), "android.permission.SEND_SMS"))
                SmsUtil.sendSms(number, msg);
        } else if (type.equals("2")) {
            SmsUtil.sendSmsUI(Cocos2dxHelper.getActivity(), number, msg);
        }

        return "";
    }

}
