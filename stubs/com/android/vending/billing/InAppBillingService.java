/*
 * Stand-in for Google Play's in-app billing service (version 3), bound by IabUtil. It answers
 * unpaid: its purchase screen gives no purchase unless a test's own call to setPaying(true) makes
 * it pay. A paid purchase is signed (SHA1withRSA) with this service's key, whose public half
 * getPublicKey() gives for the G7 server's config. Products are those given to addProduct, as
 * the developer would list them in the Play Console. A purchase makes its product owned: Play
 * sells it again only once the app has consumed that purchase.
 */
package com.android.vending.billing;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

import org.json.JSONObject;

public class InAppBillingService extends Binder {
    public static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    private static final int RESULT_OK = 0, RESULT_USER_CANCELED = 1, RESULT_ITEM_UNAVAILABLE = 4,
            RESULT_ITEM_ALREADY_OWNED = 7, RESULT_ITEM_NOT_OWNED = 8;
    private final KeyPair keys;
    private final LinkedHashMap<String, String> prices = new LinkedHashMap<>();
    /** purchase token -> the product that purchase owns, until it is consumed */
    private final HashMap<String, String> owned = new HashMap<>();
    private boolean paying;
    private int orders;

    public InAppBillingService() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static InAppBillingService asInterface(IBinder binder) {
        return (InAppBillingService) binder;
    }

    public String getPublicKey() {
        return Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
    }

    public void addProduct(String sku, String price) {
        prices.put(sku, price);
    }

    public void setPaying(boolean paying) {
        this.paying = paying;
    }

    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<>();
        for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
            if (prices.containsKey(sku)) {
                LinkedHashMap<String, String> detail = new LinkedHashMap<>();
                detail.put("productId", sku);
                detail.put("type", "inapp");
                detail.put("price", prices.get(sku));
                // The detail holds only productId, type and price in this stub. Play also gives
                // price_amount_micros, price_currency_code, title and description.
                details.add(new JSONObject(detail).toString());
            }
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", !prices.containsKey(sku) ? RESULT_ITEM_UNAVAILABLE
                : owned.containsValue(sku) ? RESULT_ITEM_ALREADY_OWNED : RESULT_OK);
        // BUY_INTENT is a plain Intent here, given even with an error code. Play gives a
        // PendingIntent.
        answer.putParcelable("BUY_INTENT", new Intent("com.android.vending.billing.PURCHASE")
                .putExtra("packageName", packageName).putExtra("sku", sku).putExtra("developerPayload", developerPayload));
        return answer;
    }

    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** What Play's purchase screen answers to the buy intent. */
    public Intent purchaseScreen(Intent buyIntent) throws Exception {
        if (!paying) {
            return new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
        }
        String purchaseToken = UUID.randomUUID().toString();
        owned.put(purchaseToken, buyIntent.getStringExtra("sku"));
        String purchaseData = new JSONObject()
                .put("orderId", "GPA.0000-" + (++orders))
                .put("packageName", buyIntent.getStringExtra("packageName"))
                .put("productId", buyIntent.getStringExtra("sku"))
                .put("purchaseTime", System.currentTimeMillis())
                .put("purchaseState", 0)
                .put("developerPayload", buyIntent.getStringExtra("developerPayload"))
                .put("purchaseToken", purchaseToken).toString();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        signer.update(purchaseData.getBytes("UTF-8"));
        return new Intent().putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData)
                .putExtra("INAPP_DATA_SIGNATURE", Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
    }
}
