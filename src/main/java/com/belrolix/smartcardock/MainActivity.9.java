package com.belrolix.smartcardock;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class MainActivity extends Activity {

    private MySQLiteHelper m_sqlLiteDb = null;
    private TimeBReceiver mBR_timeReceiver = null;
    private MyViewPager mVP_viewPager = null;
    private Page[] mPageAr_page_array = null;
    private List<GpsBtn> mList_gpsBtn_list = null;
    private LinearLayout mLL_layoutCurrentLocation = null;
    private TextView mTV_currentLocationCity = null;

    /**
     * Scales bmp1 to 512x512 first, so the side used below is always 512. bmp2 is then drawn into
     * a square in the top-right corner whose side is 40% of that: round(512 * 0.4) = 205, so
     * bounds are (307, 0, 512, 205). Any exception is swallowed, and the result is then null or
     * only partly drawn.
     */
    public Bitmap overlay(Bitmap bmp1, Bitmap bmp2) {
        Bitmap bmOverlay = null;
        try {
            bmp1 = Bitmap.createScaledBitmap(bmp1, 512, 512, false);
            bmOverlay = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmOverlay);
            Drawable d1 = new BitmapDrawable(bmp1);
            Drawable d2 = new BitmapDrawable(bmp2);
            int height = bmp1.getHeight();
            // Picks the shorter side so d1 stays square. After the 512x512 scaling both sides are
            // equal, so neither branch changes the value.
            if (bmp1.getWidth() < bmp1.getHeight()) {
                height = bmp1.getWidth();
            }
            if (bmp1.getHeight() < bmp1.getWidth()) {
                height = bmp1.getHeight();
            }

            double cropCoef = 0.4;
            int cropSize = (int) Math.round(height * cropCoef);

            d1.setBounds(0, 0, height, height);
            d2.setBounds(height - cropSize, 0, height, cropSize);
            d1.draw(canvas);
            d2.draw(canvas);
        } catch (Exception e) {
        }
        return bmOverlay;
    }

    private void setLanguageOfElements(String new_LocaleLanguageString) {
        // iterate over all texts in order to set the right language
        SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
        AppUtils.setLanguage(this);
        Resources r = SmartCarDock.getContext().getResources();

        // change gps speed and altitude and compass texts
        for (GpsBtn elem : mList_gpsBtn_list) {
            // Child 1 of each inner layout must be a TextView; it holds the value, while
            // text_views holds the label.
            LinearLayout ll = mPageAr_page_array[elem.getPageNr()].inner_layouts[elem.getBtnNr()];
            TextView gpsValue = (TextView) ll.getChildAt(1);
            TextView gpsLabel = mPageAr_page_array[elem.getPageNr()].text_views[elem.getBtnNr()];
            // Without a GPS signal the value text is replaced by the search text before the label
            // is set.
            if (!carDock.getGpsSignal()){
                gpsValue.setText(r.getString(R.string.TEXT_SEARCH_GPS));
                gpsValue.setTextSize(200);
            }

            String tag = (String) gpsValue.getTag(R.string.TAG_BTN_SECOND_TV);
            if (tag != null && ! tag.isEmpty()) {
                if (tag.equals("kmh")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_KMH));
                }
                if (tag.equals("mph")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_MPH));
                }
                if (tag.equals("altitude_m")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_HEIGHT_M));
                }
                if (tag.equals("altitude_ft")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_HEIGHT_FT));
                }
                // Both compass variants use the same direction label.
                if (tag.equals("compass_eng")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
                }
                if (tag.equals("compass_ger")) {
                    gpsLabel.setText(r.getString(R.string.TEXT_GPS_LABEL_DIRECTION));
                }
            }
        }

        // change time/date 24h vs am/pm or EU vs US date
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                LinearLayout ll = mPageAr_page_array[i].inner_layouts[j];
                TextView tv = (TextView) ll.getChildAt(1);
                String tag = (String) tv.getTag(R.string.TAG_BTN_SECOND_TV);
                TextView tv_label = mPageAr_page_array[i].text_views[j];

                if (tag != null && ! tag.isEmpty()) {
                    if (tag.equals("Uhr")) {
                        tv_label.setText(r.getString(R.string.TEXT_TIME_LABEL_24H));
                    }
                    if (tag.equals("am/pm")) {
                        String MM = String.valueOf(Calendar.getInstance().get(Calendar.MINUTE));

                        if (MM.length() == 1) {
                            MM = "0" + MM;
                        }
                        // set am/pm label
                        int AM_PM = Calendar.getInstance().get(Calendar.AM_PM);
                        if (AM_PM == Calendar.AM) {
                            tv_label.setText(r.getString(R.string.TEXT_TIME_LABEL_AM));
                        }
                        if (AM_PM == Calendar.PM) {
                            tv_label.setText(r.getString(R.string.TEXT_TIME_LABEL_PM));
                        }
                    }
                    if (tag.equals("USdate")) {
                        tv_label.setText(r.getString(R.string.TEXT_DATE_LABEL_US));
                    }
                    if (tag.equals("EUdate")) {
                        tv_label.setText(r.getString(R.string.TEXT_DATE_LABEL_EU));
                    }
                    if (tag.equals("premium_version")) {
                        tv.setText(r.getString(R.string.TEXT_BUY_PRO_2ND_TV));
                    }
                }
            }
        }

        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {

                String tag = (String) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_ACTION);
                AutoResizeTextview tv_label = mPageAr_page_array[i].text_views[j];
                if (tag != null) {
                    // A limit of 3 gives at most three parts, and tagArr[0] is never null. An
                    // empty tag gives [""], which the isEmpty check skips.
                    String[] tagArr = tag.split(",", 3);
                    if (tagArr[0] != null && ! tagArr[0].isEmpty()) {

                        // Summarize the labels, you want to change
                        String newLabel = null;
                        if (tagArr[0].equals("PlayPause")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_PLAY_PAUSE);
                        }
                        if (tagArr[0].equals("Stop")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_STOP);
                        }
                        if (tagArr[0].equals("Next")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_NEXT);
                        }
                        if (tagArr[0].equals("Previous")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_PREVIOUS);
                        }
                        if (tagArr[0].equals("VolUp")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_VOLUME_UP);
                        }
                        if (tagArr[0].equals("VolDown")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_VOLUME_DOWN);
                        }
                        if (tagArr[0].equals("SpeakerToggle")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_SPEAKER_TOGGLE);
                        }
                        if (tagArr[0].equals("MuteToggle")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_MUTE_TOGGLE);
                        }
                        if (tagArr[0].equals("VoiceCommand")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_VOICE_COMMAND);
                        }
                        if (tagArr[0].equals("LocationToggle")) {
                            newLabel = r.getString(R.string.TEXT_BTN_EXTRA_LOCATION_TOGGLE);
                        }
                        if (tagArr[0].equals("Exit")) {
                            newLabel = r.getString(R.string.TEXT_EXIT_LABEL);
                        }

                        // The DB id tag must hold an Integer, because it is unboxed here. The row
                        // is looked up by that id together with page index i.
                        int buttonId = (int) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_DB_ID);
                        Button_db button_db = m_sqlLiteDb.getButton(buttonId, i);
                        if (newLabel != null) {
                            button_db.setLabel(newLabel);
                        }
                        // Every button with an action tag is written back, whether or not its
                        // label changed.
                        m_sqlLiteDb.updateButton(button_db);
                    }
                }

            }
        }

        // handle current location text
        if (mLL_layoutCurrentLocation.getVisibility() == View.VISIBLE) {
            if (mTV_currentLocationCity.getVisibility() == View.VISIBLE) {
                mTV_currentLocationCity.setText(r.getString(R.string.TEXT_SEARCH_LOCATION));
            }
        }
    }

    /**
     * Must pair with registerTimeReceiver. Unregistering a receiver that is not registered throws
     * IllegalArgumentException.
     */
    public void unregisterTimeReceiver(){
        unregisterReceiver(mBR_timeReceiver);
    }

    /**
     * ACTION_TIME_TICK is sent once a minute, and only to receivers registered at runtime like
     * this one.
     */
    public void registerTimeReceiver(){
        registerReceiver(mBR_timeReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    private void calculateMemoryLimitations() {
        int maxMemory = 0;
        int columns = 0;
        int rows = 0;

        // The memory class is in MB, and the three ranges cover every value exactly once. Up to 32
        // gives 2 pages of 4x2, 33 to 63 gives 4 pages of 4x4, and 64 or more gives 8 pages of
        // 4x4.
        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        int memLimit = am.getMemoryClass();
        if (memLimit <= 32) {
            maxMemory = 2;
            rows = 4;
            columns = 2;
        }
        if (memLimit > 32 && memLimit < 64) {
            maxMemory = 4;
            rows = 4;
            columns = 4;
        }
        if (memLimit >= 64) {
            maxMemory = 8;
            rows = 4;
            columns = 4;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("MAX_ALLOWED_PAGES", maxMemory);
        editor.putInt("MAX_ALLOWED_ROWS", rows);
        editor.putInt("MAX_ALLOWED_COLUMNS", columns);
        // apply writes asynchronously, but a later read of the same preferences already sees the
        // new values.
        editor.apply();
    }

    /**
     * Any failure, such as a missing view, is silently ignored.
     */
    public void addAdvertisement() {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.adsContainer);
            ll.setVisibility(LinearLayout.VISIBLE);

            AdView mAdView = (AdView) findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            mAdView.loadAd(adRequest);
        } catch (Exception e) {
        }
    }

    public void removeAdvertisement() {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.adsContainer);
            // This also detaches the AdView, so a later addAdvertisement only shows the empty
            // container; the lookup of the AdView fails and the failure is swallowed.
            ll.setVisibility(LinearLayout.GONE);
            ll.removeView((AdView) findViewById(R.id.adView));
        } catch (Exception e) {
        }
    }


    //ONLY FOR PAGE 0 ON BUTTON 0 possible to delete:
    public void removeUpgradeButton() {
        try {
            // Check for second text view and delete everything if available
            if (mPageAr_page_array[0].second_textViews[0].getVisibility() == View.VISIBLE) {
                // delete if its really upgrade button
                if (((String) mPageAr_page_array[0].second_textViews[0].getTag
                        (R.string.TAG_BTN_SECOND_TV)).equalsIgnoreCase("premium_version") == true) {

                    // Restores the one-line digital-font look before the button's content is
                    // cleared.
                    mPageAr_page_array[0].second_textViews[0].setMaxLines(1);
                    Typeface custom_font = Typeface.createFromAsset(SmartCarDock.getContext().getAssets(), "fonts/DS-DIGI.TTF");
                    mPageAr_page_array[0].second_textViews[0].setTypeface(custom_font);

                    //delete button job:
                    AppUtils.removeAllFromButton(m_sqlLiteDb, this, mVP_viewPager, mPageAr_page_array,
                            mPageAr_page_array[0].image_buttons[0], 0, false);
                }
            }
        } catch (Exception e) {
        }
    }


    public void addUpgradeButton() {
        try {
            // put the upgrade text on the second text view of page 0, button 0
            mPageAr_page_array[0].second_textViews[0].setTypeface(Typeface.SANS_SERIF);
            setDefaultSecondTV(0, 0, "premium_version");
        } catch (Exception e) {
        }
    }


    /**
     * Flattens the extras Bundle to Parcel bytes and returns them as Base64 with default flags, so
     * the extras can be kept as text.
     */
    private String getStringFromIntentExtras(Intent key) {
        Bundle keys = key.getExtras();
        Parcel parcel = Parcel.obtain();
        keys.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();

        return Base64.encodeToString(bytes, 0, bytes.length, 0);
    }

    /**
     * Reverses getStringFromIntentExtras: Base64 text, then Parcel bytes, then Bundle. Only
     * strings made by that method can be read back.
     */
    private Intent getIntentExtrasFromString(String input) {
        Intent key = new Intent();
        byte[] bytes = Base64.decode(input, 0);

        Bundle keys = new Bundle();

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        // unmarshall leaves the read position at the end of the data, so it must be rewound before
        // readFromParcel or nothing is read.
        parcel.setDataPosition(0);
        keys.readFromParcel(parcel);

        key.putExtras(keys);

        return key;
    }

    /**
     * These flags let the activity show over the lock screen, dismiss the keyguard and wake the
     * screen.
     */
    private void unlockScreen() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

    /**
     * Runs only while "was_resetted" is true, which is the default. It snapshots the system
     * brightness mode and level under "auto_brightness" and "brightness", then applies the app's
     * own values.
     */
    private void handleBrightnessInOnResume() {
        ContentResolver cResolver = this.getContentResolver();
        SharedPreferences prefs = PreferenceManager.
                getDefaultSharedPreferences(MainActivity.this);
        Boolean getSysBrightness = prefs.getBoolean("getSystemBrightness", false);
        Boolean settingWasResettedFlag = prefs.getBoolean("was_resetted", true);

        if (settingWasResettedFlag == true) {
            // save the system brightness and apply the own one
            try {
                int brightnessMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE);
                int brightness = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);

                SharedPreferences.Editor spEditor_light_sensor = prefs.edit();
                spEditor_light_sensor.putInt("auto_brightness", brightnessMode);
                spEditor_light_sensor.putInt("brightness", brightness);
                spEditor_light_sensor.apply();

                // Defaults are level 30 and mode 0. The window value is scaled to 0..1, so 30
                // becomes 30 / 255 ≈ 0.118.
                int myBrightness = prefs.getInt("myBrightness", 30);
                int myAutoBright = prefs.getInt("my_auto_brightness", 0);

                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS_MODE, myAutoBright);
                Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, myBrightness);

                WindowManager.LayoutParams layoutpars = getWindow().getAttributes();
                layoutpars.screenBrightness = myBrightness / (float) 255;
                getWindow().setAttributes(layoutpars);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            //set flag was reset
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean("was_resetted", false);
            editor.apply();
        }
    }

    private void setSomeDefaultPreferences(){
        //handle some first time running
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources r = SmartCarDock.getContext().getResources();

        // Returns early once the first-run flag is false. This method never sets that flag itself.
        if (! sharedPref.getBoolean(r.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG), true)) {
            return;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
        // German is chosen only when the device language matches the German value; every other
        // language falls back to English.
        if (Locale.getDefault().getLanguage().equals(getString(R.string.VALUE_LANGUAGE_GERMAN))) {
            editor.putString(r.getString(R.string.KEY_PREF_LANGUAGE), getString(R.string.VALUE_LANGUAGE_GERMAN));
            editor.putString(r.getString(R.string.KEY_PREF_LANGUAGE_LOCATION), getString(R.string.VALUE_LANGUAGE_GERMAN));
        } else {
            editor.putString(r.getString(R.string.KEY_PREF_LANGUAGE), getString(R.string.VALUE_LANGUAGE_ENGLISH));
            editor.putString(r.getString(R.string.KEY_PREF_LANGUAGE_LOCATION), getString(R.string.VALUE_LANGUAGE_ENGLISH));
        }
        editor.putInt(r.getString(R.string.KEY_PREF_LIGHT_SENSOR_TRESHOLD),
                r.getInteger(R.integer.DEFAULT_PREF_LIGHT_SENSOR_TRESHOLD));
        editor.putInt(r.getString(R.string.KEY_PREF_GPS_MIN_DIST),
                r.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));
        editor.putInt(r.getString(R.string.KEY_PREF_GPS_MIN_TIME),
                r.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
        editor.putInt(r.getString(R.string.KEY_PREF_NETWORK_MIN_DIST),
                r.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
        editor.putInt(r.getString(R.string.KEY_PREF_NETWORK_MIN_TIME),
                r.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
        editor.putInt(r.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER),
                r.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
        editor.putInt(r.getString(R.string.KEY_PREF_BRIGHTNESS_DAY),
                r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_DAY));
        editor.putInt(r.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT),
                r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_NIGHT));
        editor.putInt(r.getString(R.string.KEY_PREF_BRIGHTNESS_SYSTEM),
                r.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_SYSTEM));
        editor.apply();
    }

    /**
     * Fills fixed slots on page 0. Button 1 is exit, 2 music, 3 dialer or contacts, 4 clock, 5
     * location toggle, 6 browser and 7 messaging or mail.
     */
    private void setSomeDefaultButtons(){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources r = SmartCarDock.getContext().getResources();

        DefaultBtnFinder dbtnfinder = new DefaultBtnFinder();
        AppUtils.setExitButton(this, this, mVP_viewPager, mPageAr_page_array, m_sqlLiteDb,
                mPageAr_page_array[0].image_buttons[1], false);

        //set correct am/pm or 24h
        String lang = sharedPref.getString(r.getString(R.string.KEY_PREF_LANGUAGE),
                r.getString(R.string.DEFAULT_PREF_LANGUAGE));
        // A language that is neither English nor German leaves button 4 without a clock text.
        if (lang.equals(r.getString(R.string.VALUE_LANGUAGE_ENGLISH))) {
            setDefaultSecondTV(0, 4, "am/pm");
        }
        if (lang.equals(r.getString(R.string.VALUE_LANGUAGE_GERMAN))) {
            setDefaultSecondTV(0, 4, "Uhr");
        }

        setExtraBtn(0, 5, "LocationToggle");
        // set music player to Button 2
        try {
            Intent play = dbtnfinder.getIntentFromBestMatch(
                    Arrays.asList("player", "musik", "music", "apollo", "eleven"), 0);
            setDefaultAppToButton(play, 0, 2);
        } catch (Exception e) {
        }

        //set messaging app, for tablet a mail app
        try {
            // Phones get the SMS app and the dialer, while tablets get best-match mail and
            // contacts apps instead.
            if (AppUtils.isDeviceTablet(this) == false) {
                Intent sndSMSIntent = new Intent(android.content.Intent.ACTION_MAIN);
                sndSMSIntent.addCategory(android.content.Intent.CATEGORY_DEFAULT);
                sndSMSIntent.setType("vnd.android-dir/mms-sms");
                setDefaultAppToButton(sndSMSIntent, 0, 7);
            } else {
                Intent mailIntent = dbtnfinder.getIntentFromBestMatch(
                        Arrays.asList("mail", "email", "gmail", "message"), 1);
                setDefaultAppToButton(mailIntent, 0, 7);
            }
        } catch (Exception e) {
        }

        //set dialer app, for tablet the contacts app
        try {
            if (AppUtils.isDeviceTablet(this) == false) {
                Intent dialIntent = new Intent(Intent.ACTION_DIAL);
                dialIntent.addCategory(Intent.CATEGORY_DEFAULT);
                setDefaultAppToButton(dialIntent, 0, 3);
            } else {
                Intent contactsIntent = dbtnfinder.getIntentFromBestMatch(
                        Arrays.asList("contacts", "people", "Kontakte"),
                        2);
                setDefaultAppToButton(contactsIntent, 0, 3);
            }
        } catch (Exception e) {
        }

        try {
            Intent browserIntent = new Intent(Intent.ACTION_MAIN)
                    .setComponent(new ComponentName("com.android.browser",
                            "com.android.browser.BrowserActivity"));
            browserIntent = dbtnfinder.getIntentFromBestMatch(
                    Arrays.asList("browser", "web", "internet"), 3);
            setDefaultAppToButton(browserIntent, 0, 6);
        } catch (Exception e) {
        }
    }


    /**
     * The flags select which kinds of content are put on every button of every page.
     */
    private void fillButtonsForTesting(Boolean testApps, Boolean testSpecialBtn, Boolean testSecTV) {
        // -------- Fill every Button ------------
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {

                //---------Put launcher apps to all buttons----------------
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                // The launcher list is queried anew for every button. Button j on every page gets
                // app j.
                List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);

                Intent intent = new Intent();
                try {
                    // When there are fewer apps than buttons, get throws, and the remaining
                    // buttons on that page are left unfilled.
                    String classPackage = apps.get(j).activityInfo.applicationInfo.packageName;
                    String className = apps.get(j).activityInfo.name;
                    intent.setClassName(classPackage, className);

                    if (testApps == true) {
                        setDefaultAppToButton(intent, i, j);
                    }

                    if (testSecTV == true) {
                        setDefaultSecondTV(i, j, "Uhr");
                    }
                    if (testSpecialBtn == true) {
                        setExtraBtn(i, j, "VoiceCommand");
                    }
                }catch (Exception e){}
            }
        }
    }
}
