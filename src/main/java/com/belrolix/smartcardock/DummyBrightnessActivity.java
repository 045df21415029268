package com.belrolix.smartcardock;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/*
 * DummyBrightnessActivity:
 *
 * Helper class for restoring the default system brightness,
 * launches a dummy activity for 300msec and then closes it
 *
 */

public class DummyBrightnessActivity extends Activity {

    private Handler handler;
    private static final int DELAYED_MESSAGE = 1;
    private MyHandler myHandler = null;

    // Static inner class doesn't hold an implicit reference to the outer class
    private static class MyHandler extends Handler {
        // Using a weak reference means you won't prevent garbage collection
        private final WeakReference<DummyBrightnessActivity> mBrightnessActivity;

        public MyHandler(DummyBrightnessActivity activity) {
            mBrightnessActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Only the delayed finish message ends the activity. Any other message is passed to
            // the base handler.
            if (msg.what == DELAYED_MESSAGE) {
                DummyBrightnessActivity activity = mBrightnessActivity.get();
                // Null when the activity was already collected, in which case there is nothing to
                // finish.
                if (activity != null) {
                    activity.finish();
                }
            }
            super.handleMessage(msg);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        myHandler = new MyHandler(this);

        //set brightness to 'normal user level'
        AppUtils.restoreSysBrightness(DummyBrightnessActivity.this);

        // The activity stays up for 300 ms after the brightness is restored and then finishes
        // itself.
        Message delayedMessage = myHandler.obtainMessage(DELAYED_MESSAGE);
        myHandler.sendMessageDelayed(delayedMessage, 300); /* Finish the activity after 300 msec */
    }
}
