/*
 * Wraps Firebase Dynamic Links for two jobs. The first is building a short link from a long one
 * plus optional Android and iOS parameters, with the result reported later through OnShortLink.
 * The second is capturing the link that launched the app. handleIntent stores that link in a field
 * of the singleton, getDynamicLink reads it, and clearDynamicLink resets it, so a caller can take
 * the link and then drop it.
 */
package com.tordevia.thirdLib.share;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.dynamiclinks.DynamicLink;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.dynamiclinks.ShortDynamicLink;

// 生成短链接；保存启动时带进来的动态链接，直到被清除
public class FirebaseDynamicLinksKit {
    public interface OnShortLink {
        void onResult(boolean success, String url);
    }

    private static final String TAG = "FirebaseDynamicLinks";
    private static FirebaseDynamicLinksKit instance = null;
    /**
     * Never null. The empty string means no link has arrived yet or it was cleared. The field is
     * filled from an SDK listener, so it may still be empty right after handleIntent returns.
     */
    private String mDynamicLink = "";

    private FirebaseDynamicLinksKit() {
    }

    public static FirebaseDynamicLinksKit getInstance() {
        if (instance == null) {
            instance = new FirebaseDynamicLinksKit();
        }
        return instance;
    }

    // 启动 Activity 的 intent
    public void handleIntent(Intent intent) {
        // The lookup is asynchronous. Only a success with a non-null link overwrites the stored
        // value, so an intent without a link keeps any link stored earlier.
        FirebaseDynamicLinks.getInstance().getDynamicLink(intent)
                .addOnSuccessListener(new OnSuccessListener<PendingDynamicLinkData>() {
                    @Override
                    public void onSuccess(PendingDynamicLinkData data) {
                        if (data != null && data.getLink() != null) {
                            mDynamicLink = data.getLink().toString();
                            Log.i(TAG, "dynamic link: " + mDynamicLink);
                        }
                    }
                });
    }

    public void getShortLinkUri(String link, String linkDomain, Bundle androidParams, Bundle iosParams, final OnShortLink callback) {
        DynamicLink.Builder builder = FirebaseDynamicLinks.getInstance().createDynamicLink()
                .setLink(Uri.parse(link))
                .setDomainUriPrefix(linkDomain);
        if (androidParams != null) {
            // With a "packageName" entry that package is used; without it, the no-argument builder
            // is used.
            DynamicLink.AndroidParameters.Builder android = androidParams.containsKey("packageName")
                    ? new DynamicLink.AndroidParameters.Builder(androidParams.getString("packageName"))
                    : new DynamicLink.AndroidParameters.Builder();
            if (androidParams.containsKey("minimumVersion")) {
                // Bundle values arrive as strings, so "42" is parsed to 42. A non-numeric value
                // throws NumberFormatException out of this method before any request is made.
                android.setMinimumVersion(Integer.parseInt(androidParams.getString("minimumVersion")));
            }
            builder.setAndroidParameters(android.build());
        }
        if (iosParams != null) {
            // bundleId is read whenever iOS parameters are given, because this builder takes it in
            // its constructor; appStoreId is added only when present.
            DynamicLink.IosParameters.Builder ios = new DynamicLink.IosParameters.Builder(iosParams.getString("bundleId"));
            if (iosParams.containsKey("appStoreId")) {
                ios.setAppStoreId(iosParams.getString("appStoreId"));
            }
            builder.setIosParameters(ios.build());
        }
        // The callback runs once the request completes. On success it gets true and the short URL
        // as a string; on failure it gets false and a null url, so callers must check the flag
        // first.
        builder.buildShortDynamicLink().addOnCompleteListener(new OnCompleteListener<ShortDynamicLink>() {
            @Override
            public void onComplete(Task<ShortDynamicLink> task) {
                if (task.isSuccessful()) {
                    callback.onResult(true, task.getResult().getShortLink().toString());
                } else {
                    Log.e(TAG, "short link failed", task.getException());
                    callback.onResult(false, null);
                }
            }
        });
    }

    public String getDynamicLink() {
        return mDynamicLink;
    }

    public void clearDynamicLink() {
        mDynamicLink = "";
    }
}
