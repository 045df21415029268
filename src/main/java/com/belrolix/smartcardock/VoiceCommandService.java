/*
 * Runs continuous speech recognition in the background and turns recognized phrases into integer
 * result codes sent to a ResultReceiver that comes with the start intent. Bound clients get a
 * Messenger whose IncomingHandler starts or cancels the recognizer. SpeechRecognitionListener maps
 * English or German phrases to codes: numbers 1 to 16 to codes 1 to 16, left and right to 101 and
 * 102, page phrases to 201 to 208, and finished to 300. Home brings up the home screen and then
 * the main activity. Listening restarts after every result set except "finished", and 1500 ms
 * after every error, so recognition keeps looping until it is cancelled or the service is
 * destroyed.
 */
package com.belrolix.smartcardock;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.ResultReceiver;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VoiceCommandService extends Service {
	protected AudioManager mAudioManager;
	protected SpeechRecognizer mSpeechRecognizer;
	protected Intent mSpeechRecognizerIntent;
	/**
	 * Set true only by the start message and false only by the cancel message. Result and error
	 * restarts never change it, so a start message sent while the loop is already running is
	 * ignored.
	 */
	protected boolean mIsListening;

	/**
	 * Static, so it is shared by every instance of the service. It receives the codes 1 to 16,
	 * 101, 102, 201 to 208 and 300.
	 */
	static ResultReceiver resultReceiver;
	/**
	 * Values a client puts in Message.what. The switch ignores any other value.
	 */
	static final int MSG_RECOGNIZER_START_LISTENING = 1;
	static final int MSG_RECOGNIZER_CANCEL = 2;

	/**
	 * onBind hands out this Messenger's binder. Messages from bound clients are queued to
	 * IncomingHandler, which runs on the looper of the thread that built the service.
	 */
	protected final Messenger mServerMessenger = new Messenger(
			new IncomingHandler(this));

	/**
	 * Static and holding the service only through a WeakReference, so the queued handler does not
	 * keep the service object reachable.
	 */
	protected static class IncomingHandler extends Handler {
		private WeakReference<VoiceCommandService> mtarget;

		IncomingHandler(VoiceCommandService target) {
			mtarget = new WeakReference<VoiceCommandService>(target);
		}

		@Override
		public void handleMessage(Message msg) {
			final VoiceCommandService target = mtarget.get();

			switch (msg.what) {
			case MSG_RECOGNIZER_START_LISTENING:
				if (Constants.SHOW_LOGS) {
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
					Log.d("SCD",
							"Voice.MSG_RECOGNIZER_START_LISTENING: Start");
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
				}
				// Keeps a second start request from calling startListening on a recognizer that
				// this command already started.
				if (!target.mIsListening) {
					target.mSpeechRecognizer
							.startListening(target.mSpeechRecognizerIntent);
					target.mIsListening = true;
					if (Constants.SHOW_LOGS) {
						Log.d("SCD", "message start listening");
					}
				}
				if (Constants.SHOW_LOGS) {
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
					Log.d("SCD",
							"Voice.MSG_RECOGNIZER_START_LISTENING: End");
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
				}
				break;

			case MSG_RECOGNIZER_CANCEL:
				if (Constants.SHOW_LOGS) {
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
					Log.d("SCD",
							"Voice.MSG_RECOGNIZER_CANCEL: Start");
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
				}
				// A restart pending after an error is stopped too (onDestroy sets the timer to null).
				if (target.mNoSpeechCountDown != null) {
					target.mNoSpeechCountDown.cancel();
				}
				target.mSpeechRecognizer.cancel();
				// Clearing the flag lets the next start message begin listening again.
				target.mIsListening = false;
				if (Constants.SHOW_LOGS) {
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
					Log.d("SCD",
							"Voice.MSG_RECOGNIZER_CANCEL: End");
					Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
				}
				break;
			}
		}
	}

	// Restarts listening shortly after a recognition error
	protected CountDownTimer mNoSpeechCountDown = new CountDownTimer(1500, 1500) {

		// The tick interval equals the 1500 ms duration, so ticks do nothing and only onFinish
		// matters.
		@Override
		public void onTick(long millisUntilFinished) {
		}

		@Override
		public void onFinish() {
			// Runs 1500 ms after onError starts the timer, so each recognition error causes a
			// retry after that pause.
			mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
		}
	};

	@Override
	public void onCreate() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "Voice.onCreate: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		super.onCreate();
		mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		// The recognizer and its listener are set up here, before onBind can hand out the
		// Messenger, so start messages always find them in place.
		mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(this);
		mSpeechRecognizer.setRecognitionListener(new SpeechRecognitionListener());
		// Free-form language model, with the package name attached as the caller. The same intent
		// object is reused for every restart.
		mSpeechRecognizerIntent = new Intent(
				RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		mSpeechRecognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE,
				this.getPackageName());
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "Voice.onCreate: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The receiver is kept in a static field and replaced on every start command. It must be
		// set here before any result arrives or the service is destroyed, because both send to it.
		// A restart of the sticky service by the system brings no intent and keeps the receiver.
		resultReceiver = (intent == null) ? resultReceiver : intent
				.getParcelableExtra(SmartCarDock.getContext()
						.getResources()
						.getString(R.string.KEY_EXTRA_VOICE_SERVICE_RECEIVER));
		// Asks the system to recreate the service after it is killed. The recreated service gets a
		// null intent, which is handled above.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "Voice.onDestroy: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		super.onDestroy();
		// Cancelling and clearing the timer keeps a pending retry from calling startListening on
		// the recognizer destroyed just below.
		if (mNoSpeechCountDown != null) {
			mNoSpeechCountDown.cancel();
			mNoSpeechCountDown = null;
		}
		if (mSpeechRecognizer != null) {
			// Any exception from destroy is swallowed so that the end code below is still sent.
			try {
				mSpeechRecognizer.destroy();
			} catch (Exception ex) {
			}
		}
		// Sends the same 300 code as the "finished" command, so the receiver sees the end of voice
		// control either way.
		// After a restart in a new process, with no intent, no receiver has been set yet.
		if (resultReceiver != null) {
			resultReceiver.send(300, null);
		}
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "Voice.onDestroy: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mServerMessenger.getBinder();
	}

	protected class SpeechRecognitionListener implements RecognitionListener {

		private static final String TAG = "SpeechRecognitionListener";

		@Override
		public void onBeginningOfSpeech() {
			if (Constants.SHOW_LOGS) {
				Log.d(TAG, "onBeginingOfSpeech");
			}
		}

		@Override
		public void onBufferReceived(byte[] buffer) {
		}

		@Override
		public void onEndOfSpeech() {
			if (Constants.SHOW_LOGS) {
				Log.d(TAG, "onEndOfSpeech");
			}
		}

		@Override
		public void onError(int error) {
			// Every error code takes the same path: no code is sent to the receiver, and listening
			// resumes only when the 1500 ms timer finishes.
			mNoSpeechCountDown.start();
			
			if (Constants.SHOW_LOGS) {
				Log.d(TAG, "error = " + error);
			}
		}

		@Override
		public void onEvent(int eventType, Bundle params) {
		}

		@Override
		public void onPartialResults(Bundle partialResults) {
		}

		@Override
		public void onReadyForSpeech(Bundle params) {
			if (Constants.SHOW_LOGS) {
				Log.d(TAG, "onReadySpeech");
			}
		}

		@Override
		public void onResults(Bundle results) {
			// Candidates are checked in list order, and the first one that matches any command
			// wins, so a later candidate counts only if every earlier one matches nothing. For
			// example, ["tree", "three"] gives "TREE" with no match, then "THREE" sends 3. A null
			// list skips straight to the restart at the end.
			ArrayList<String> arrayList = results
					.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
			Intent sendingIntent = null;

			if (arrayList != null) {
				int size = arrayList.size();
				sendingIntent = new Intent(Intent.ACTION_MAIN, null);
				sendingIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				for (int i = 0; i < size; i++) {
					String match = arrayList.get(i);
					// Each test compares the whole string, so "page one please" matches nothing.
					// Digit tests like "10" do not depend on case, and the word tests ignore case,
					// so "Seite 2" becomes "SEITE 2" and still matches "Seite 2".
					match = match.toUpperCase();

					if (match.equals("1")
							|| match.equalsIgnoreCase("ONE")
							|| match.equalsIgnoreCase("EINS")) {
						resultReceiver.send(1, null);
						break;
					} else if (match.equals("2")
							|| match.equalsIgnoreCase("TWO")
							|| match.equalsIgnoreCase("ZWEI")) {
						resultReceiver.send(2, null);
						break;
					} else if (match.equals("3")
							|| match.equalsIgnoreCase("THREE")
							|| match.equalsIgnoreCase("DREI")) {
						resultReceiver.send(3, null);
						break;
					} else if (match.equals("4")
							|| match.equalsIgnoreCase("FOUR")
							|| match.equalsIgnoreCase("VIER")) {
						resultReceiver.send(4, null);
						break;
					} else if (match.equals("5")
							|| match.equalsIgnoreCase("FIVE")
							|| match.equalsIgnoreCase("FÜNF")) {
						resultReceiver.send(5, null);
						break;
					} else if (match.equals("6")
							|| match.equalsIgnoreCase("SIX")
							|| match.equalsIgnoreCase("SECHS")) {
						resultReceiver.send(6, null);
						break;
					} else if (match.equals("7")
							|| match.equalsIgnoreCase("SEVEN")
							|| match.equalsIgnoreCase("SIEBEN")) {
						resultReceiver.send(7, null);
						break;
					} else if (match.equals("8")
							|| match.equalsIgnoreCase("EIGHT")
							|| match.equalsIgnoreCase("ACHT")) {
						resultReceiver.send(8, null);
						break;
					} else if (match.equals("9")
							|| match.equalsIgnoreCase("NINE")
							|| match.equalsIgnoreCase("NEUN")) {
						resultReceiver.send(9, null);
						break;
					} else if (match.equals("10")
							|| match.equalsIgnoreCase("TEN")
							|| match.equalsIgnoreCase("ZEHN")) {
						resultReceiver.send(10, null);
						break;
					} else if (match.equals("11")
							|| match.equalsIgnoreCase("ELEVEN")
							|| match.equalsIgnoreCase("ELF")) {
						resultReceiver.send(11, null);
						break;
					} else if (match.equals("12")
							|| match.equalsIgnoreCase("TWELVE")
							|| match.equalsIgnoreCase("ZWÖLF")) {
						resultReceiver.send(12, null);
						break;
					} else if (match.equals("13")
							|| match.equalsIgnoreCase("THIRTEEN")
							|| match.equalsIgnoreCase("DREIZEHN")) {
						resultReceiver.send(13, null);
						break;
					} else if (match.equals("14")
							|| match.equalsIgnoreCase("FOURTEEN")
							|| match.equalsIgnoreCase("VIERZEHN")) {
						resultReceiver.send(14, null);
						break;
					} else if (match.equals("15")
							|| match.equalsIgnoreCase("FIFTEEN")
							|| match.equalsIgnoreCase("FÜNFZEHN")) {
						resultReceiver.send(15, null);
						break;
					} else if (match.equals("16")
							|| match.equalsIgnoreCase("SIXTEEN")
							|| match.equalsIgnoreCase("SECHZEHN")) {
						resultReceiver.send(16, null);
						break;
					} else if (match.equalsIgnoreCase("LEFT")
							|| match.equalsIgnoreCase("LINKS")) {
						// Direction codes sit at 101 and 102, above the 1 to 16 number range, so
						// the receiver can tell the two groups apart.
						resultReceiver.send(101, null);
						break;
					} else if (match.equalsIgnoreCase("RIGHT")
							|| match.equalsIgnoreCase("RECHTS")) {
						resultReceiver.send(102, null);
						break;
					} else if (match.equalsIgnoreCase("Page one")
							|| match.equalsIgnoreCase("Page 1")
							|| match.equalsIgnoreCase("Seite eins")
							|| match.equalsIgnoreCase("Seite 1")) {
						// Page codes are 200 plus the page number. For example, "Seite 3" or "page
						// three" both send 203.
						resultReceiver.send(201, null);
						break;
					} else if (match.equalsIgnoreCase("Page two")
							|| match.equalsIgnoreCase("Page 2")
							|| match.equalsIgnoreCase("Seite zwei")
							|| match.equalsIgnoreCase("Seite 2")) {
						resultReceiver.send(202, null);
						break;
					} else if (match.equalsIgnoreCase("Page three")
							|| match.equalsIgnoreCase("Page 3")
							|| match.equalsIgnoreCase("Seite drei")
							|| match.equalsIgnoreCase("Seite 3")) {
						resultReceiver.send(203, null);
						break;
					} else if (match.equalsIgnoreCase("Page four")
							|| match.equalsIgnoreCase("Page 4")
							|| match.equalsIgnoreCase("Seite vier")
							|| match.equalsIgnoreCase("Seite 4")) {
						resultReceiver.send(204, null);
						break;
					} else if (match.equalsIgnoreCase("Page five")
							|| match.equalsIgnoreCase("Page 5")
							|| match.equalsIgnoreCase("Seite fünf")
							|| match.equalsIgnoreCase("Seite 5")) {
						resultReceiver.send(205, null);
						break;
					} else if (match.equalsIgnoreCase("Page six")
							|| match.equalsIgnoreCase("Page 6")
							|| match.equalsIgnoreCase("Seite sechs")
							|| match.equalsIgnoreCase("Seite 6")) {
						resultReceiver.send(206, null);
						break;
					} else if (match.equalsIgnoreCase("Page seven")
							|| match.equalsIgnoreCase("Page 7")
							|| match.equalsIgnoreCase("Seite sieben")
							|| match.equalsIgnoreCase("Seite 7")) {
						resultReceiver.send(207, null);
						break;
					} else if (match.equalsIgnoreCase("Page eight")
							|| match.equalsIgnoreCase("Page 8")
							|| match.equalsIgnoreCase("Seite acht")
							|| match.equalsIgnoreCase("Seite 8")) {
						resultReceiver.send(208, null);
						break;
					} if (match.equalsIgnoreCase("HOME")
							|| match.equalsIgnoreCase("ZURÜCK")) {
						// Home sends no code to the receiver. It starts the home screen first,
						// then the main activity. FLAG_ACTIVITY_NEW_TASK is needed because both
						// activities are started from a service rather than from an activity.
						Intent mainIntent = new Intent(Intent.ACTION_MAIN);
						mainIntent.addCategory(Intent.CATEGORY_HOME);
						mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						startActivity(mainIntent);
						Context context = SmartCarDock.getContext();
						String mainActivityPackage = context.getPackageName();
						String mainActivityClass = mainActivityPackage
								+ ".MainActivity";
						ComponentName mainActivityComponent = new ComponentName(
								mainActivityPackage, mainActivityClass);
						Intent startMainIntent = new Intent(Intent.ACTION_MAIN);
						startMainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
						// RESET_TASK_IF_NEEDED together with the explicit component brings the
						// main activity's task forward, the same way a launcher tap does.
						startMainIntent.setFlags(
								Intent.FLAG_ACTIVITY_NEW_TASK |
								Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
						startMainIntent.setComponent(mainActivityComponent);
						startActivity(startMainIntent);
						break;
					} else if (match.equalsIgnoreCase("FINISHED")
							|| match.equalsIgnoreCase("FERTIG")) {
						// Returning here skips the restart below, so recognition does not resume
						// by itself after "finished".
						resultReceiver.send(300, null);
						return;
					}
				}
			}
			// Reached after a null list, after no candidate matched, or after a command was
			// handled, so listening continues right away in each of these cases.
			mSpeechRecognizer.startListening(mSpeechRecognizerIntent);
		}

		@Override
		public void onRmsChanged(float rmsdB) {
		}
	}
}
