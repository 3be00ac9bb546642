/*
 * Lets script code request Android runtime permissions by a short key and get the outcome as a Lua
 * callback. getInstance returns one shared object, and init must run first to fill the key table
 * and create the PermissionHelper, which calls back through the PermissionInterface methods here.
 * requestPermissionByKey stores the permissions and Lua handler; requestPermissionsResult hands
 * the activity's result to the helper, whose success or failure call ends in onPermissionCallback.
 */
package com.tordevia.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class PermissionUtil implements PermissionInterface{
    /**
     * Lua function handle waiting for a result; -1 means none is waiting.
     */
    private static int mHandler = -1;
    private PermissionHelper mPermissionHelper;
    private String[] mPermission = new String[0];
    private static PermissionUtil mInstance = null;
    private HashMap<String,String[]> mPermissionMap = new HashMap<>();

    public static boolean hasPermission(Context context, String permission) {
        // 6.0以下默认全部授权
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            return false;
        } else {
            return true;
        }
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            activity.requestPermissions(permissions, requestCode);
        }
    }

    /**
     * Returns only the permissions not yet granted; null means none are missing, and below Android
     * M it is always null.
     */
    public static String[] getDeniedPermissions(Context context, String[] permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ArrayList<String> deniedPermissionList = new ArrayList<>();

            for (String permission : permissions) {
                if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissionList.add(permission);
                }
            }
            if (deniedPermissionList.size() > 0) {
                return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
            }
        }
        return null;
    }

    private PermissionUtil() {
    }

    public static PermissionUtil getInstance() {
        if (mInstance == null) {
            mInstance = new PermissionUtil();
        }

        return mInstance;
    }

    public void init(Activity activity) {
        mPermissionMap.put("phone",new String[] {Manifest.permission.READ_PHONE_STATE});
        mPermissionMap.put("sms",new String[] {Manifest.permission.SEND_SMS});
        mPermissionMap.put("sdcard",new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE});
        mPermissionMap.put("receiveSms",new String[] {Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS});
        mPermissionMap.put("allSms",new String[] {Manifest.permission.SEND_SMS, Manifest.permission.RECEIVE_SMS,Manifest.permission.READ_SMS});
        mPermissionHelper = new PermissionHelper(activity, this);
    }

    /**
     * A known key such as "allSms" expands to its group; any other key, e.g.
     * "android.permission.CAMERA", is requested as a single permission. init must have run, since
     * the helper is created there.
     */
    public void requestPermissionByKey(String key,int handler) {
        if(mPermissionMap.containsKey(key)) {
            mPermission = mPermissionMap.get(key);
        }else{
            mPermission = new String[] {key};
        }

        mHandler = handler;
        mPermissionHelper.requestPermissions();
    }

    public boolean requestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        return mPermissionHelper.requestPermissionsResult(requestCode,permissions,grantResults);
    }

    @Override
    public int getPermissionsRequestCode() {
        // 设置权限请求requestCode,只有不跟onRequestPermissionsResult方法中的其他请求码冲突即可。
        return 188888;
    }

    @Override
    public String[] getPermissions() {
        // 设置需要请求的权限
        return mPermission;
    }

    @Override
    public void requestPermissionsSuccess() {
        // 用户同意授权
        Log.e("MainActivity","玩家同意权限");
        onPermissionCallback(0);
    }

    @Override
    public void requestPermissionsFail(int ret) {
        // 用户拒绝授权
        Log.e("MainActivity","玩家拒绝权限 ret:"+ret);
        // A don't-ask-again denial is sent as 1 and any other denial as 2, so the script sees 0
        // for granted, 1 for permanently denied and 2 for denied.
        if(ret == 1) {
            onPermissionCallback(1);
        }else {
            onPermissionCallback(2);
        }
    }

    private void onPermissionCallback(final int ret) {

            // Only positive handles are called. The handle is copied and the field reset to -1
            // first, so each handle is called and released once, and the Runnable keeps this
            // request's handle even if another request starts before it runs on the GL thread.
            if(mHandler > 0) {
                final int handler = mHandler;
                mHandler = -1;
                Cocos2dxHelper.runOnGLThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(handler, "{\"ret\":" + ret + "}");
                        Cocos2dxLuaJavaBridge.releaseLuaFunction(handler);
                    }
                });
            }
    }
}
