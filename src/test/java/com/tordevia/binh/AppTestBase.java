package com.tordevia.binh;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.android.vending.billing.InAppBillingService;
import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;
import com.google.firebase.provider.FirebaseInitProvider;
import com.tordevia.util.ResUtil;

import g7server.G7Server;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/** Starts the app as Android does: installed (signed, permissions granted), the SDKs' providers, then AppActivity. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    /** Play's billing service and the G7 server, as this machine runs them for the app. */
    protected static final InAppBillingService billing = new InAppBillingService();
    /**
     * These are static so that one server, started with the billing key, serves every test in this
     * JVM.
     */
    protected static G7Server g7Server;

    @Before
    public void startApp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server starts once, on the port of the g7_server_url resource. A test that stops it
        // must set it to null so the next startApp starts it again.
        if (g7Server == null) {
            g7Server = G7Server.start(Uri.parse(ResUtil.stringValue(app, "g7_server_url")).getPort(), billing.getPublicKey());
        }
        // Routes the Play billing bind intent to the in-process service.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), billing);
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET,
                android.Manifest.permission.ACCESS_NETWORK_STATE, android.Manifest.permission.ACCESS_WIFI_STATE);
        // Gives the installed package a signature, as a real install has, so code that reads the
        // app's signatures finds this one.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).signatures =
                new Signature[] {new Signature("3082010a0282010100c0ffee")};
        // The providers run before the activity, as at process start, so the SDKs and FileProvider
        // are ready when AppActivity is created.
        Robolectric.setupContentProvider(FacebookInitProvider.class);
        Robolectric.setupContentProvider(FirebaseInitProvider.class);
        Robolectric.setupContentProvider(FileProvider.class);
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    /** What reached Lua so far, one line a call, as the engine stand-in logs it. */
    protected static List<String> lua() {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Cocos2dxLuaJavaBridge.TAG)) {
            lines.add(item.msg);
        }
        return lines;
    }

    /** What a wait looks for: null until it is there. */
    protected interface Found<T> {
        /**
         * A null answer means keep waiting, so the value waited for can never be null.
         */
        T get();
    }

    /** Runs the main looper until found gives an answer, for 20 s at most; then fails with what. */
    protected static <T> T await(Found<T> found, String what) {
        // Polls every 20 ms for at most 20 s. Each round first runs the main looper so that posted
        // callbacks can run.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T value = found.get();
            if (value != null) return value;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        throw new AssertionError(what);
    }

    /** Waits until a line containing each part has reached Lua; returns the last such line. */
    protected static String awaitLua(final String... parts) {
        String line = await(new Found<String>() {
            @Override
            public String get() {
                List<String> lines = lua();
                // Searches newest first, so a reused call id yields its latest line.
                for (int i = lines.size() - 1; i >= 0; i--) {
                    if (containsAll(lines.get(i), parts)) return lines.get(i);
                }
                return null;
            }
        }, "nothing reached Lua with " + java.util.Arrays.toString(parts));
        // Lets the GL thread finish whatever followed the found line before the test goes on.
        awaitGLThread();
        return line;
    }

    /** A Facebook session that the user started earlier, which skips the login screen. */
    protected static void facebookSession(String userId) {
        // The token is for the configured Facebook app id. Its string is "fb-" plus userId, so
        // facebookSession("fb-1") gives "fb-fb-1".
        AccessToken.setCurrentAccessToken(new AccessToken("fb-" + userId, FacebookSdk.getApplicationId(), userId,
                null, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null));
    }

    /** The next screen that the app started for a result, once it has. */
    protected Intent startedForResult() {
        return await(new Found<Intent>() {
            @Override
            public Intent get() {
                // Each call takes the next started intent off the queue, so the intent is
                // consumed.
                ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
                return started == null ? null : started.intent;
            }
        }, "no screen was started for a result");
    }

    /** Waits until the GL thread has run all that was queued on it so far. */
    protected static void awaitGLThread() {
        final CountDownLatch done = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        try {
            // After 10 s it returns whether or not the runnable ran.
            done.await(10, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Waits until a log line of the tag contains the text. */
    protected static String awaitLog(final String tag, final String text) {
        return await(new Found<String>() {
            @Override
            public String get() {
                // Returns the first matching line, not the newest, so earlier lines must be
                // cleared for a repeated check to mean anything.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
                    if (item.msg.contains(text)) return item.msg;
                }
                return null;
            }
        }, "no " + tag + " log with " + text);
    }

    private static boolean containsAll(String line, String[] parts) {
        for (String part : parts) {
            if (!line.contains(part)) return false;
        }
        return true;
    }
}
