/*
 * Listens for incoming SMS broadcasts and, while the device is in car UI mode with the auto-reply
 * preference on, sends the stored reply text back to the sender. The PDUs in the intent extras are
 * parsed into messages, and only the first message decides the recipient, so a multi-part SMS gets
 * a single reply.
 */
package com.belrolix.smartcardock;

import android.app.UiModeManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.telephony.SmsMessage;
import android.telephony.gsm.SmsManager;

/**
 * Class to read the incoming SMS and reply automatically in car mode.
 */
public class IncomingSMSReceiver extends BroadcastReceiver {
    private static final String SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";


    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED)) {
            Resources resources = SmartCarDock.getContext().getResources();
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
            UiModeManager umm = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
            // If the automatic reply is enabled
            Boolean autoReplyEnabled = sp.getBoolean(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS), resources.getBoolean(R.bool.DEFAULT_PREF_AUTO_REPLY_SMS));

            // Both conditions must hold; outside car mode nothing is parsed or sent, even with
            // auto-reply enabled.
            if((umm.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR) && autoReplyEnabled) {
                Bundle bundle = intent.getExtras();
                if(bundle != null) {
                    // Getting a message
                    Object[] pdus = (Object[]) bundle.get("pdus");
                    // One slot per PDU; a slot stays null when its PDU fails to parse.
                    SmsMessage[] msgs = new SmsMessage[pdus.length];

                    for (int i = 0; i < pdus.length; i++) {
                        try {
                            msgs[i] = SmsMessage.createFromPdu((byte[]) pdus[i]);
                        }
                        catch (Exception ex) {
                            continue;
                        }
                    }
                    // If the first PDU failed to parse, no reply is sent, even when later PDUs
                    // parsed.
                    if(msgs[0] != null) {
                        try {
                            String senderNumber = msgs[0].getOriginatingAddress();
                            String smsGetting = senderNumber + "\n\n" + msgs[0].getMessageBody();
                            // Falls back to the default message resource when the user has not
                            // saved a reply text.
                            String smsSending = sp.getString(resources.getString(R.string.KEY_PREF_AUTO_REPLY_SMS_MESSAGE), resources.getString(R.string.TEXT_PREF_GENERAL_AUTO_REPLY_SMS_DEFAULT_MSG));
                            // A null service-center address uses the default SMSC, and no sent or
                            // delivery intents are requested.
                            SmsManager.getDefault().sendTextMessage(senderNumber, null, smsSending, null, null);
                        }
                        catch (Exception ex) { }
                    }
                }
            }
        }
    }
}
