/*
 * Loads the native bsdiff library when the class is first used and offers two APK helpers: extract
 * returns the installed package file path, and installApk opens the system installer on an APK
 * file. If the library fails to load, the class cannot be used at all.
 */
package com.tordevia.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class PatchUtil {
    static {
        System.loadLibrary("bsdiff");
    }

    public static String extract(Context context) {
        ApplicationInfo applicationInfo = context.getApplicationContext()
                .getApplicationInfo();
        String apkPath = applicationInfo.sourceDir;// apk包的全路径
        return apkPath;
    }

    public static void installApk(Context mContext, String apkFilePath) {
        Context context = Cocos2dxHelper.getActivity();
        Uri data;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getPackageName() + ".provider";
            data = FileProvider.getUriForFile(mContext, authority, new File(apkFilePath));
        } else {
            data = Uri.fromFile(new File(apkFilePath));
        }
        Intent it = new Intent();
        it.setAction(Intent.ACTION_VIEW);
        it.setDataAndType(data, "application/vnd.android.package-archive");

        // 授予安装器读写该 Uri 的权限
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        mContext.startActivity(it);
    }
}
