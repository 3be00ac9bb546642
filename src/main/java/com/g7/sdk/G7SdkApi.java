/*
 * Static facade over the G7Game singleton that the host app calls instead of holding the instance;
 * nearly every method forwards directly. onCreate also casts its context to Application and
 * registers lifecycle callbacks that forward each activity's resume and pause to the Adjust SDK.
 */
package com.g7.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.g7.sdk.model.G7ConfigModel;
import com.g7.sdk.model.G7OrderModel;
import com.g7.sdk.model.G7UserModel;
import com.g7.thirdLib.userSys.G7VKUser;

import java.util.ArrayList;

public class G7SdkApi {

    public static void initSdk(Activity ctx, G7Game.InitCallback initCallback) {
        G7Game.getInstance().initSdk(ctx, initCallback);
    }

    /**
     * ctx must be the Application itself; an activity or other context makes the cast throw
     * ClassCastException. Calling it more than once registers the Adjust callbacks again.
     */
    public static void onCreate(Context ctx) {
        G7Game.getInstance().onCreate(ctx);
        ((Application) ctx).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return G7Game.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Returns null until config has been set on the singleton.
     */
    public static G7ConfigModel currentConfig() {
        return G7Game.getInstance().config;
    }

    /**
     * Returns null after logout.
     */
    public static G7UserModel currentUser() {
        return G7Game.getInstance().userModel;
    }

    public static void login(int uType) {
        G7Game.getInstance().login(uType);
    }

    public static void bind(int uType, G7Game.BindCallback callback) {
        G7Game.getInstance().bind(uType, callback);
    }

    public static void logout() {
        G7Game.getInstance().logout();
    }

    public static boolean autoLogin() {
        return G7Game.getInstance().autoLogin();
    }

    public static void setLoginCallback(G7Game.LoginCallback loginCallback) {
        G7Game.getInstance().setLoginCallback(loginCallback);
    }

    public static void setLogoutCallback(G7Game.LogoutCallback logoutCallback) {
        G7Game.getInstance().setLogoutCallback(logoutCallback);
    }

    public static void bindMobile(G7Game.OnMobileStatus onMobileStatus) {
        G7Game.bindMobile(onMobileStatus);
    }

    public static void checkMobile(G7Game.OnMobileStatus onMobileStatus) {
        G7Game.checkMobile(onMobileStatus);
    }

    public static void buy(G7OrderModel orderModel) {
        G7Game.getInstance().buy(orderModel);
    }

    public static void setPayCallback(G7Game.PayCallback payCallback) {
        G7Game.getInstance().setPayCallback(payCallback);
    }

    public static void getLocalizedSkus(ArrayList<String> skuList, G7Game.GetSkuCallback callback) {
        G7Game.getLocalizedSkus(skuList, callback);
    }

    public static void eventCreateRole() {
        G7Game.eventCreateRole();
    }

    public static void eventCompletedTutorial() {
        G7Game.eventCompletedTutorial();
    }

    public static void logCpEvent(String eventName, Bundle parameters) {
        G7Game.logCpEvent(eventName, parameters);
    }

    public static void shareVk(G7VKUser.ShareCallback callback) {
        G7Game.shareVk(callback);
    }

    /**
     * Only resume and pause are forwarded to Adjust, once for each activity in the app; the other
     * lifecycle events are deliberately empty.
     */
    private static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }

}
