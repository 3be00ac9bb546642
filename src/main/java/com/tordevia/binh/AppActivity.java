package com.tordevia.binh;

import android.os.Bundle;

import com.tordevia.module.QjAnalytics;
import com.tordevia.util.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.getInstance().init(this);
        QjAnalytics.configure(this, this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
