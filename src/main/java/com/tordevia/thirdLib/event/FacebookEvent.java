/*
 * Wraps one lazily created Facebook AppEventsLogger. init must run before any track call, because
 * it builds the logger and stores the context and app id that activateApp reuses. init also logs a
 * SHA digest of each app signing certificate. Only the bundle-only trackEvent flushes at once; the
 * other calls leave sending to the logger's own schedule.
 */
package com.tordevia.thirdLib.event;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Currency;

public class FacebookEvent {
    private static FacebookEvent instance = null;
    private Context mContext;
    private String mApplicationId;
    private AppEventsLogger logger;

    private FacebookEvent() {
    }

    public static FacebookEvent getInstance() {
        if (instance == null) {
            instance = new FacebookEvent();
        }

        return instance;
    }

    public void init(Context context, String fbAppId) {
        mContext = context;
        mApplicationId = fbAppId;
        logger = AppEventsLogger.newLogger(context, fbAppId);

        facebookHashKey();
    }

    public void activateApp() {
        AppEventsLogger.activateApp(mContext, mApplicationId);
    }

    /**
     * Flushes after each event so it is sent now rather than held in the logger's batch.
     */
    public void trackEvent(String eventName, Bundle parameters) {
        logger.logEvent(eventName, parameters);
        logger.flush();
    }

    public void trackEvent(String eventName, double valueToSum, Bundle parameters) {
        logger.logEvent(eventName, valueToSum, parameters);
    }

    /**
     * currency must be an ISO 4217 code such as "USD"; Currency.getInstance throws
     * IllegalArgumentException for an unknown code.
     */
    public  void trackPurchase(double amount, String currency, Bundle parameters ) {
        logger.logPurchase(
                BigDecimal.valueOf(amount),
                Currency.getInstance(currency),
                parameters
        );
    }

    /**
     * Logs each signing certificate's SHA digest in Base64 under the tag "KeyHash:"; a failed
     * package lookup or digest is printed and otherwise ignored.
     */
    private void facebookHashKey() {
        try {
            PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                Log.i("KeyHash:", Base64.encodeToString(md.digest(), Base64.DEFAULT));
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }
}
