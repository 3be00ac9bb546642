/*
 * Sends a text either directly through the default SmsManager, which needs the SEND_SMS permission
 * and shows no screen, or by opening the messaging app on an smsto: address with the body filled
 * in for the user to send.
 */
package com.tordevia.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;

public class SmsUtil {

    public static void sendSms(String destinationAddress, String text){

        SmsManager.getDefault().sendTextMessage(destinationAddress,null,text,null,null);
    }

    public static void sendSmsUI(Activity activity,String destinationAddress, String text){
        Uri smsToUri = Uri.parse("smsto:"+destinationAddress);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, smsToUri);
        intent.putExtra("sms_body", text);
        activity.startActivity(intent);
    }
}
