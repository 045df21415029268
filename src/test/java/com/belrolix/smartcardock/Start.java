/*
 * The start test takes the activity class and the intent extras from system properties, runs the
 * activity through Robolectric's lifecycle and idles the main looper. It then measures, lays out
 * and draws the decor view at a fixed 800 by 480 pixels, and the recursive printTexts lists the
 * visible texts of the window and of a dialog still showing.
 */
package com.belrolix.smartcardock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: does the host's part. Starts the activity named by -Dactivity= (default
 * MainActivity) with the app's own manifest, application and resources, on a landscape car
 * screen, draws its window to target/screens/&lt;Activity&gt;.png and prints the texts on screen.
 * String extras for the start intent may be given as -Dextra.NAME=value.
 * Run: mvn -q test -Dtest=Start -Dactivity=MainActivity
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi")
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		// forName fails for an unknown name and asSubclass throws ClassCastException for a class
		// that is no Activity, so a wrong -Dactivity makes the test fail.
		Class<? extends Activity> cls = Class.forName("com.belrolix.smartcardock." + name).asSubclass(Activity.class);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
		for (String key : System.getProperties().stringPropertyNames()) {
			if (key.startsWith("extra.")) {
				// substring(6) drops the six characters of "extra.", so -Dextra.mode=night adds
				// the string extra "mode" with the value "night".
				intent.putExtra(key.substring(6), System.getProperty(key));
			}
		}
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Idles the main looper so work posted during start is done before drawing.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		// 800 by 480 pixels match the w800dp-h480dp qualifiers at mdpi, where one dp is one pixel.
		root.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 800, 480);
		Bitmap bitmap = Bitmap.createBitmap(800, 480, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		new File("target/screens").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (target/screens/" + name + ".png)");
		if (activity.getActionBar() != null && activity.getActionBar().getTitle() != null) {
			System.out.println("[title] " + activity.getActionBar().getTitle());
		}
		printTexts(root);
		// getLatestDialog gives null when no dialog was created, and the dialog may also have been
		// dismissed, so both cases are checked.
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("== dialog on top");
			printTexts(dialog.getWindow().getDecorView());
		}
	}

	private static void printTexts(View view) {
		// An invisible or gone view is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// TextViews with empty text print nothing, but a ViewGroup that is also a TextView would
		// still have its children walked.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
