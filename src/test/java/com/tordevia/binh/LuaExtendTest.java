/*
 * Checks the LuaExtend calls that answer at once or start another app: messages to the Lua global,
 * device info, APK install, links, clipboard and status bar, vibration with sound, and SMS. Each
 * test uses Robolectric shadows to set up the device, then reads back the started activities,
 * system services or window flags. The status-bar test idles the main looper before it reads the
 * window.
 */
package com.tordevia.binh;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.tordevia.util.GetMacFunction;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LuaExtend jobs that answer at once or start another app. */
public class LuaExtendTest extends AppTestBase {

    @Test
    public void eventsReachTheLuaGlobalWithTheirMethodName() throws Exception {
        HashMap<String, Object> data = new HashMap<>();
        data.put("ret", 1);
        // Each call sends one JSON object to G_CallFromAndroid holding the data's entries plus
        // method_name; null data still sends an object with only method_name.
        LuaExtend.callFromAndroid("initDone", data);
        LuaExtend.callFromAndroid("noData", null);
        // The part after " <- " is the JSON that was sent.
        JSONObject sent = new JSONObject(awaitLua("G_CallFromAndroid <- ", "initDone").split(" <- ")[1]);
        assertEquals(1, sent.getInt("ret"));
        assertEquals("initDone", sent.getString("method_name"));
        awaitLua("G_CallFromAndroid <- {\"method_name\":\"noData\"}");
    }

    @Test
    public void deviceInfoDescribesThisDeviceAndApp() throws Exception {
        // The operator "45204" splits into a country code made of its first three digits, "452",
        // and a network code made of the rest, "04", as asserted below.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperator("45204");
        JSONObject info = new JSONObject(LuaExtend.getDeviceInfo());
        assertEquals("com.richvip.shangoe", info.getString("application_id"));
        // device_id is the MAC address read through GetMacFunction.
        assertEquals(GetMacFunction.getMacAddr(activity), info.getString("device_id"));
        assertEquals("71", info.getString("build"));
        assertEquals("2.1.2", info.getString("version"));
        assertEquals("en-US", info.getString("lang"));
        assertEquals("452", info.getString("mobileCountryCode"));
        assertEquals("04", info.getString("mobileNetworkCode"));
        // network is a single digit from 0 to 4; its exact value depends on the shadowed
        // connection, so only the range is checked, and ip, carrierName and isoCountryCode only
        // need to be present.
        assertTrue(info.getString("network").matches("[0-4]"));
        assertTrue(info.has("ip") && info.has("carrierName") && info.has("isoCountryCode"));
    }

    @Test
    public void installsTheApkThroughTheFileProvider() {
        // extract answers with the installed APK's own path.
        assertEquals(activity.getApplicationInfo().sourceDir, LuaExtend.extract());
        File apk = new File(activity.getCacheDir(), "update/new.apk");
        // The install goes through a content URI from the app's FileProvider with a read grant,
        // because newer Android versions do not let a file: URI be handed to another app.
        LuaExtend.installApk(apk.getPath());
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content", install.getData().getScheme());
        assertEquals("com.richvip.shangoe.provider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void linksFallBackToTheWebWhenNoAppTakesThem() {
        // With checkActivities on, starting an intent that no activity resolves fails, so only the
        // URLs given a ResolveInfo below can open.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        LuaExtend.openUrl("https://example.com/");
        assertEquals(Uri.parse("https://example.com/"), shadowOf(activity).getNextStartedActivity().getData());

        Intent game = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.other.game"));
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(game, new ResolveInfo());
        // The store link is the Play web page, with the package as its id.
        LuaExtend.openAppStore("com.other.game");
        assertEquals(game.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // No activity takes the fb: link, so openUrlEx falls back to its second argument, the web
        // URL.
        LuaExtend.openUrlEx("fb://page/1", "https://example.com/");
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void copiesTrimmedTextAndTogglesTheStatusBar() {
        // Leading spaces and the trailing newline must be trimmed before the text is copied.
        LuaExtend.copyTextToClipboard("  code-42 \n");
        LuaExtend.setStatusBarHidden("1");
        // The status-bar change is checked only after the main looper is idled, so any work queued
        // there has run before the window flags are read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("code-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        int fullscreen = WindowManager.LayoutParams.FLAG_FULLSCREEN;
        assertEquals(fullscreen, activity.getWindow().getAttributes().flags & fullscreen);
        LuaExtend.setStatusBarHidden("0");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(0, activity.getWindow().getAttributes().flags & fullscreen);
    }

    @Test
    public void vibratesAndPlaysTheMessageSound() {
        // ShadowMediaPlayer needs media info for a data source before it can prepare it; the
        // system's default notification sound gets 300 ms and no preparation delay.
        DataSource notificationSound = DataSource.toDataSource(activity, Settings.System.DEFAULT_NOTIFICATION_URI);
        ShadowMediaPlayer.addMediaInfo(notificationSound, new ShadowMediaPlayer.MediaInfo(300, 0));
        final List<MediaPlayer> players = new ArrayList<>();
        // Captures the player that LuaExtend creates, which the test cannot reach any other way.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        LuaExtend.playSysMsgSound();
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        // Expects a single 200 ms vibration, and the player must be playing the default
        // notification sound.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(notificationSound, shadowOf(players.get(0)).getDataSource());
        assertTrue(players.get(0).isPlaying());
    }

    @Test
    public void sendsSmsSilentlyOnlyWithPermissionOrThroughTheSmsScreen() {
        // Plain sendSms only opens the SENDTO screen for the given URI.
        LuaExtend.sendSms("smsto:10086");
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());

        ShadowSmsManager sms = shadowOf(android.telephony.SmsManager.getDefault());
        // Type "1" sends without a screen: without SEND_SMS nothing is sent, and once the
        // permission is granted the same call sends the text to the number.
        LuaExtend.sendSmsEx("1", "10086", "hi");
        assertNull(sms.getLastSentTextMessageParams());
        shadowOf(app).grantPermissions(android.Manifest.permission.SEND_SMS);
        LuaExtend.sendSmsEx("1", "10086", "hi");
        assertEquals("10086", sms.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("hi", sms.getLastSentTextMessageParams().getText());

        // Type "2" does not send anything itself; it opens the SMS screen with the number as
        // smsto: data and the text as sms_body.
        LuaExtend.sendSmsEx("2", "10086", "hello");
        Intent ui = shadowOf(activity).getNextStartedActivity();
        assertEquals(Uri.parse("smsto:10086"), ui.getData());
        assertEquals("hello", ui.getStringExtra("sms_body"));
    }
}
