/*
 * Host activity for the Cocos2d-x game. On creation it sets up the permission helper and analytics
 * and passes the launch intent to dynamic-link handling. Every activity result goes to the image
 * picker, Facebook share and the G7 SDK in turn, and each one uses the request code to decide
 * whether the result applies. Permission results go to PermissionUtil.
 */
package com.tordevia.binh;

import android.content.Intent;
import android.os.Bundle;

import com.g7.sdk.G7SdkApi;
import com.tordevia.module.QjAnalytics;
import com.tordevia.thirdLib.share.FacebookShare;
import com.tordevia.thirdLib.share.FirebaseDynamicLinksKit;
import com.tordevia.util.ImagePicker;
import com.tordevia.util.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AppActivity extends Cocos2dxActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionUtil.getInstance().init(this);
        QjAnalytics.configure(this, this);
        // Only the launch intent is handled here; later intents arrive through onNewIntent.
        FirebaseDynamicLinksKit.getInstance().handleIntent(getIntent());
    }

    // singleTask: a later launch, such as a dynamic link, comes to the running activity here
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent instead of the launch one.
        setIntent(intent);
        FirebaseDynamicLinksKit.getInstance().handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ImagePicker.instance().onActivityResult(requestCode, resultCode, data);
        // Facebook's share results first: the SDK's static share handler would take them otherwise
        FacebookShare.getInstance().onActivityResult(requestCode, resultCode, data);
        // The G7 SDK receives each result last, after the image picker and share handlers.
        G7SdkApi.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionUtil.getInstance().requestPermissionsResult(requestCode, permissions, grantResults);
    }
}
