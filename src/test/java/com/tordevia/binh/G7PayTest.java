/*
 * Drives the G7 payment SDK against the billing service held in billing: localized prices, then
 * purchases that Play's purchase screen answers and the G7 server verifies, then app events, VK
 * sharing, the H5 login page and the loading dialog. Callbacks write into answers, and
 * await(count) holds the test until that many have arrived. Apart from the very first price
 * request, each path runs initAndLogin first, which inits the SDK and then logs in with a Facebook
 * session, waiting at each step for the Lua side to report ret 1.
 */
package com.tordevia.binh;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.g7.sdk.G7Game;
import com.g7.sdk.G7SdkApi;
import com.g7.sdk.consts.G7Url;
import com.g7.sdk.model.G7OrderModel;
import com.g7.thirdLib.userSys.G7VKUser;
import com.vk.sdk.VKServiceActivity;
import com.vk.sdk.dialogs.VKShareDialogBuilder;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Prices and purchases through Play and the G7 server, G7 events, VK share, G7 pages and
 * loading. In name order, so that prices are first asked before billing is set up.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class G7PayTest extends AppTestBase {
    /**
     * Each callback appends here in arrival order, so the assertions can check answers by index.
     */
    private final List<String> answers = new ArrayList<>();

    private void await(final int count) {
        await(new Found<Boolean>() {
            @Override
            public Boolean get() {
                // Returns null until enough answers have arrived, which keeps the wait going; the
                // exact equality after it also fails if an extra answer slipped in.
                return answers.size() >= count ? Boolean.TRUE : null;
            }
        }, "fewer than " + count + " answers");
        assertEquals(count, answers.size());
    }

    private void initAndLogin() {
        // The two Lua waits keep the order: login starts only after init has reported ret 1, and
        // the helper returns only once login has reported it too.
        G7LuaExtend.initG7Sdk();
        awaitLua("G_CallFromAndroid <- ", "initG7Sdk", "\"ret\":1");
        facebookSession("buyer");
        G7LuaExtend.loginG7("1");
        awaitLua("G_CallFromAndroid <- ", "g7Login", "\"ret\":1");
    }

    private G7OrderModel buy(boolean tamper) throws Exception {
        G7OrderModel order = new G7OrderModel();
        order.productId = "gold_1";
        order.amount = "0.99";
        // The id grows with the answers already in: after the clear, the four buys get cp-0, cp-1,
        // cp-2 and cp-3, so no two orders share an id.
        order.cpOrderId = "cp-" + answers.size();
        G7SdkApi.buy(order);
        Intent buyIntent = startedForResult();
        // The buy intent the SDK started is passed to the purchase screen, which answers as Play
        // would; the activity then receives that answer as its result.
        Intent result = billing.purchaseScreen(buyIntent);
        if (tamper) {
            // Changes the purchase data after it was signed, so the signature check fails even
            // though every other field is valid.
            result.putExtra("INAPP_PURCHASE_DATA", result.getStringExtra("INAPP_PURCHASE_DATA").replace("gold_1", "gold_9"));
        }
        shadowOf(activity).receiveResult(buyIntent, Activity.RESULT_OK, result);
        return order;
    }

    @Test
    public void billingPricesTimeOutThenPurchasesFollowPlayAndTheServer() throws Exception {
        billing.addProduct("gold_1", "0,99 €");
        G7Game.GetSkuCallback prices = new G7Game.GetSkuCallback() {
            @Override
            public void success(Bundle inventory) {
                answers.add(inventory.getString("gold_1"));
            }

            @Override
            public void error() {
                answers.add("no prices");
            }
        };
        ArrayList<String> skus = new ArrayList<>(Arrays.asList("gold_1"));
        G7SdkApi.getLocalizedSkus(skus, prices);
        // Before init nothing is bound, so the request can only end by timing out; moving the main
        // looper's clock 15 seconds lets that timeout fire, and the error callback answers "no
        // prices".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("no prices"), answers);

        initAndLogin();
        G7SdkApi.getLocalizedSkus(skus, prices);
        // After login the same request reaches the billing service and answers with the price
        // added above, placed after the earlier error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals(Arrays.asList("no prices", "0,99 €"), answers);

        // Cleared so that the pay answers are indexed from 0.
        answers.clear();
        G7SdkApi.setPayCallback(new G7Game.PayCallback() {
            @Override
            public void success(G7OrderModel orderModel) {
                answers.add("paid " + orderModel.orderId + " " + orderModel.currencyCode + " " + orderModel.channelId);
            }

            @Override
            public void error(HashMap<String, String> error) {
                answers.add(error.get("message"));
            }
        });
        buy(false);
        // setPaying has not been called yet, so the purchase screen answers user-cancelled and the
        // pay callback reports that as an error message.
        await(1);
        assertEquals("purchase not completed", answers.get(0));
        billing.setPaying(true);
        G7OrderModel order = buy(false);
        await(2);
        // A verified purchase carries the G7 server's order id rather than the GPA order id from
        // the purchase data, with USD as the currency and channel 1.
        assertTrue(order.orderId.startsWith("G7"));
        assertEquals("paid " + order.orderId + " USD 1", answers.get(1));
        // Play sells the product again once the verified purchase is consumed
        G7OrderModel again = buy(false);
        await(3);
        assertEquals("paid " + again.orderId + " USD 1", answers.get(2));
        buy(true);
        await(4);
        assertEquals("purchase signature does not match", answers.get(3));
    }

    @Test
    public void eventsShareAndPagesWork() throws Exception {
        initAndLogin();
        // With debug on and APP_EVENTS logging enabled, the Facebook SDK writes each logged event
        // to the FacebookSDK.AppEvents tag, where the waits below match its JSON.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Role creation must appear as the standard complete-registration event, tutorial
        // completion as tutorial completion, and the custom event under its own name.
        G7SdkApi.eventCreateRole();
        G7SdkApi.eventCompletedTutorial();
        G7SdkApi.logCpEvent("cp_vip_up", new Bundle());
        awaitLog("FacebookSDK.AppEvents", "\"_eventName\":\"fb_mobile_complete_registration\"");
        awaitLog("FacebookSDK.AppEvents", "\"_eventName\":\"fb_mobile_tutorial_completion\"");
        awaitLog("FacebookSDK.AppEvents", "\"_eventName\":\"cp_vip_up\"");

        G7VKUser.ShareCallback share = new G7VKUser.ShareCallback() {
            @Override
            public void success(VKShareDialogBuilder builder) {
                answers.add("builder");
            }

            @Override
            public void error() {
                answers.add("error");
            }
        };
        G7SdkApi.shareVk(share);
        // The first share starts VK's login screen for a result; answering it with a logged-in
        // session lets that share answer with a builder.
        shadowOf(activity).receiveResult(startedForResult(), Activity.RESULT_OK, VKServiceActivity.loginAs(5, "S", "V", null));
        await(1);
        // Already logged in, the second share answers at once without starting another screen, so
        // no wait is needed before the check.
        G7SdkApi.shareVk(share);
        assertEquals(Arrays.asList("builder", "builder"), answers);

        G7Game.getInstance().showLoginUI();
        Dialog page = ShadowDialog.getLatestDialog();
        // The page is a WebView that is the first child of the dialog's content view, and its last
        // loaded URL must be the H5 login URL built with an empty argument.
        WebView web = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(G7Url.getH5LoginUrl(""), shadowOf(web).getLastLoadedUrl());
        assertTrue(page.isShowing());

        G7Game.getInstance().startLoading();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // stopLoading must dismiss the same dialog that startLoading showed.
        G7Game.getInstance().stopLoading();
        assertFalse(loading.isShowing());
    }
}
