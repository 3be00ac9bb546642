/*
 * Central SDK singleton that holds the game's activity, downloaded config, current user and
 * pending order, and turns public calls into work for the config, user, pay and event kits and the
 * third-party login handlers. initSdk must run first: it stores the activity that login, logout,
 * autoLogin and the loading dialog all use, and starts the config download, whose success sets up
 * billing and then reports to the caller. Login and pay results flow back through the callbacks
 * stored by the setters, with login results posted to the UI thread. Sku lookups race a 15 second
 * timer, and the two share a pair of flags so that only the first outcome reaches the caller.
 */
package com.g7.sdk;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.g7.sdk.consts.G7Type;
import com.g7.sdk.consts.G7Url;
import com.g7.sdk.kit.G7ConfigKit;
import com.g7.sdk.kit.G7EventKit;
import com.g7.sdk.kit.G7PayKit;
import com.g7.sdk.kit.G7UserKit;
import com.g7.sdk.model.G7ConfigModel;
import com.g7.sdk.model.G7OrderModel;
import com.g7.sdk.model.G7UserModel;
import com.g7.sdk.ui.G7WebView;
import com.g7.thirdLib.iab.IabUtil;
import com.g7.thirdLib.userSys.AccountKitUser;
import com.g7.thirdLib.userSys.FacebookUser;
import com.g7.thirdLib.userSys.G7LineUser;
import com.g7.thirdLib.userSys.G7VKUser;
import com.g7.util.DialogUtil;
import com.g7.util.G7Util;
import com.g7.util.SPUtil;
import com.g7.util.ScreenUtil;
import com.vk.sdk.VKSdk;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class G7Game {

    /**
     * Receives the outcome of buy, forwarded from G7PayKit to the callback stored with
     * setPayCallback.
     */
    public interface PayCallback {
        void success(G7OrderModel orderModel);
        void error(HashMap<String, String> error);
    }

    public interface LoginCallback {
        void success(G7UserModel userModel);
        void error(HashMap<String, String> error);
    }

    public interface LogoutCallback {
        void logoutSuccess();
    }

    public interface InitCallback {
        void success();
        void error(HashMap<String, String> error);
    }

    public interface BindCallback {
        void success(int type);
        void error(HashMap<String, String> error);
    }

    public interface GetSkuCallback {
        void success(Bundle inventory);
        void error();
    }

    public interface OnMobileStatus {
        void success(String mobile);
        void error(HashMap<String, String> error);
    }

    private static final String TAG = "G7Game";

    /**
     * Set by initSdk; every method that reads it, such as login, logout or startLoading, throws if
     * called before initSdk.
     */
    public Activity context;
    public G7ConfigModel config;
    public G7UserModel userModel;
    public G7OrderModel orderModel;

    private G7WebView g7WebView;

    /**
     * Lazily created by getInstance and shared by every static helper here and by G7SdkApi.
     */
    private static G7Game seaGame;
    private LoginCallback loginCallback;
    private LogoutCallback logoutCallback;
    private PayCallback payCallback;
    private Dialog loading;

    /**
     * Remembers the type passed to the latest login call.
     */
    private int loginType;

    /**
     * Both flags are reset by getLocalizedSkus; the timeout sets getSkuTimeout and the billing
     * reply sets getSkuHandled, and each side checks the other's flag so the caller hears only the
     * first.
     */
    private boolean getSkuTimeout;
    private boolean getSkuHandled;

    private G7Game() {
    }

    /**
     * Not synchronized, so the first call should come from one thread, normally the main thread.
     */
    public static G7Game getInstance() {
        if (null == seaGame) {
            seaGame = new G7Game();
        }
        return seaGame;
    }

    public static Activity getContext() {
        return getInstance().context;
    }

    /**
     * The activity is stored before the config download starts, because its callback and later
     * calls depend on it.
     */
    public void initSdk(Activity ctx, final InitCallback initCallback) {
        Log.e(TAG, "initSdk");
        this.context = ctx;
        ScreenUtil.init(ctx);
        printSHA1();
        printHashKey();
        // Config arrives asynchronously; billing is configured before initCallback.success fires,
        // so a purchase started from inside that callback finds IabUtil set up.
        G7ConfigKit.getGameConfig(new G7ConfigKit.OnConfigDownload() {
            @Override
            public void onDownload() {
                // Reads config.iabPublicKey from this instance, so a null config at this point
                // would throw.
                IabUtil.getInstance().configure(context, config.iabPublicKey, null);
                if (initCallback != null) {
                    initCallback.success();
                }
            }

            @Override
            public void error(HashMap<String, String> error) {
                if (initCallback != null) {
                    initCallback.error(error);
                }
            }
        });
        G7EventKit.configFb(ctx);
        // The web view is created once here; the three UI methods that load pages use it and need
        // initSdk to have run.
        g7WebView = G7WebView.getWebView(ctx);
    }

    public void onCreate(Context ctx) {
        G7EventKit.onCreate(ctx);
        initVkSdk(ctx);
    }

    /**
     * Runs only when OPEN_VK is set; any exception from VK setup is logged and ignored so the host
     * keeps starting.
     */
    public void initVkSdk(Context ctx) {
        if (G7Type.OPEN_VK) {
            try {
                VKSdk.initialize(ctx);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Example: if billing answers after 3 seconds, getSkuHandled becomes true and success is
     * delivered; at 15 seconds the timer sees the flag and only logs. If billing answers after 20
     * seconds, the timer has already called error and the late reply is dropped. Neither flag is
     * tied to a request, so a second call within 15 seconds resets them for both.
     */
    public static void getLocalizedSkus(ArrayList<String> skuList, final GetSkuCallback callback) {
        getInstance().getSkuTimeout = false;
        getInstance().getSkuHandled = false;
        // new Handler() binds to the calling thread's looper, so this must be called from a thread
        // that has one, such as the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getInstance().getSkuTimeout = true;
                if (getInstance().getSkuHandled) {
                    Log.e(TAG, "获取商品本地化已经处理");
                } else {
                    Log.e(TAG, "获取商品本地化超时");
                    if (callback != null) {
                        callback.error();
                    }
                }
            }
        }, 15 * 1000);
        IabUtil.getInstance().getSkuDetail(skuList, new IabUtil.GetSkuCallback() {
            @Override
            public void success(Bundle info) {
                getInstance().getSkuHandled = true;
                if (getInstance().getSkuTimeout) {
                    Log.e(TAG, "获取商品本地化超时，不用往下了");
                } else {
                    if (callback != null) {
                        callback.success(info);
                    }
                }
            }

            @Override
            public void error() {
                getInstance().getSkuHandled = true;
                if (getInstance().getSkuTimeout) {
                    Log.e(TAG, "获取商品本地化超时，不用往下了");
                } else {
                    if (callback != null) {
                        callback.error();
                    }
                }
            }
        });
    }

    /**
     * Offers the result to each handler in turn and stops at the first that claims it.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "onActivityResult requestCode:" + requestCode + " resultCode:" + resultCode);
        boolean flg = false;
        if (IabUtil.getInstance().onActivityResult(requestCode, resultCode, data)) {
            flg = true;
        } else if (FacebookUser.instance().onActivityResult(requestCode, resultCode, data)) {
            flg = true;
        } else if (AccountKitUser.instance().onActivityResult(requestCode, resultCode, data)) {
            flg = true;
        } else if (G7Type.OPEN_VK && G7VKUser.instance().onActivityResult(requestCode, resultCode, data)) {
            flg = true;
        } else if (G7Type.OPEN_LINE && G7LineUser.instance().onActivityResult(requestCode, resultCode, data)) {
            flg = true;
        }
        return flg;
    }

    /**
     * Remembers the type, then logs in on the UI thread. If config has not arrived yet it is
     * fetched first; a failed fetch is reported as a login error.
     */
    public void login(final int uType) {
        Log.i(TAG, "login type:" + uType);
        loginType = uType;
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both branches report through loginSucceed and loginError, so the caller's
                // LoginCallback sees the same shape whether or not config had to be fetched first.
                if (null != config) {
                    G7UserKit.login(uType, new G7UserKit.LoginCallback() {
                        @Override
                        public void success(G7UserModel userModel) {
                            loginSucceed(userModel);
                        }

                        @Override
                        public void error(HashMap<String, String> error) {
                            loginError(error);
                        }
                    });
                } else {
                    G7ConfigKit.getGameConfig(new G7ConfigKit.OnConfigDownload() {
                        @Override
                        public void onDownload() {
                            G7UserKit.login(uType, new G7UserKit.LoginCallback() {
                                @Override
                                public void success(G7UserModel userModel) {
                                    loginSucceed(userModel);
                                }

                                @Override
                                public void error(HashMap<String, String> error) {
                                    loginError(error);
                                }
                            });
                        }

                        @Override
                        public void error(HashMap<String, String> error) {
                            loginError(error);
                        }
                    });
                }
            }
        });
    }

    /**
     * The given callback is called without a null check, so a null callback throws once binding
     * reports back.
     */
    public void bind(int uType, final BindCallback callback) {
        G7UserKit.bind(uType, new G7UserKit.BindCallback() {
            @Override
            public void success(int type) {
                callback.success(type);
            }

            @Override
            public void error(HashMap<String, String> error) {
                callback.error(error);
            }
        });
    }

    public void logout() {
        Log.i(TAG, "logout");
        // Facebook is logged out in every case; AccountKit, VK and LINE only when their switches
        // are on.
        FacebookUser.instance().logout();
        if (G7Type.OPEN_AK) {
            AccountKitUser.instance().logout();
        }
        if (G7Type.OPEN_VK) {
            G7VKUser.instance().logout();
        }
        if (G7Type.OPEN_LINE) {
            G7LineUser.instance().logout();
        }
        // The logout callback runs before userModel is cleared, so it can still read the outgoing
        // user.
        if (null != logoutCallback) {
            logoutCallback.logoutSuccess();
        }
        userModel = null;
        // Writing "0" makes the next autoLogin return false without trying to log in.
        SPUtil.setData(context.getBaseContext(), "last_login_type", "0");
    }

    /**
     * Example: a stored "2" calls login(2) and returns true at once, before the login finishes; an
     * empty or "0" value returns false. A stored value that is not an integer makes parseInt throw
     * NumberFormatException.
     */
    public boolean autoLogin() {
        Log.i(TAG, "autoLogin");
        String uType = SPUtil.getData(context.getBaseContext(), "last_login_type");
        if (uType.equals("") || uType.equals("0")) {
            return false;
        } else {
            login(Integer.parseInt(uType));
            return true;
        }
    }

    public void setLoginCallback(LoginCallback cb) {
        this.loginCallback = cb;
    }

    public void setLogoutCallback(LogoutCallback cb) {
        this.logoutCallback = cb;
    }

    public static void bindMobile(OnMobileStatus onMobileStatus) {
        G7UserKit.bindMobile(onMobileStatus);
    }

    public static void checkMobile(OnMobileStatus onMobileStatus) {
        G7UserKit.checkMobile(onMobileStatus);
    }

    public void setPayCallback(PayCallback cb) {
        this.payCallback = cb;
    }

    /**
     * The caller's order object is kept and changed in place: a missing currency becomes "USD" and
     * channelId is always overwritten with "1". A null order throws here. The result is passed on
     * only if a pay callback has been set.
     */
    public void buy(G7OrderModel order) {
        this.orderModel = order;
        if (this.orderModel.currencyCode == null) {
            this.orderModel.currencyCode = "USD";
        }
        this.orderModel.channelId = "1";
        G7PayKit.buy(new PayCallback() {
            @Override
            public void success(G7OrderModel orderModel) {
                if(payCallback != null) {
                    payCallback.success(orderModel);
                }
            }

            @Override
            public void error(HashMap<String, String> error) {
                if(payCallback != null) {
                    payCallback.error(error);
                }
            }
        });
    }


    public static void eventCreateRole() {
        G7EventKit.eventCreateRole();
    }

    public static void eventCompletedTutorial() {
        G7EventKit.eventCompletedTutorial();
    }

    public static void logCpEvent(String eventName, Bundle parameters) {
        G7EventKit.trackCpEvent(eventName, parameters);
    }

    public static void shareVk(final G7VKUser.ShareCallback callback) {
        G7VKUser.instance().shareDialogBuilder(getContext(), new G7VKUser.ShareCallback() {
            @Override
            public void success(VKShareDialogBuilder builder) {
                if (null != callback) {
                    callback.success(builder);
                }
            }

            @Override
            public void error() {
                if (null != callback) {
                    callback.error();
                }
            }
        });
    }

    public void showLoginUI() {
        g7WebView.loadUrl(G7Url.getH5LoginUrl(""), false);
    }

    public void showInfoUI() {
        g7WebView.loadUrl(G7Url.getH5InfoUrl(""), false);
    }

    public void buyUI() {
        g7WebView.loadUrl(G7Url.getH5SCUrl(""), false);
    }


    /**
     * Any dialog already showing is dismissed before a new one is made, so repeated calls never
     * stack dialogs; nothing is shown while the activity is finishing.
     */
    public void startLoading() {
        if (!context.isFinishing()) {
            if (this.loading != null) {
                loading.dismiss();
            }
            loading = DialogUtil.createDialog(context, "");
            loading.show();
        }
    }

    /**
     * The dismissed dialog stays referenced until the next startLoading replaces it.
     */
    public void stopLoading() {
        if (loading != null) {
            loading.dismiss();
        }
    }

    /**
     * The user's callback is posted to the UI thread, whichever thread the kit reported from.
     */
    private void loginSucceed(final G7UserModel userModel) {
        Log.i(TAG, "loginSucceed:" + userModel.printUserInfo());
        if (null != loginCallback) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.success(userModel);
                }
            });
        }
    }

    private void loginError(final HashMap<String, String> error) {
        Log.e(TAG, "loginError:" + G7Util.stringFromHashMap(error));
        if (null != loginCallback) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loginCallback.error(error);
                }
            });
        }
    }

    /**
     * Logs a Base64 SHA digest for each signing certificate, one line per signature.
     */
    private void printHashKey() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.e("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    /**
     * Hashes only the first signing certificate and logs it as uppercase hex pairs, with and
     * without colons. Example: a digest byte 0x0A becomes "a", then "A", then is padded to "0A";
     * pairs are joined with ":" except after the last.
     */
    private void printSHA1() {
        try {
            PackageInfo info = context.getPackageManager().
                            getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = info.signatures[0].toByteArray();
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] publicKey = md.digest(cert);
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {
                String appendString = Integer.toHexString(0xFF & publicKey[i])
                        .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    hexString.append("0");
                hexString.append(appendString);
                if (i < publicKey.length - 1) hexString.append(":");
            }
            String result = hexString.toString();
            Log.e("SHA1", result);

            // 无冒号 SHA1
            Log.e("无冒号 SHA1", result.replace(":", ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
