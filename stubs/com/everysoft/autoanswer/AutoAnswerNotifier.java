/*
 * Stand-in for com.everysoft.autoanswer.AutoAnswerNotifier of the auto-answer library (answering
 * calls is a telephony function of the device). It does nothing; the app's own code switches
 * auto-answer through the "enabled" preference.
 */
package com.everysoft.autoanswer;

import android.content.Context;

public class AutoAnswerNotifier {

	public AutoAnswerNotifier(Context context) {
	}


	public void destroy() {
	}
}
