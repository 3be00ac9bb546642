/*
 * A process-wide singleton around the Play billing service. configure must run first: it stores
 * the context and public key and binds the service. Every request goes through whenConnected,
 * which runs it at once or queues it until onServiceConnected. purchase opens Play's buy screen,
 * and the result comes back through onActivityResult, which checks the signature locally and then
 * calls the stored purchase callback.
 */
package com.g7.thirdLib.iab;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Google Play in-app billing (version 3). Requests made before the billing service is connected
 * wait for it. A purchase is accepted only when its signature matches the configured public key.
 */
public class IabUtil {
    public interface OnSetup {
        void onSetup(boolean success);
    }

    public interface GetSkuCallback {
        void success(Bundle info);
        void error();
    }

    public interface PurchaseCallback {
        void success(String purchaseData, String signature);
        void error(String message);
    }

    private static final String TAG = "IabUtil";
    /**
     * The request code for the buy screen. onActivityResult ignores every other code, so a host
     * can pass it all results and use the returned boolean to see whether the result was handled.
     */
    public static final int RC_REQUEST = 10001;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";

    private static IabUtil instance = null;
    private Context mContext;
    private String mPublicKey;
    private InAppBillingService mService;
    /**
     * Requests made before the service connects, run in the order they were added.
     */
    private final ArrayList<Runnable> mPending = new ArrayList<>();
    /**
     * There is only one slot, so a new purchase replaces the earlier callback and only the latest
     * purchase receives a result.
     */
    private PurchaseCallback mPurchaseCallback;

    private IabUtil() {
    }

    public static IabUtil getInstance() {
        if (instance == null) {
            instance = new IabUtil();
        }
        return instance;
    }

    public void configure(Context context, String publicKey, final OnSetup listener) {
        mContext = context;
        mPublicKey = publicKey;
        // Binding is limited to the Play Store app's package.
        Intent intent = new Intent(InAppBillingService.BIND_ACTION).setPackage("com.android.vending");
        boolean bound = context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = InAppBillingService.asInterface(service);
                // Queued requests run in order on connection, and the list is then cleared so that
                // none runs twice.
                for (Runnable request : mPending) {
                    request.run();
                }
                mPending.clear();
                if (listener != null) listener.onSetup(true);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }
        }, Context.BIND_AUTO_CREATE);
        // onSetup(false) is reported only when bindService refuses straight away; a later
        // disconnect just clears mService and tells no one.
        if (!bound && listener != null) {
            listener.onSetup(false);
        }
    }

    /**
     * After a disconnect mService is null again, so new requests queue until the service
     * reconnects.
     */
    private void whenConnected(Runnable request) {
        if (mService != null) {
            request.run();
        } else {
            mPending.add(request);
        }
    }

    // 成功时 info 的 key 是 sku，value 是本地化后的价格
    public void getSkuDetail(final ArrayList<String> skuList, final GetSkuCallback callback) {
        whenConnected(new Runnable() {
            @Override
            public void run() {
                Bundle query = new Bundle();
                query.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                // Any nonzero response is reported as a plain error, without the code.
                if (details.getInt("RESPONSE_CODE") != 0) {
                    callback.error();
                    return;
                }
                Bundle info = new Bundle();
                try {
                    // Each entry maps productId to price; for example,
                    // {"productId":"gem_100","price":"$0.99"} adds "gem_100" → "$0.99".
                    for (String json : details.getStringArrayList("DETAILS_LIST")) {
                        JSONObject sku = new JSONObject(json);
                        info.putString(sku.getString("productId"), sku.getString("price"));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "sku details", e);
                    callback.error();
                    return;
                }
                callback.success(info);
            }
        });
    }

    // payload 是 G7 订单号，会原样写进购买数据
    public void purchase(final Activity activity, final String sku, final String payload, PurchaseCallback callback) {
        // The callback is stored before the request, which may wait in the queue, so
        // onActivityResult can find it.
        mPurchaseCallback = callback;
        whenConnected(new Runnable() {
            @Override
            public void run() {
                Bundle buy = mService.getBuyIntent(API_VERSION, activity.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
                if (buy.getInt("RESPONSE_CODE") != 0) {
                    mPurchaseCallback.error("buy intent response " + buy.getInt("RESPONSE_CODE"));
                    return;
                }
                // The result arrives only if the host activity passes its activity results to
                // onActivityResult.
                activity.startActivityForResult((Intent) buy.getParcelable("BUY_INTENT"), RC_REQUEST);
            }
        });
    }

    // 已验证的购买要消耗掉，同一商品才能再次购买
    public void consume(String purchaseData) {
        try {
            // The token is read from the purchaseToken field of the purchase JSON. Failures are
            // only logged, and the caller is not told.
            String token = new JSONObject(purchaseData).getString("purchaseToken");
            int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), token);
            Log.i(TAG, "consume response " + response);
        } catch (Exception e) {
            Log.e(TAG, "consume purchase", e);
        }
    }

    /**
     * Returns false only for other request codes; true means the result was taken, even when no
     * callback was waiting.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != RC_REQUEST) {
            return false;
        }
        if (mPurchaseCallback == null) {
            return true;
        }
        // A missing RESPONSE_CODE counts as 0. A cancelled screen, missing data or a nonzero code
        // all give "purchase not completed".
        if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra("RESPONSE_CODE", 0) != 0) {
            mPurchaseCallback.error("purchase not completed");
            return true;
        }
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        if (verify(purchaseData, signature)) {
            mPurchaseCallback.success(purchaseData, signature);
        } else {
            mPurchaseCallback.error("purchase signature does not match");
        }
        return true;
    }

    private boolean verify(String purchaseData, String signature) {
        try {
            // The key is decoded on every call from Base64 X.509 bytes, and the check is
            // SHA1withRSA over the UTF-8 bytes of purchaseData. Any exception, including a bad or
            // missing key, returns false, so the purchase is rejected.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mPublicKey, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            sig.update(purchaseData.getBytes("UTF-8"));
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.e(TAG, "verify purchase", e);
            return false;
        }
    }
}
