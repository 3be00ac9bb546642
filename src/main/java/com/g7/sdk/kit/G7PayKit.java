/*
 * Runs a purchase as three asynchronous steps, each started from the previous step's success
 * callback: a G7 order POST that returns orderId, a Google Play purchase that carries that id, and
 * a G7 verify POST. Any failure goes to the caller's PayCallback error and ends the chain. On
 * success the caller gets back the same order model, now holding orderId.
 */
package com.g7.sdk.kit;

import com.g7.sdk.G7Game;
import com.g7.sdk.consts.G7Url;
import com.g7.sdk.model.G7OrderModel;
import com.g7.thirdLib.iab.IabUtil;
import com.g7.util.G7Util;

import java.util.HashMap;

import org.json.JSONObject;

// G7 下单 -> Google Play 支付 -> G7 验证订单
public class G7PayKit {

    public static void buy(final G7Game.PayCallback callback) {
        // The order model must be set on G7Game before buy is called; this same object is filled
        // in and handed back on success.
        final G7OrderModel order = G7Game.getInstance().orderModel;
        HashMap<String, String> params = G7UserKit.userParams();
        // Login is checked before any request, so when no user is logged in, no order is created
        // on the server.
        if (params == null) {
            callback.error(G7Util.errorMap("not logged in"));
            return;
        }
        params.put("productId", order.productId);
        params.put("amount", order.amount);
        params.put("currency", order.currencyCode);
        params.put("channelId", order.channelId);
        params.put("cpOrderId", order.cpOrderId);
        G7Util.post(G7Url.getServerUrl(G7Url.ORDER), params, new G7Util.HttpCallback() {
            @Override
            public void success(JSONObject data) {
                // optString gives "" if the reply has no orderId, and that value becomes the Play
                // purchase payload.
                order.orderId = data.optString("orderId");
                IabUtil.getInstance().purchase(G7Game.getContext(), order.productId, order.orderId, new IabUtil.PurchaseCallback() {
                    @Override
                    public void success(String purchaseData, String signature) {
                        verify(order, purchaseData, signature, callback);
                    }

                    @Override
                    public void error(String message) {
                        callback.error(G7Util.errorMap(message));
                    }
                });
            }

            @Override
            public void error(HashMap<String, String> error) {
                callback.error(error);
            }
        });
    }

    private static void verify(final G7OrderModel order, final String purchaseData, String signature, final G7Game.PayCallback callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", order.orderId);
        params.put("purchaseData", purchaseData);
        params.put("signature", signature);
        G7Util.post(G7Url.getServerUrl(G7Url.VERIFY), params, new G7Util.HttpCallback() {
            @Override
            public void success(JSONObject data) {
                // The purchase is consumed only after the server accepts the verification, so one
                // that fails verification stays unconsumed in Play.
                IabUtil.getInstance().consume(purchaseData);
                callback.success(order);
            }

            @Override
            public void error(HashMap<String, String> error) {
                callback.error(error);
            }
        });
    }
}
