/*
 * Checks the LuaExtend calls whose answer arrives later, through a Lua callback function numbered
 * by the caller: image capture and pick with scaling and crop, runtime permissions, Facebook and
 * Messenger shares, and Firebase dynamic links. The test plays the part of the other app or of
 * Android: it takes the intent started for a result, writes what that app would write, and hands a
 * result back to the activity. It then waits for the Lua line "function <n> <- ..." and checks
 * what that line carries.
 */
package com.tordevia.binh;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.provider.Settings;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.internal.NativeProtocol;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LuaExtend jobs whose answer comes back later: another app's result, a permission, a link. */
public class LuaResultsTest extends AppTestBase {

    private void writeImage(OutputStream out, int width, int height) throws Exception {
        // Writes a blank PNG of the given size at full quality and closes the stream, so the file
        // is complete before the code under test reads it.
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * The Lua answer's JSON must name the save path, and the file there must decode to the
     * expected size, which shows the image was scaled rather than copied.
     */
    private void assertSavedImage(String line, String path, int width, int height) throws Exception {
        assertEquals(path, new JSONObject(line.split(" <- ")[1]).getString("savePath"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        assertEquals(width, saved.getWidth());
        assertEquals(height, saved.getHeight());
    }

    @Test
    public void cameraPictureIsScaledAndSaved() throws Exception {
        String save = new File(activity.getFilesDir(), "head/avatar.png").getPath();
        String camera = new File(activity.getCacheDir(), "camera.png").getPath();
        // Type "2" is the camera, which takes its picture into the camera path; with editing "0"
        // the picture is scaled straight to 64x48, with no crop step.
        LuaExtend.selectImage("{\"type\":\"2\",\"tempFilePath\":\"" + save + "\",\"tempCameraFilePath\":\"" + camera
                + "\",\"editing\":\"0\",\"width\":\"64\",\"height\":\"48\"}", 21);
        Intent capture = startedForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera app writes into the URI that the capture intent gave as EXTRA_OUTPUT; here
        // that is a 320x240 picture.
        writeImage(activity.getContentResolver().openOutputStream(output), 320, 240);
        // Blocks the GL thread until the latch opens, so the test can show that the result alone
        // does not reach Lua and that the Lua callback has to run on the GL thread.
        final CountDownLatch glBusy = new CountDownLatch(1);
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                try {
                    glBusy.await();
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
            }
        });
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        assertFalse("Lua was called off the GL thread", lua().toString().contains("function 21 <- "));
        // Opening the latch lets the queued Lua callback run; without this the wait below would
        // time out.
        glBusy.countDown();
        assertSavedImage(awaitLua("function 21 <- "), save, 64, 48);
    }

    @Test
    public void galleryPictureIsCroppedThenScaledAndSaved() throws Exception {
        String save = new File(activity.getFilesDir(), "avatar.png").getPath();
        // Type "1" picks from the gallery, and editing "1" adds a crop step before the image is
        // scaled to 50x50.
        LuaExtend.selectImage("{\"type\":\"1\",\"tempFilePath\":\"" + save
                + "\",\"editing\":\"1\",\"width\":\"50\",\"height\":\"50\"}", 22);
        Intent pick = startedForResult();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(activity.getCacheDir(), "gallery.png");
        writeImage(new FileOutputStream(picked), 400, 300);
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // The picked file's URI is handed to the crop screen, which writes a 100x100 crop into its
        // EXTRA_OUTPUT; that crop is then scaled to 50x50.
        Intent crop = startedForResult();
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        writeImage(activity.getContentResolver().openOutputStream((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)), 100, 100);
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, null);
        assertSavedImage(awaitLua("function 22 <- "), save, 50, 50);
    }

    /** Answers the pending permission dialog the way Android does, through the activity's result. */
    private void answerPermission(String permission, boolean granted, boolean showRationale) {
        // The rationale flag is set on the package manager before the result arrives, and a grant
        // is set on the application as well as reported in the result.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, showRationale);
        if (granted) shadowOf(app).grantPermissions(permission);
        Intent dialog = startedForResult();
        // In the results array Android reports 0 for granted and -1 for denied, matched to the
        // names by index.
        shadowOf(activity).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[] {permission})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[] {granted ? 0 : -1}));
    }

    @Test
    public void permissionAnswersFollowTheUsersChoice() {
        LuaExtend.openAppSetting();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        // openAppSetting opens this app's own details page in Settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals(Uri.parse("package:com.richvip.shangoe"), settings.getData());

        String sms = android.Manifest.permission.SEND_SMS;
        LuaExtend.tryRequestPermission("sms", 41);
        // The name "sms" is mapped to SEND_SMS.
        assertEquals(sms, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial while a rationale would still be shown answers ret 2; a denial with no
        // rationale answers ret 1.
        answerPermission(sms, false, true);
        awaitLua("function 41 <- {\"ret\":2}");

        LuaExtend.tryRequestPermission("sms", 42);
        answerPermission(sms, false, false);
        awaitLua("function 42 <- {\"ret\":1}");

        // an interrupted request: Android answers with no permissions and no results
        LuaExtend.tryRequestPermission("sms", 45);
        // A cancelled result with no data is answered like a denial with a rationale, ret 2.
        shadowOf(activity).receiveResult(startedForResult(), Activity.RESULT_CANCELED, null);
        awaitLua("function 45 <- {\"ret\":2}");

        LuaExtend.tryRequestPermission("sms", 43);
        // A granted permission answers ret 0.
        answerPermission(sms, true, false);
        awaitLua("function 43 <- {\"ret\":0}");

        // Once the permission is granted, no dialog is started: the callback answers ret 0 at
        // once, and a release line for function 44 follows.
        LuaExtend.tryRequestPermission("sms", 44);
        awaitLua("function 44 <- {\"ret\":0}");
        awaitLua("release 44");
    }

    @Test
    public void facebookShareResultsReachTheHandler() {
        // The expected callback value for each result in turn: a post answers "1", a cancel "2"
        // and an error "3".
        String[] answers = {"1", "2", "3"};
        for (int i = 0; i < answers.length; i++) {
            LuaExtend.shareFacebook("{\"link\":\"https://example.com/invite\"}", 31 + i);
            Intent dialog = startedForResult();
            Bundle posted = new Bundle();
            posted.putString("postId", "p1");
            // Builds the result through the Facebook native protocol: a bundle with a post id for
            // success, or an exception for cancel and for error.
            Intent result = i == 0 ? NativeProtocol.createProtocolResultIntent(dialog, posted, null)
                    : NativeProtocol.createProtocolResultIntent(dialog, null, i == 1
                    ? new FacebookOperationCanceledException() : new FacebookException("no network"));
            // Success comes back as RESULT_OK, while cancel and error come back as
            // RESULT_CANCELED.
            shadowOf(activity).receiveResult(dialog, i == 0 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, result);
            awaitLua("function " + (31 + i) + " <- " + answers[i]);
        }
        // canMessager reports "0" here, and a Messenger share then answers "3" without starting
        // any screen.
        assertEquals("0", LuaExtend.canMessager());
        LuaExtend.shareMessager("{\"link\":\"https://example.com/invite\"}", 35);
        awaitLua("function 35 <- 3");
    }

    /**
     * Polls until the stored link is non-empty; an empty string means that no link has arrived
     * yet.
     */
    private static String awaitDynamicLink() {
        return await(new Found<String>() {
            @Override
            public String get() {
                String link = LuaExtend.getFirebaseDynamicLink();
                return link.isEmpty() ? null : link;
            }
        }, "no dynamic link");
    }

    @Test
    public void dynamicLinksAreMadeAndReadBackFromTheIntentsThatOpenTheGame() throws Exception {
        LuaExtend.firebaseDynamicLink("{\"link\":\"https://example.com/invite?u=7\",\"linkDomain\":\"https://shangoe.page.link\","
                + "\"androidParams\":{\"minimumVersion\":\"71\"},\"iosParams\":{\"bundleId\":\"com.richvip.ios\"}}", 51);
        // The made link comes back with ret "1" and a short URL under the given domain.
        JSONObject made = new JSONObject(awaitLua("function 51 <- ").split(" <- ")[1]);
        assertEquals("1", made.getString("ret"));
        assertTrue(made.getString("url").startsWith("https://shangoe.page.link/"));

        Intent open = new Intent(Intent.ACTION_VIEW, Uri.parse(made.getString("url")));
        // Opening a fresh activity with the short link as its VIEW intent must make the original
        // long link readable.
        Robolectric.buildActivity(AppActivity.class, open).setup();
        assertEquals("https://example.com/invite?u=7", awaitDynamicLink());
        // Clearing resets the stored link to empty, so the next wait cannot pass on the old value.
        LuaExtend.clearFirebaseDynamicLink();
        assertEquals("", LuaExtend.getFirebaseDynamicLink());

        // the same link again, while the game runs: Android hands it to the running activity
        controller.newIntent(open);
        // After newIntent the long link must be stored again.
        assertEquals("https://example.com/invite?u=7", awaitDynamicLink());

        // Without a linkDomain no link is made, and the answer is ret "0" with an empty url.
        LuaExtend.firebaseDynamicLink("{\"link\":\"https://example.com/\"}", 52);
        awaitLua("function 52 <- ", "\"ret\":\"0\"", "\"url\":\"\"");
    }
}
