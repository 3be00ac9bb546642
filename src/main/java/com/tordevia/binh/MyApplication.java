/*
 * Hands the Application to G7SdkApi.onCreate when the process starts.
 */
package com.tordevia.binh;

import android.app.Application;

import com.g7.sdk.G7SdkApi;

public class MyApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        G7SdkApi.onCreate(this);
    }
}
