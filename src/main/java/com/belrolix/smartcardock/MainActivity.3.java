package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.Activity;
import android.app.UiModeManager;
import android.appwidget.AppWidgetManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import java.util.List;

/**
 * Main screen: pages in a pager, a custom action bar, plus location, sensor, receiver and
 * widget-host listeners that the lifecycle methods below tear down.
 */
public class MainActivity extends Activity {
    private Context mContext = null;

    private List<View> mListV_pages;
    private PageAdapter mMyPA_pagerAdapter;
    private MyViewPager mVP_viewPager;

    private ClickListener mCL_clickListener = null;
    private LongClickListener mLCL_longClickListener = null;
    private DragListener mDL_dragListener = null;
    private PageChangeListener mPCL_PageChangeListener = null;

    private ViewTreeObserver mVTO_viewTreeObserverPageNumber = null;
    private LayoutObserverPageNumberTV mLOPN_layoutObserverPageNumber = null;

    private ViewTreeObserver mVTO_viewTreeObserverViewPager = null;
    private LayoutObserverViewPager mLOPN_layoutObserverViewPager = null;

    // [Widget]
    private AppWidgetManager mAppWidgetManager = null;

    private MyAppWidgetHost mAWH_AppWidgetHost = null;

    private List<WidgetNotAddable> mListWNA_widgetNotAddableList = null;

    private Handler mHandler_addUnaddableWidgetsHandler = null;
    private Runnable mRunnable_addUnaddableWidgetsRunnable = null;
    // [/Widget]

    private Drawable mDraw_shortcutIconTemp;

    private Page[] mPageAr_page_array;

    private MySQLiteHelper m_sqlLiteDb = null;

    private TimeBReceiver mBR_timeReceiver = null;

    private LocationManager mLM_locationManager = null;
    private MyLocationListener mLocList_LocationListener = null;

    private SensorManager mSM_sensorManager = null;
    private MySensorEventListener mSE_SensorEventListener = null;

    private ActionBar mAB_actionBar = null;
    private TextView mTV_action_bar_appname = null;
    private GpsStatusChangedListener mGPSStat_gpsStatusListener = null;
    private LinearLayout mLL_layoutCurrentLocation = null;
    private TextView mTV_currentLocationCity = null;
    private TextView mTV_currentLocationStreet = null;
    private AutoResizeTextview mTV_PageNumber = null;
    private ImageView mIV_actionBarImageView = null;
    private MenuItem mMI_menu_settings;

    private ConnectionChangeReceiver mCCR_connectionChangedReceiver = null;

    private LinearLayout mLL_activityMainLayout = null;

    private DialogsMain mDM_mainDialogs = null;

    private VoiceHandler mVH_voiceHandler = null;
    private IAB_helper mIABH_myIAB_helper = null;

    private DialogAppList.ActivityListItem[] mALI_activityItemList = null;
    private DialogShortcutList.ShortcutListItem[] mSLI_shortcutItemList = null;
    private DialogWidgetList.WidgetListItem[] mWLI_widgetItemList = null;



    @Override
    protected void onPause() {
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onPause: Start");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");

        // Flagged inactive before anything else, so the app object stops treating this activity as
        // active as soon as pausing starts.
        SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());
        smartCarDock.setMainActivityActive(false);


        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so both receivers must be registered again before every pause.
        unregisterReceiver(mBR_timeReceiver);
        unregisterReceiver(mCCR_connectionChangedReceiver);

        mSM_sensorManager.unregisterListener(mSE_SensorEventListener);

        // Removing a listener from an observer that is no longer alive throws
        // IllegalStateException, hence the isAlive checks.
        if (mVTO_viewTreeObserverViewPager.isAlive()) {
            // removeOnGlobalLayoutListener only exists from API 16; older versions need the
            // deprecated name.
            if (Build.VERSION.SDK_INT < 16)  {
                mVTO_viewTreeObserverViewPager.removeGlobalOnLayoutListener(mLOPN_layoutObserverViewPager);
            }
            else {
                mVTO_viewTreeObserverViewPager.removeOnGlobalLayoutListener(mLOPN_layoutObserverViewPager);
            }
        }
        if (mVTO_viewTreeObserverPageNumber.isAlive()) {
            if (Build.VERSION.SDK_INT < 16)  {
                mVTO_viewTreeObserverPageNumber.removeGlobalOnLayoutListener(mLOPN_layoutObserverPageNumber);
            }
            else {
                mVTO_viewTreeObserverPageNumber.removeOnGlobalLayoutListener(mLOPN_layoutObserverPageNumber);
            }
        }

        // No GPS updates arrive while paused, so the signal is reported as lost before the
        // listeners are removed.
        smartCarDock.setGpsSignal(false);
        mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
        mLM_locationManager.removeUpdates(mLocList_LocationListener);

        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onPause: End");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
    }




    @Override
    protected void onDestroy() {
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onDestroy: Start");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        super.onDestroy();
        SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());

        mVH_voiceHandler.stopVoiceService();
        mVH_voiceHandler.unbind();
        // Records which configuration changes caused this destroy; it is 0 when the activity is
        // finishing rather than being recreated.
        smartCarDock.setOldConfig(getChangingConfigurations());

        // Must run before destroyAll, which nulls the widget host.
        mAWH_AppWidgetHost.stopListening();
        
        destroyAll();

        mContext = null;


        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onDestroy: End");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
    }



    private void destroyAll() {
        SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());

        if (smartCarDock.getAutoAnswerNotifier() != null)
            smartCarDock.getAutoAnswerNotifier().destroy();
        smartCarDock.setAutoAnswerNotifier(null);

        // Destroy InApp Billing instance
        if (mIABH_myIAB_helper != null)
            mIABH_myIAB_helper.destroy();
        mIABH_myIAB_helper = null;

        AppUtils.unlockOrientation(this);

        mVP_viewPager.destroy();
        mVP_viewPager = null;
        mMyPA_pagerAdapter = null;
        mListV_pages = null;
        // Every slot must be non-null here; a null page throws before the remaining cleanup runs.
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            mPageAr_page_array[i].destroy();
            mPageAr_page_array[i] = null;
        }
        mPageAr_page_array = null;

        mVH_voiceHandler.destroy();
        mVH_voiceHandler = null;

        mDM_mainDialogs.destroy();
        mDM_mainDialogs = null;

        mCL_clickListener.destroy();
        mCL_clickListener = null;

        mLCL_longClickListener.destroy();
        mLCL_longClickListener = null;

        mDL_dragListener.destroy();
        mDL_dragListener = null;

        mDraw_shortcutIconTemp = null;

        // The null checks let this run after onPause has already removed the same listeners, and
        // keep a second destroy from touching cleared fields.
        if (mGPSStat_gpsStatusListener != null) {
            mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
            mGPSStat_gpsStatusListener.destroy();
            mGPSStat_gpsStatusListener = null;
        }
        if (mLocList_LocationListener != null) {
            mLM_locationManager.removeUpdates(mLocList_LocationListener);
            mLocList_LocationListener.destroy();
            mLocList_LocationListener = null;
        }
        mLM_locationManager = null;

        // [Widget]
        mAppWidgetManager = null;
        mAWH_AppWidgetHost = null;
        mListWNA_widgetNotAddableList = null;
        mHandler_addUnaddableWidgetsHandler = null;
        mRunnable_addUnaddableWidgetsRunnable = null;
        // [/Widget]

        mVTO_viewTreeObserverPageNumber = null;
        mLOPN_layoutObserverPageNumber.destroy();
        mLOPN_layoutObserverPageNumber = null;

        mVTO_viewTreeObserverViewPager = null;
        mLOPN_layoutObserverViewPager.destroy();
        mLOPN_layoutObserverViewPager = null;

        mSE_SensorEventListener.destroy();
        mSE_SensorEventListener = null;
        mSM_sensorManager = null;

        mPCL_PageChangeListener.destroy();
        mPCL_PageChangeListener = null;

        mCCR_connectionChangedReceiver = null;

        mBR_timeReceiver.destroy();
        mBR_timeReceiver = null;
        m_sqlLiteDb = null;

        mIV_actionBarImageView = null;
        mTV_PageNumber = null;
        mTV_currentLocationCity = null;
        mTV_currentLocationStreet = null;
        mLL_layoutCurrentLocation = null;
        mLL_activityMainLayout = null;
        mTV_action_bar_appname = null;
        mAB_actionBar = null;

        mALI_activityItemList = null;
        mSLI_shortcutItemList = null;
        mWLI_widgetItemList = null;

        // Reset the brightness flag
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", false);
        // apply() writes in the background, so onDestroy does not wait on disk.
        editor.apply();
    }



    // ### Options Menu ##############################################################################

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Resources res = SmartCarDock.getContext().getResources();
        // With this preference set, Back is consumed here and onBackPressed never runs, so none of
        // its exit steps (car mode, Bluetooth, brightness) happen.
        if(Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getBoolean(res.getString(R.string.KEY_PREF_DISABLE_BACK), res.getBoolean(R.bool.DEFAULT_PREF_DISABLE_BACK))))
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
        // Returning true consumes the Menu key so the default menu does not also open.
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            final Intent intent = new Intent(MainActivity.this, PrefMainMenuActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Resources res = SmartCarDock.getContext().getResources();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        // getBoolean returns a primitive, so this boxed value is never null.
        Boolean isBrightness = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        AppUtils.deactivateAutoAnswerCall();

        // Start Brightness Control if activated and app is not in Car Mode
        if (isBrightness)
            if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_CAR)
                AppUtils.startDummyBrightnessActivity(MainActivity.this);

        // Exit car mode and start dummy activity for brightness control
        if (uiModeManager.getCurrentModeType() ==  Configuration.UI_MODE_TYPE_CAR) {
            // In car mode it is started before car mode is disabled.
            if (isBrightness)
                AppUtils.startDummyBrightnessActivity(MainActivity.this);
            AppUtils.disableCarMode(MainActivity.this);
        }


        // Disable Bluetooth at exit if selected
        if (sharedPref.getBoolean(res.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH), res.getBoolean(R.bool.DEFAULT_PREF_APP_STARTS_BLUETOOTH))) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
        }

        // Disable Bluetooth at exit if flagged, then reset the flag
        if (sharedPref.getBoolean(res.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH_TURNED_OFF), false)) {
            BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            if (bluetoothAdapter.isEnabled()) {
                bluetoothAdapter.disable();
            }
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putBoolean(res.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH_TURNED_OFF), false);
            editor.apply();
        }


        // Called last: this finishes the activity, after all exit steps above.
        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Opens the settings but still passes the item to super instead of returning true.
        if(item == mMI_menu_settings) {
            final Intent intent = new Intent(MainActivity.this, PrefMainMenuActivity.class);
            startActivity(intent);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    
    @SuppressWarnings("deprecation")
    private void createActionBar() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        final SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());
        Resources res = SmartCarDock.getContext().getResources();

        // Customize Action Bar
        mAB_actionBar = getActionBar();
        mAB_actionBar.setDisplayShowTitleEnabled(false);
        mAB_actionBar.setDisplayUseLogoEnabled(false);
        mAB_actionBar.setDisplayHomeAsUpEnabled(false);
        mAB_actionBar.setDisplayShowCustomEnabled(true);            // custom view = action_bar_layout.xml
        mAB_actionBar.setDisplayShowHomeEnabled(false);
        mAB_actionBar.removeAllTabs();

        // 16777215 is 0x00FFFFFF. Its alpha byte is 0, so the bar background is fully transparent.
        mAB_actionBar.setBackgroundDrawable(new ColorDrawable(16777215));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Inflated with no parent, so the root's own layout params are dropped; the MATCH_PARENT
        // params below take their place.
        View inflatedView = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(layoutParams);
        mAB_actionBar.setCustomView(inflatedView, params);

        // The child indexes follow the view order in action_bar_layout: root LinearLayout,
        // RelativeLayout at 0, the right-hand LinearLayout at 2 (app name at 0, location block at
        // 1), overflow ImageButton at 3. Reordering that layout breaks these casts with
        // ClassCastException.
        RelativeLayout rLayout = (RelativeLayout) ((LinearLayout) mAB_actionBar.getCustomView()).getChildAt(0);
        LinearLayout rightLayout = (LinearLayout) rLayout.getChildAt(2);
        mTV_action_bar_appname = (TextView) rightLayout.getChildAt(0);
        mTV_action_bar_appname.setVisibility(View.GONE);
        mLL_layoutCurrentLocation = (LinearLayout) rightLayout.getChildAt(1);
        mTV_currentLocationCity = (TextView) mLL_layoutCurrentLocation.getChildAt(0);
        mTV_currentLocationStreet = (TextView) mLL_layoutCurrentLocation.getChildAt(1);
        mIV_actionBarImageView = (ImageView) findViewById(R.id.icon_actionbar);
        ImageButton but = (ImageButton) rLayout.getChildAt(3);


        //set color of overflow button
        int pref_text_color_night = sharedPref.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT), 0);
        int pref_app_color_night = sharedPref.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT), 0);
        int pref_feedback_color_night = sharedPref.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT), 0);
        drawOverflowButton(pref_app_color_night, pref_text_color_night, pref_feedback_color_night);

        //set onclicklistener
        but.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent intent = new Intent(MainActivity.this, PrefMainMenuActivity.class);
                startActivity(intent);
            }
        });
        // action bar end ############################################################

        // Setup PageNumber
        mTV_PageNumber = (AutoResizeTextview) findViewById(R.id.pages_number);

        // The page number view was just looked up again, so its drawn flag starts out false.
        smartCarDock.set_pageNumberTV_drawn(false);
    }

}
