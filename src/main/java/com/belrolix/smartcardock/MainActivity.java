/*
 * Runs the car-dock home screen: a swipeable pager of pages, each a grid of slots that can hold an
 * app, a shortcut, a direct call or message, an extra control button, a live second text (time,
 * date, speed and similar) or a hosted app widget. onCreate builds the action bar, then the pages
 * and their views. It then brings the SQLite button table in line with the grid and restores every
 * slot from it; the listeners, location, voice and dialog helpers created afterwards all share the
 * same page array and pager. onResume and onPause pair up receivers, the light sensor, layout
 * observers and location updates, and onResume also reapplies preferences such as colors,
 * brightness and language. Picker results arrive in onActivityResult, which writes each change
 * both to the slot's view tags and to its database row, while open dialogs survive recreation
 * through savingDialogs and restoringDialogs.
 */
package com.belrolix.smartcardock;

import android.app.ActionBar;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.util.List;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.app.UiModeManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetProviderInfo;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable.Orientation;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.everysoft.autoanswer.AutoAnswerNotifier;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;

/**
 * Most state lives in fields that onCreate fills in a fixed order and destroyAll clears again.
 * Slots are reached as mPageAr_page_array[page] plus a slot index into the parallel arrays
 * image_buttons, text_views, second_textViews, inner_layouts, button_layouts and
 * container_layouts, which all share that one index per slot.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends Activity{

	/**
	 * Set to this at the start of onCreate and cleared at the end of onDestroy; VoiceHandler and
	 * MyLocationListener receive it at construction.
	 */
	private Context mContext = null;

	/**
	 * Adapter over mListV_pages, one inflated page view per configured page; createPages builds it
	 * and destroyAll drops the reference.
	 */
	private PageAdapter mMyPA_pagerAdapter;

	/**
	 * The click, long-click, drag and page-change listeners are each a single instance shared by
	 * every slot of every page. createPages creates them once the pages exist, createWidget also
	 * attaches the click and long-click ones to new widget views, and destroyAll calls destroy()
	 * on each.
	 */
	private ClickListener mCL_clickListener = null;
	private LongClickListener mLCL_longClickListener = null;
	private DragListener mDL_dragListener = null;
	private PageChangeListener mPCL_PageChangeListener = null;

	/**
	 * Both observers are fetched in onResume, where the layout listeners are added, and released
	 * in onPause. A ViewTreeObserver can stop being alive, which is why onPause checks isAlive()
	 * before removing a listener from it.
	 */
	private ViewTreeObserver mVTO_viewTreeObserverPageNumber = null;
	private LayoutObserverPageNumberTV mLOPN_layoutObserverPageNumber = null;

	private ViewTreeObserver mVTO_viewTreeObserverViewPager = null;
	private LayoutObserverViewPager mLOVP_layoutObserverViewPager = null;

	public Boolean mBool_selectWidget = false;
	// Appwidget handling
	private AppWidgetManager mAppWidgetManager = null;
	/**
	 * Widget host for the hosted widget views; it listens from onCreate until onDestroy, and every
	 * placed widget holds an id allocated from it that removeWidget gives back with
	 * deleteAppWidgetId.
	 */
	private MyAppWidgetHost mAWH_AppWidgetHost = null;
	
	/**
	 * Widgets read from the database while the ADDING_WIDGETS_ALLOWED preference is false.
	 * getButtonFromDB queues them here, and the retry runnable built in onCreate creates them once
	 * the preference turns true and then sets this list to null.
	 */
	private List<WidgetNotAddable> mListWNA_widgetNotAddableList= null;
	private Handler mHandler_addUnaddableWidgetsHandler = null;
	private Runnable mRunnable_addUnaddableWidgetsRunnable = null;
	/**
	 * Set by getButtonFromDB when at least one widget had to be queued; at the end of createPages
	 * it causes a single post of the retry runnable and is then cleared.
	 */
	private Boolean mBool_addingWidgetsWasntAllowed = false;

	private Drawable mDraw_shortcutIconTemp = null;
	/**
	 * One flag per page, all false when createPages builds the array. The same array is handed to
	 * LayoutObserverViewPager; onResume and redesignExtraButtons only rescale or queue images for
	 * pages marked true.
	 */
	private Boolean[] mBool_pageIsDrawn = null;

	/**
	 * Root view of each page in the same order as mPageAr_page_array; findViewById on page i's
	 * view locates that page's slot views by their ids.
	 */
	private List<View> mListV_pages = null;
	
	/**
	 * Button table keyed by slot index and page number. Every slot change is written through to it
	 * so that createPages can rebuild the whole grid on the next start.
	 */
	private MySQLiteHelper m_sqlLiteDb = null;

	/**
	 * Receives ACTION_TIME_TICK while the activity is resumed. It is registered in onResume and
	 * registerTimeReceiver and unregistered in onPause and unregisterTimeReceiver, so calls to the
	 * pair must stay balanced or unregistering throws.
	 */
	private TimeBReceiver mBR_timeReceiver = null;

	/**
	 * Created in code by createPages and added to the layout with id buttom; the voice handler,
	 * location listeners, dialogs and drag listener all receive this same instance.
	 */
	private MyViewPager mVP_viewPager = null;

	/**
	 * The manager is used only by AddOrRemoveLocationUpdates, onPause and destroyAll to add or
	 * remove GPS and network updates for the one shared location listener.
	 */
	private LocationManager mLM_locationManager = null;
	private MyLocationListener mLocList_LocationListener = null;
	/**
	 * One Page per configured page. Its arrays are indexed by slot, and that slot index is also
	 * the database id stored in each image button's TAG_BTN_DB_ID tag.
	 */
	private Page[] mPageAr_page_array = null;

	/**
	 * The light sensor listener is registered at the fastest rate in onResume and removed in
	 * onPause; DragListener also receives the manager, sensor and listener.
	 */
	private SensorManager mSM_sensorManager = null;
	private Sensor mS_lightSensor = null;
	private MySensorEventListener mSE_SensorEventListener = null;
		
	private ActionBar mAB_actionBar = null;
	private TextView mTV_action_bar_appname = null;

	/**
	 * Slots showing GPS-driven second texts. AddOrRemoveLocationUpdates keeps GPS updates running
	 * while this list has entries, and slots leave it through AppUtils.removeFromGpsList when they
	 * get other content.
	 */
	private List<GpsBtn> mList_gpsBtn_list = null;
	private GpsStatusChangedListener mGPSStat_gpsStatusListener = null;

	private MenuItem mMI_menu_settings;

	/**
	 * Action bar views for city and street. The container's visibility is one of the two inputs
	 * that AddOrRemoveLocationUpdates uses to pick between GPS only, GPS plus network, or no
	 * updates.
	 */
	private LinearLayout mLL_layoutCurrentLocation = null;
	private TextView mTV_currentLocationCity = null;
	private TextView mTV_currentLocationStreet = null;

	/**
	 * Page number shown in the action bar; showOrHidePageNumber swaps it with
	 * mIV_actionBarImageView and moves the title layout next to whichever of the two is visible.
	 */
	private AutoResizeTextview mTV_PageNumber = null;

	private ImageView mIV_actionBarImageView = null;

	/**
	 * Connectivity receiver registered in onResume and unregistered in onPause.
	 */
	private ConnectionChangeReceiver mCCR_connectionChangedReceiver = null;

	/**
	 * Root layout with id main; setColors paints its background either as a plain app color or as
	 * a gradient.
	 */
	private LinearLayout mLL_activityMainLayout = null;

	/**
	 * Dialog helper shared by all slot dialogs; it needs the database and page views, so onCreate
	 * creates it only after createPages.
	 */
	private DialogsMain mDM_mainDialogs = null;

	
	/**
	 * Voice handler tied to the pager and pages; onDestroy stops its service and unbinds before
	 * destroyAll releases it.
	 */
	private VoiceHandler mVH_voiceHandler = null;

	/**
	 * For each dialog: an open flag and, where the dialog belongs to a slot, that slot's index on
	 * the current page. The dialogs set them through the setters below, savingDialogs writes the
	 * true ones into the saved state, and restoringDialogs reopens them after recreation.
	 */
	private Boolean mBool_mainDialogOpen = false;
	private int mInt_mainDialogOpenViewID = 0;

	private Boolean mBool_velocityDialogOpen = false;
	private int mInt_velocityDialogViewID = 0;

	private Boolean mBool_heightDialogOpen = false;
	private int mInt_heightDialogViewID = 0;

	private Boolean mBool_compassDialogOpen = false;
	private int mInt_compassDialogViewID = 0;

	private Boolean mBool_timeDialogOpen = false;
	private int mInt_timeDialogViewID = 0;

	private Boolean mBool_dateDialogOpen = false;
	private int mInt_dateDialogViewID = 0;

	private Boolean mBool_extraBtnDialogOpen = false;
	private int mInt_extraBtnDialogViewID = 0;

	private Boolean mBool_appListDialogOpen = false;
	private int mInt_appListDialogViewID = 0;

	private Boolean mBool_shortcutListDialogOpen = false;
	private int mInt_shortcutListDialogViewID = 0;

	private Boolean mBool_widgetListDialogOpen = false;
	private int mInt_widgetListDialogViewID = 0;

	private Boolean mBool_editLabelDialogOpen = false;
	private int mInt_editLabelDialogViewID = 0;

	/**
	 * Flags for dialogs that are not tied to a slot; for those that savingDialogs handles, a bare
	 * open flag is all that gets saved.
	 */
	private Boolean mBool_editLabelNotAllowedDialogOpen = false;

	private Boolean mBool_buyingProDialogOpen = false;

	private Boolean mBool_thxForUpgradeDialogOpen = false;

	private Boolean mBool_errorPurchasingDialogOpen = false;
	
	private Boolean mBool_errorSettingUpIabDialogOpen = false;

	private Boolean mBool_errorAuthenticityPurchasingDialogOpen = false;

	private Boolean mBool_addingWidgetNotAllowedDialogOpen = false;

	private Boolean mBool_onlyTwoWidgetsAllowedDialogOpen = false;

	private Boolean mBool_pictureTooLargeDialogOpen = false;

	private Boolean mBool_changingPictureNotAllowedDialogOpen = false;

	private Boolean mBool_launchingAppOrShortcutFailedDialogOpen = false;

	private Boolean mBool_launchingVoiceCommandFailedDialogOpen = false;

	/**
	 * The checkbox's checked state is saved together with the open flag, so the dialog reopens
	 * with the same tick after recreation.
	 */
	private Boolean mBool_playBtnNeedsPlayerDialogOpen = false;
	private CheckBox mCB_playBtnNeedsPlayerDialogCheckbox = null;

	/**
	 * Pending shortcut assignment: the icon and a "page;slot" string, extended to "page;slot;name"
	 * once the shortcut name arrives. The REQUEST_CREATE_SHORTCUT result consumes both, and
	 * onResume clears the string if the orientation lock was still set.
	 */
	private Drawable mDraw_shortcutIconToSet = null;
	private String mStr_shortcutInfoToSet= null;

	/**
	 * True while orientation is locked for a shortcut or contact pick; the shortcut and contact
	 * result handlers and onResume unlock orientation and clear it.
	 */
	private Boolean mBool_ShortcutAndOrientationLocked = false;

	/**
	 * Billing helper, created near the end of onCreate and destroyed in destroyAll;
	 * onActivityResult offers every result to it before anything else.
	 */
	private IAB_helper mIABH_myIAB_helper = null;
	/**
	 * Error texts are kept so the purchase and setup error dialogs can be shown again with the
	 * same message after recreation.
	 */
	private String mString_purchaseError = null;
	
	private String mString_settingUpIabError = null;

	private Boolean mBool_dataUsageDlgOpen = false;

	/**
	 * Item lists built by the app, shortcut and widget list dialogs and kept here through the
	 * getters and setters so they survive while the activity lives; destroyAll drops them.
	 */
	private DialogAppList.ActivityListItem[] mALI_activityItemList = null;

	private DialogShortcutList.ShortcutListItem[] mSLI_shortcutItemList = null;

	private DialogWidgetList.WidgetListItem[] mWLI_widgetItemList = null;

	/**
	 * Scaled bitmaps for extra buttons on drawn pages; redesignExtraButtons fills it off the UI
	 * thread and RedesignExtraBtnTask.onPostExecute applies and empties it on the UI thread.
	 */
	private List<MyExtraButton> mList_extraBtns = null;

	private Handler mHandler = new Handler();

	
	public Page[] getPageArray(){
		return mPageAr_page_array;
	}
	public List<GpsBtn> getGpsBtnList(){
		return mList_gpsBtn_list;
	}
	public DialogAppList.ActivityListItem[] getActivityList() {
		return mALI_activityItemList;
	}

	public void setActivityList(DialogAppList.ActivityListItem[] mALI_activityItemList) {
		this.mALI_activityItemList = mALI_activityItemList;
	}
	
	public DialogShortcutList.ShortcutListItem[] getShortcutList() {
		return mSLI_shortcutItemList;
	}

	public void setShortcutList(DialogShortcutList.ShortcutListItem[] mSLI_shortcutItemList) {
		this.mSLI_shortcutItemList = mSLI_shortcutItemList;
	}
	
	public DialogWidgetList.WidgetListItem[] getAppWidgetList() {
		return mWLI_widgetItemList;
	}

	public void setAppWidgetList(DialogWidgetList.WidgetListItem[] mWLI_widgetItemList) {
		this.mWLI_widgetItemList = mWLI_widgetItemList;
	}
	
	public LinearLayout getLocationLayout(){
		return mLL_layoutCurrentLocation;
	}
	public TextView getCityTextView(){
		return mTV_currentLocationCity;
	}
	public TextView getStreetTextView(){
		return mTV_currentLocationStreet;
	}
	public MyLocationListener getLocationListener() {
		return mLocList_LocationListener;
	}
	public void setShortcutAndOrientationLocked(Boolean mBool_ShortcutAndOrientationLocked) {
		this.mBool_ShortcutAndOrientationLocked = mBool_ShortcutAndOrientationLocked;
	}
	
	public void setShortcutIconToSet(Drawable mDraw_shortcutIconToSet) {
		this.mDraw_shortcutIconToSet = mDraw_shortcutIconToSet;
	}
	
	public void setShortcutInfoToSet(String mStr_shortcutInfoToSet) {
		this.mStr_shortcutInfoToSet = mStr_shortcutInfoToSet;
	}
	public String getShortcutInfoToSet(){
		return mStr_shortcutInfoToSet;
	}
	
	/**
	 * Returns the same array as getPageArray.
	 */
	public Page[] getPagesArray(){
		return mPageAr_page_array;
	}
	
	public DialogsMain getMainDialogsObject(){
		return mDM_mainDialogs;
	}
	public void setPlayBtnNeedsPlayerDialogOpen(
			Boolean mBool_playBtnNeedsPlayerDialogOpen) {
		this.mBool_playBtnNeedsPlayerDialogOpen = mBool_playBtnNeedsPlayerDialogOpen;
	}
	public void setPlayBtnNeedsPlayerDialogCheckbox(CheckBox mCB_playBtnNeedsPlayerDialogCheckbox) {
		this.mCB_playBtnNeedsPlayerDialogCheckbox = mCB_playBtnNeedsPlayerDialogCheckbox;
	}
	public CheckBox getPlayBtnNeedsPlayerDialogCheckbox() {
		return mCB_playBtnNeedsPlayerDialogCheckbox;
	}
	
	public void setMainDialogOpen(Boolean mBool_mainDialogOpen) {
		this.mBool_mainDialogOpen = mBool_mainDialogOpen;
	}
	public void setMainDialogOpenViewID(int mInt_mainDialogOpenViewID){
		this.mInt_mainDialogOpenViewID = mInt_mainDialogOpenViewID;
	}
	
	public void setVelocityDialogOpen(Boolean mBool_velocityDialogOpen) {
		this.mBool_velocityDialogOpen = mBool_velocityDialogOpen;
	}
	public void setVelocityDialogOpenViewID(int mInt_velocityDialogViewID){
		this.mInt_velocityDialogViewID = mInt_velocityDialogViewID;
	}
	
	public void setHeightDialogOpen(Boolean mBool_heightDialogOpen) {
		this.mBool_heightDialogOpen = mBool_heightDialogOpen;
	}
	public void setHeightDialogOpenViewID(int mInt_heightDialogViewID){
		this.mInt_heightDialogViewID = mInt_heightDialogViewID;
	}

	public void setEditLabelDialogOpen(Boolean mBool_editLabelDialogOpen) {
		this.mBool_editLabelDialogOpen = mBool_editLabelDialogOpen;
	}
	public void setEditLabelDialogOpenViewID(int mInt_editLabelDialogViewID){
		this.mInt_editLabelDialogViewID = mInt_editLabelDialogViewID;
	}

	public void setCompassDialogOpen(Boolean mBool_compassDialogOpen) {
		this.mBool_compassDialogOpen = mBool_compassDialogOpen;
	}
	public void setCompassDialogOpenViewID(int mInt_compassDialogViewID){
		this.mInt_compassDialogViewID = mInt_compassDialogViewID;
	}

	public void setTimeDialogOpen(Boolean mBool_timeDialogOpen) {
		this.mBool_timeDialogOpen = mBool_timeDialogOpen;
	}
	public void setTimeDialogOpenViewID(int mInt_timeDialogViewID){
		this.mInt_timeDialogViewID = mInt_timeDialogViewID;
	}
	
	public void setDateDialogOpen(Boolean mBool_dateDialogOpen) {
		this.mBool_dateDialogOpen = mBool_dateDialogOpen;
	}
	public void setDateDialogOpenViewID(int mInt_dateDialogViewID){
		this.mInt_dateDialogViewID = mInt_dateDialogViewID;
	}

	public void setExtraBtnDialogOpen(Boolean mBool_extraBtnDialogOpen) {
		this.mBool_extraBtnDialogOpen = mBool_extraBtnDialogOpen;
	}
	public void setExtraBtnDialogOpenViewID(int mInt_extraBtnDialogViewID){
		this.mInt_extraBtnDialogViewID = mInt_extraBtnDialogViewID;
	}

	public void setAppListDialogOpen(Boolean mBool_appListDialogOpen) {
		this.mBool_appListDialogOpen = mBool_appListDialogOpen;
	}
	public void setAppListDialogOpenViewID(int mInt_appListDialogViewID){
		this.mInt_appListDialogViewID = mInt_appListDialogViewID;
	}

	public void setShortcutListDialogOpen(Boolean mBool_shortcutListDialogOpen) {
		this.mBool_shortcutListDialogOpen = mBool_shortcutListDialogOpen;
	}
	public void setShortcutListDialogOpenViewID(int mInt_shortcutListDialogViewID){
		this.mInt_shortcutListDialogViewID = mInt_shortcutListDialogViewID;
	}

	public void setWidgetListDialogOpen(Boolean mBool_widgetListDialogOpen) {
		this.mBool_widgetListDialogOpen = mBool_widgetListDialogOpen;
	}
	public void setWidgetListDialogOpenViewID(int mInt_widgetListDialogViewID){
		this.mInt_widgetListDialogViewID = mInt_widgetListDialogViewID;
	}
	
	public void setChangingPictureNotAllowedDialogOpen(Boolean mBool_changingPictureNotAllowedDialogOpen) {
		this.mBool_changingPictureNotAllowedDialogOpen = mBool_changingPictureNotAllowedDialogOpen;
	}

	public void setPictureTooLargeDialogOpen(
			Boolean mBool_pictureTooLargeDialogOpen) {
		this.mBool_pictureTooLargeDialogOpen = mBool_pictureTooLargeDialogOpen;
	}
	
	public void setEditLabelNotAllowedDialogOpen(
			Boolean mBool_editLabelNotAllowedDialogOpen) {
		this.mBool_editLabelNotAllowedDialogOpen = mBool_editLabelNotAllowedDialogOpen;
	}
	public void setAddingWidgetNotAllowedAllowedDialogOpen(
			Boolean mBool_addingWidgetNotAllowedDialogOpen) {
		this.mBool_addingWidgetNotAllowedDialogOpen = mBool_addingWidgetNotAllowedDialogOpen;
	}

	public void setOnlyTwoWidgetsAllowedDialogOpen(
			Boolean mBool_onlyTwoWidgetsAllowedDialogOpen) {
		this.mBool_onlyTwoWidgetsAllowedDialogOpen = mBool_onlyTwoWidgetsAllowedDialogOpen;
		
	}
	
	public void setLaunchingAppOrShortcutFailedDialogOpen(Boolean mBool_launchingAppOrShortcutFailedDialogOpen){
		this.mBool_launchingAppOrShortcutFailedDialogOpen = mBool_launchingAppOrShortcutFailedDialogOpen;
	}

	public void setVoiceCommandFailedDialogOpen(Boolean mBool_launchingVoiceCommandFailedDialogOpen) {
		this.mBool_launchingVoiceCommandFailedDialogOpen = mBool_launchingVoiceCommandFailedDialogOpen;
	}
	
	public void setBuyingDialogOpen(Boolean mBool_buyingProDialogOpen) {
		this.mBool_buyingProDialogOpen = mBool_buyingProDialogOpen;
	}
	public void setThxForUpgradeDialogOpen(Boolean mBool_thxForUpgradeDialogOpen) {
		this.mBool_thxForUpgradeDialogOpen = mBool_thxForUpgradeDialogOpen;
	}
	public void setErrorAtPurchasingDialogOpen(Boolean mBool_errorPurchasingDialogOpen) {
		this.mBool_errorPurchasingDialogOpen = mBool_errorPurchasingDialogOpen;
	}
	public void setErrorAtPurchasingError(String mString_purchaseError) {
		this.mString_purchaseError = mString_purchaseError;
	}
	public void setAuthenticityErrorAtPurchasingDialogOpen(Boolean mBool_errorAuthenticityPurchasingDialogOpen) {
		this.mBool_errorAuthenticityPurchasingDialogOpen = mBool_errorAuthenticityPurchasingDialogOpen;
	}
	
	public void setSettingUpIabErrorDialogOpen(Boolean mBool_errorSettingUpIabDialogOpen){
		this.mBool_errorSettingUpIabDialogOpen = mBool_errorSettingUpIabDialogOpen;
	}
	public void setErrorAtSettingUpIabError(String mString_settingUpIabError) {
		this.mString_settingUpIabError = mString_settingUpIabError;
	}
	
	public void setDataUsageDialogOpen(Boolean mBool_dataUsageDlgOpen) {
		this.mBool_dataUsageDlgOpen = mBool_dataUsageDlgOpen;
	}

	public DialogsMain getMainDialogObject() {
		return mDM_mainDialogs;
	}

	public IAB_helper getIabHelper() {
		return mIABH_myIAB_helper;
	}

	/**
	 * Builds everything in dependency order: default preferences, car mode, the action bar, the
	 * widget host, the sensor listener, then createPages, and only after that the helpers that
	 * take the pager and page array. createPages needs the action bar's page number and image
	 * views, and DragListener needs the sensor objects. First-run button presets run after the
	 * pages and database exist.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onCreate: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		// The application object holds state shared across activities: the main window, the
		// previous changing configurations, the day/night flags and the slot that a picker is
		// filling.
		SmartCarDock smartCarDock_sApp = (SmartCarDock) SmartCarDock.getContext();
		
		mContext = this;
		setTheme(R.style.AppTheme);
		
		// Writes the MAX_ALLOWED_* limits before anything reads page counts.
		calculateMemoryLimitations();
		
		Resources res = (SmartCarDock.getContext()).getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		
		
		// The same first-run flag is checked again below once the pages exist; both checks see
		// true on a first run because the flag is only written false at the end of the second
		// block.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), true) == true) {
			setSomeDefaultPreferences();
		}
		
		// Starts empty; it only fills while RedesignExtraBtnTask runs.
		mList_extraBtns = new ArrayList<MyExtraButton>();
		
		/* If car-dock simulation is set to app start - enable car mode */
		if (((smartCarDock_sApp.getOldConfig() & ActivityInfo.CONFIG_ORIENTATION) != ActivityInfo.CONFIG_ORIENTATION) &&
		  (prefs.getString((res.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL)), res.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL)).equals(res.getString(R.string.VALUE_CAR_DOCK_SIMUL_APP_START)))) {
			// This runs only when the orientation bit of the old config is clear and the
			// car-dock simulation preference is set to app start. It runs before super.onCreate.
			AppUtils.enableCarMode(this);
		}
		
		// Theme and car mode are applied before the superclass call. The old configuration tested
		// above is stored by onDestroy from getChangingConfigurations(), so a recreation caused by
		// rotation does not switch car mode on again.
		super.onCreate(savedInstanceState);
		// The action bar feature has to be requested before setContentView, because window
		// features cannot be requested once content is set.
		this.getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
		
		setContentView(R.layout.activity_main);
		// The main window is handed to the application object so other components can reach it.
		smartCarDock_sApp.setMainActivityWindow(this.getWindow());
		AppUtils.setLanguage(this);
		
		createActionBar();
		
		mList_gpsBtn_list = new ArrayList<GpsBtn>();

		mAppWidgetManager = AppWidgetManager.getInstance(this);
		// A string resource id serves as the host id integer, so the same host id is used on every
		// run. Listening starts before createPages restores widgets from the database.
		mAWH_AppWidgetHost = new MyAppWidgetHost((SmartCarDock.getContext()), R.string.APPWIDGET_HOST_ID);
		mAWH_AppWidgetHost.startListening();
		
		mListWNA_widgetNotAddableList = new ArrayList<WidgetNotAddable>();
		mHandler_addUnaddableWidgetsHandler = new Handler();
    	
    	// Retry loop for queued widgets. While the preference stays false and the list has entries
    	// it reposts itself every 500 ms; once the preference is true it creates each queued
    	// widget, ignoring failures per widget, cancels any pending post and discards the list.
    	mRunnable_addUnaddableWidgetsRunnable = new Runnable(){
    		@Override
    		public void run(){
    			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
    			
    	   		if(prefs.getBoolean("ADDING_WIDGETS_ALLOWED", true) == true){
    	   			if(mListWNA_widgetNotAddableList != null && !mListWNA_widgetNotAddableList.isEmpty()){
    	   				Iterator<WidgetNotAddable> iter = mListWNA_widgetNotAddableList.iterator();
    	   				while(iter.hasNext()){
    	   					WidgetNotAddable wna = iter.next();
    	   					try{
    	   						// true keeps the label already stored in the database for that
    	   						// slot rather than the widget's own label.
    	   						createWidget(wna.getIntent(), wna.getDbID(), wna.getPageNumber(), true);
    	   					}catch(Exception e){
    	   						//do nothing
    	   					}
    	   				}
    	   				mHandler_addUnaddableWidgetsHandler.removeCallbacks(mRunnable_addUnaddableWidgetsRunnable);
    	   				mListWNA_widgetNotAddableList.clear();
    	   				mListWNA_widgetNotAddableList = null;
    	   			}
    	   		}else{
    	   			//adding widgets not allowed yet - retry later
    	   			if(mListWNA_widgetNotAddableList != null && !mListWNA_widgetNotAddableList.isEmpty()){
    	   				// Reposting this same instance keeps a single chain of retries alive.
    	   				mHandler_addUnaddableWidgetsHandler.postDelayed(this, 500);
    	   			}else{
    	   				// With an empty queue the chain stops, and any post still pending is
    	   				// cancelled.
    	   				if(mHandler_addUnaddableWidgetsHandler != null && mRunnable_addUnaddableWidgetsRunnable != null){
    	   					mHandler_addUnaddableWidgetsHandler.removeCallbacks(mRunnable_addUnaddableWidgetsRunnable);
    	   				}
    	   			}
    	   		}
    		}
    	};
		
		// The sensor and its listener exist before createPages because DragListener receives them
		// there.
		mSM_sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mS_lightSensor = mSM_sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

		mSE_SensorEventListener = new MySensorEventListener(this);

		// After this call the pager, page array, page views, database and slot listeners all
		// exist; everything below depends on them.
		createPages();
				
		// The voice handler needs the pager and pages, so it can only be created here; the pager
		// also keeps a reference back to it.
		mVH_voiceHandler = new VoiceHandler(mContext, mVP_viewPager, mPageAr_page_array);
		mVP_viewPager.setVoiceHandler(mVH_voiceHandler);
		
		// Time-based day/night flag: 0 means undecided; onResume sets 2 after painting day colors
		// and 1 after night colors.
		smartCarDock_sApp.setTimeDayNightFlag(0); //reset day-night-flag, to determine during run-time if switched from night to day or day to night
		
		mLM_locationManager = (LocationManager) ((SmartCarDock.getContext()).getSystemService(Context.LOCATION_SERVICE));
		// The location listener writes into the pager, pages, action bar, GPS slot list and
		// location text views created above.
		mLocList_LocationListener = new MyLocationListener(mContext, mVP_viewPager, mPageAr_page_array, mAB_actionBar, mList_gpsBtn_list, mTV_currentLocationCity, mTV_currentLocationStreet);
		mGPSStat_gpsStatusListener = new GpsStatusChangedListener(mVP_viewPager, mPageAr_page_array, mList_gpsBtn_list);
		
		mBR_timeReceiver = new TimeBReceiver(this, mPageAr_page_array);
		
		mCCR_connectionChangedReceiver = new ConnectionChangeReceiver(new Handler(), false);
		
		// The database passed here is the one createPages just opened.
		mDM_mainDialogs = new DialogsMain(this, m_sqlLiteDb, mVP_viewPager, mPageAr_page_array, mList_gpsBtn_list, mAWH_AppWidgetHost, mListV_pages);
				
		// First-run presets are driven by integer preferences; a value of 1 switches each one on.
		// The fill calls each cover every slot of every page.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), true) == true) {
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_DEFAULT_BTNS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_DEFAULT_BTNS)) == 1){
				setSomeDefaultButtons();				
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_APPS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_APPS)) == 1){
				fillButtonsForTesting(true, false, false);
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_EXTRA_BTNS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_EXTRA_BTNS)) == 1){
				fillButtonsForTesting(false, true, false);
			}
			
			if(prefs.getInt((res.getString(R.string.KEY_PREF_ADD_SECOND_TVS)), res.getInteger(R.integer.DEFAULT_PREF_ADD_SECOND_TVS)) == 1){
				fillButtonsForTesting(false, false, true);
			}
			
			// The first-run flag is cleared only after both first-run blocks have run.
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG)), false);
			editor.apply();
		}
		
		// The redesign flag is cleared on every creation; only a later write of true causes
		// onResume to start RedesignExtraBtnTask.
		Editor edit = prefs.edit();
		edit.putBoolean((res.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED)), false);
		edit.apply();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onCreate: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		// Without the pro flag, the ad container is shown and slot 0 of page 0 becomes the upgrade
		// slot.
		if(!prefs.getBoolean((res.getString(R.string.KEY_PREF_PRO_VERSION)), false)){
			addAdvertisement();
			addUpgradeButton();
		}
		
		mIABH_myIAB_helper = new IAB_helper(this);

		smartCarDock_sApp.setAutoAnswerNotifier(new AutoAnswerNotifier(this));
		
		
		// The flag is stored before the dialog is shown, so the data usage dialog appears once
		// even if the app is closed while it is open.
		if(!prefs.getBoolean((res.getString(R.string.DATA_USAGE_DLG_FLAG)), false)){
			/** Set Flag to not show DataUsageDialog next time **/
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.DATA_USAGE_DLG_FLAG)), true);
			editor.apply();
			
			/** show DataUsageDialog **/
			mDM_mainDialogs.showDataUsageDialog();
		}
		
		// Bluetooth is switched on at start when the preference is set; devices without an adapter
		// return null and are left alone.
		if(prefs.getBoolean((res.getString(R.string.KEY_PREF_APP_STARTS_BLUETOOTH)), res.getBoolean(R.bool.DEFAULT_PREF_APP_STARTS_BLUETOOTH))){
			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		    if (mBluetoothAdapter != null && !mBluetoothAdapter.isEnabled()) {
		        mBluetoothAdapter.enable();
		    }
		}
	}
	
	@Override
	protected void onStart() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStart: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onStart();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStart: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}
	
	@Override
    protected void onStop() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStop: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onStop();
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onStop: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
    }
	
	/**
	 * Re-registers everything onPause released, then reapplies preferences that may have changed
	 * while another screen was open: screen flags, language, auto-answer, page number, action bar
	 * visibility, colors, button image scaling and location display. AddOrRemoveLocationUpdates
	 * runs after the location views are shown or hidden because it reads their visibility.
	 */
	@Override
	protected void onResume() {
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onResume: Start");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
		
		super.onResume();
				
		SmartCarDock smartCarDock_sApp = (SmartCarDock) SmartCarDock.getContext();
		// Paired with setMainActivityActive(false) in onPause.
		smartCarDock_sApp.setMainActivityActive(true);	
		
		/** Registers a BroadcastReceiver to update current time every minute **/
		registerReceiver(mBR_timeReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
		
		// Connectivity receiver; unregistered in onPause.
		registerReceiver(mCCR_connectionChangedReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		
		// Sensor callbacks run only between this point and onPause.
		mSM_sensorManager.registerListener(mSE_SensorEventListener, mS_lightSensor, SensorManager.SENSOR_DELAY_FASTEST);
		
		// Sensor-based day/night flag reset to undecided on every resume.
		smartCarDock_sApp.setsensorDayNightFlag(0); //reset day-night-flag, to determine during run-time if switched from night to day or day to night
		
		/** Listen to graphical and size changes **/
		mVTO_viewTreeObserverViewPager = mVP_viewPager.getViewTreeObserver();
		// Layout listeners on the pager and page number view; onPause removes both.
		mVTO_viewTreeObserverViewPager.addOnGlobalLayoutListener(mLOVP_layoutObserverViewPager);
        mVTO_viewTreeObserverPageNumber = mTV_PageNumber.getViewTreeObserver();
        mVTO_viewTreeObserverPageNumber.addOnGlobalLayoutListener(mLOPN_layoutObserverPageNumber);
		
		stopService(new Intent(MainActivity.this, GlobalTouchService.class)); //will only stop the service, if it was running before
		
		Resources res = (SmartCarDock.getContext()).getResources();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		
		String startTime = prefs.getString((res.getString(R.string.KEY_PREF_DAYTIME_START)), res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
		String endTime = prefs.getString((res.getString(R.string.KEY_PREF_DAYTIME_END)), res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
		Boolean hideActionBar = prefs.getBoolean((res.getString(R.string.KEY_PREF_HIDE_ACTION_BAR)), res.getBoolean(R.bool.DEFAULT_PREF_HIDE_ACTION_BAR));
		Boolean showPageNumber = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_PAGE_NUMBER)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_PAGE_NUMBER));
		Boolean unlockScreen = prefs.getBoolean((res.getString(R.string.KEY_PREF_UNLOCK_SCREEN)), res.getBoolean(R.bool.DEFAULT_PREF_UNLOCK_SCREEN));
		Boolean disableScreenTimeout = prefs.getBoolean((res.getString(R.string.KEY_PREF_DISABLE_SCREEN_TIMEOUT)), res.getBoolean(R.bool.DEFAULT_PREF_DISABLE_SCREEN_TIMEOUT));
		
		// Keeps the display on while this window is visible.
		if(disableScreenTimeout){
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		
		if(unlockScreen){
			// Keyguard and wake flags; any failure is ignored so resuming continues.
			try{
	    		unlockScreen();
	    	}catch(Exception e){
	    		//do nothing	
	    	}
		}
		
		// Language change pending from the settings screen: relabel all slots, then clear the flag
		// so it runs once per change.
		if (prefs.getBoolean(getString(R.string.KEY_PREF_LANGUAGE_CHANGED), res.getBoolean(R.bool.DEFAULT_PREF_LANGUAGE_CHANGED))) {
			setLanguageOfElements(prefs.getString((res.getString(R.string.KEY_PREF_LANGUAGE)), res.getString(R.string.DEFAULT_PREF_LANGUAGE)));
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_LANGUAGE_CHANGED)), false);
			editor.apply();
		}
		
		UiModeManager uiManager = (UiModeManager)this.getSystemService(Context.UI_MODE_SERVICE);
		
		// Auto-answer is switched on only when the preference is set and the UI mode is car; in
		// every other case it is switched off.
		if(prefs.getBoolean(getString(R.string.KEY_PREF_AUTO_ANSWER_CALLS), res.getBoolean(R.bool.DEFAULT_PREF_AUTO_ANSWER_CALLS))
			&& uiManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_CAR){
			
			AppUtils.activateAutoAnswerCall();
		}else{
			AppUtils.deactivateAutoAnswerCall();
		}
		
		showOrHidePageNumber(showPageNumber);
		
		if(hideActionBar){
			// The hide preference is applied on every resume, so a change in settings shows up on
			// return.
			getActionBar().hide();
		}else{
			getActionBar().show();
		}
		
		Boolean isDay = AppUtils.isDay(startTime, endTime);
		
		/** Adjust displayed time, as it could have changed while app was in background AND refresh styling **/
		AppUtils.setTimeAndDateMainActivity(mPageAr_page_array);
		
		// With time-based switching, colors follow the configured day window. With sensor
		// switching, day colors are painted here and the sensor listener takes over from there.
		if (prefs.getString((res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD)), res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD)).equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))) {
			setColors(isDay);
			if (isDay == true) {
				smartCarDock_sApp.setTimeDayNightFlag(2);
			}
			if (isDay == false) {
				smartCarDock_sApp.setTimeDayNightFlag(1);
			}
		} else {
			setColors(true); //now its switched by light sensor
		}
		
		// A redesign request for extra buttons runs as an AsyncTask with a progress dialog; the
		// task clears the flag when it finishes.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED)), res.getBoolean(R.bool.DEFAULT_PREF_EXTRA_BTN_REDESIGN_NEEDED))) {
			final RedesignExtraBtnTask ebAsync = new RedesignExtraBtnTask(true);
			ebAsync.execute();
		}
		
		// Button pictures are rescaled only on pages already laid out; the others are skipped and
		// the flag is cleared anyway.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_REDESIGN_NEEDED)), res.getBoolean(R.bool.DEFAULT_PREF_REDESIGN_NEEDED))) {	
			for(int j = 0; j < mPageAr_page_array.length; j++){
				for(int i = 0; i < mPageAr_page_array[j].image_buttons.length; i++){
					if(mBool_pageIsDrawn[j] == true){
						AppUtils.scaleButtonPicture(mPageAr_page_array[j].image_buttons[i], this);
					}
				}
			}
			
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_REDESIGN_NEEDED)), false);
			editor.apply();
		}

		
		// When the city or street settings changed, the location toggles are recomputed once and
		// the flag is cleared.
		if (prefs.getBoolean((res.getString(R.string.KEY_PREF_STREET_CITY_CHANGED)), false)) {
			setLocationFlagsAccordingToLocationSettings();
			Editor editor = prefs.edit();
			editor.putBoolean((res.getString(R.string.KEY_PREF_STREET_CITY_CHANGED)), false);
			editor.apply();
		}
		
		Boolean showCityAB = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
        Boolean showStreetAB = prefs.getBoolean((res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB)), res.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
        
        // If either city or street should show, the location views are shown, then hidden again
        // while the location toggle preference is off.
        if(showCityAB || showStreetAB){
			showLocationInActionBar(showCityAB, showStreetAB);
			if(!prefs.getBoolean((res.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF)), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF))) {
				hideLocationInActionBar();
			}
        }
        
        // With both off, the location area is hidden and the toggles are recomputed so location
        // can stop.
        if(!showCityAB && !showStreetAB){
        	hideLocationInActionBar();
        	setLocationFlagsAccordingToLocationSettings();
        }
        
        // Second text views are reset after the location visibility is settled.
        AppUtils.resetSecondTextViews(mPageAr_page_array, mList_gpsBtn_list, mVP_viewPager);
		
		// Must run after the location views are shown or hidden above, since it decides on updates
		// from their visibility.
		AddOrRemoveLocationUpdates();
				
		// A lock left over from a shortcut or contact pick that returned no result is released
		// here, and the pending shortcut string is dropped.
		if(mBool_ShortcutAndOrientationLocked){
			mBool_ShortcutAndOrientationLocked = false;
			AppUtils.unlockOrientation(this);
			mStr_shortcutInfoToSet = null;
		}
		
		if (Constants.SHOW_LOGS) {
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
			Log.d("SCD", "onResume: End");
			Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
		}
	}

    /**
     * Mirrors onResume: clears the active flag, unregisters both receivers, removes the sensor
     * listener and both layout listeners, and stops all location updates and GPS status callbacks.
     */
    @Override
    protected void onPause() {
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onPause: Start");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");

        SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());
        smartCarDock.setMainActivityActive(false);


        super.onPause();
        unregisterReceiver(mBR_timeReceiver);
        unregisterReceiver(mCCR_connectionChangedReceiver);

        mSM_sensorManager.unregisterListener(mSE_SensorEventListener);

        // Before API 16 only the older removeGlobalOnLayoutListener exists; from API 16 on the
        // newer name is used.
        if (mVTO_viewTreeObserverViewPager.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)  {
                mVTO_viewTreeObserverViewPager.removeGlobalOnLayoutListener(mLOVP_layoutObserverViewPager);
            }
            else {
                mVTO_viewTreeObserverViewPager.removeOnGlobalLayoutListener(mLOVP_layoutObserverViewPager);
            }
        }
        if (mVTO_viewTreeObserverPageNumber.isAlive()) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)  {
                mVTO_viewTreeObserverPageNumber.removeGlobalOnLayoutListener(mLOPN_layoutObserverPageNumber);
            }
            else {
                mVTO_viewTreeObserverPageNumber.removeOnGlobalLayoutListener(mLOPN_layoutObserverPageNumber);
            }
        }

        // GPS signal is marked lost so the next resume starts from a searching state.
        smartCarDock.setGpsSignal(false);
        mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
        mLM_locationManager.removeUpdates(mLocList_LocationListener);

        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onPause: End");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
    }




    /**
     * Stops the voice service before destroyAll releases the handler, and stores the changing
     * configurations so the next onCreate can tell a rotation-driven recreation apart from a fresh
     * start.
     */
    @Override
    protected void onDestroy() {
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onDestroy: Start");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        super.onDestroy();
        SmartCarDock smartCarDock = ((SmartCarDock) SmartCarDock.getContext());

        mVH_voiceHandler.stopVoiceService();
        mVH_voiceHandler.unbind();
        smartCarDock.setOldConfig(getChangingConfigurations());

        // The widget host stops listening before the views and references are dropped.
        mAWH_AppWidgetHost.stopListening();
        
        destroyAll();

        mContext = null;


        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        if (Constants.SHOW_LOGS) Log.d("SCD", "onDestroy: End");
        if (Constants.SHOW_LOGS) Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
    }



    /**
     * Releases helpers roughly in reverse order of creation: auto-answer, billing, orientation
     * lock, pager and pages, voice, dialogs, slot listeners, location, widget references,
     * observers, sensor, page listener and receivers, then view references. Location updates are
     * removed before their listeners are destroyed.
     */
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
        // Each page's own destroy runs before its entry is set to null.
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

        // Location objects may already be null, so both are guarded before removal and
        // destruction.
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
        mLOVP_layoutObserverViewPager.destroy();
        mLOVP_layoutObserverViewPager = null;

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
        editor.apply();
    }



    // ### Options Menu ##############################################################################

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With the disable-back preference set, the back key is consumed here and onBackPressed is
        // not reached; the menu key opens the settings screen.
        Resources res = SmartCarDock.getContext().getResources();
        if(Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()).getBoolean(res.getString(R.string.KEY_PREF_DISABLE_BACK), res.getBoolean(R.bool.DEFAULT_PREF_DISABLE_BACK))))
            if (keyCode == KeyEvent.KEYCODE_BACK)
                return true;
        if(keyCode == KeyEvent.KEYCODE_MENU) {
            final Intent intent = new Intent(MainActivity.this, PrefMainMenuActivity.class);
            startActivity(intent);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        // On exit, auto-answer is switched off, brightness is handed to a dummy activity, car mode
        // is left, and Bluetooth is switched off when the app had been set to start it.
        Resources res = SmartCarDock.getContext().getResources();
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Boolean isBrightness = sharedPref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));

        UiModeManager uiModeManager = (UiModeManager) getSystemService(UI_MODE_SERVICE);
        AppUtils.deactivateAutoAnswerCall();

        // Start Brightness Control if activated and app is not in Car Mode
        if (isBrightness)
            if (uiModeManager.getCurrentModeType() != Configuration.UI_MODE_TYPE_CAR)
                AppUtils.startDummyBrightnessActivity(MainActivity.this);

        // Exit car mode and start dummy activity for brightness control
        if (uiModeManager.getCurrentModeType() ==  Configuration.UI_MODE_TYPE_CAR) {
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


        super.onBackPressed();
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Selecting the stored settings item opens the settings screen, and the superclass still
        // handles the selection as well.
        if(item == mMI_menu_settings) {
            final Intent intent = new Intent(MainActivity.this, PrefMainMenuActivity.class);
            startActivity(intent);
        }
        return super.onMenuItemSelected(featureId, item);
    }

    
    @SuppressWarnings("deprecation")
    private void createActionBar() {
        // Installs action_bar_layout as the custom action bar view and pulls its children out by
        // position. The hierarchy is: custom LinearLayout, then a RelativeLayout at child 0, whose
        // child 2 is the title LinearLayout (app name at 0, location container at 1 with city at 0
        // and street at 1) and whose child 3 is the overflow ImageButton. Any layout change must
        // keep these positions.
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

        mAB_actionBar.setBackgroundDrawable(new ColorDrawable(16777215));

        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        View inflatedView = LayoutInflater.from(this).inflate(R.layout.action_bar_layout, null);
        ActionBar.LayoutParams params = new ActionBar.LayoutParams(layoutParams);
        mAB_actionBar.setCustomView(inflatedView, params);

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

        // Tells the application that the page number view has not been drawn yet; its layout
        // observer is attached in onResume.
        smartCarDock.set_pageNumberTV_drawn(false);
    }

    /**
     * Reads the page count and each page's rows and columns from preferences, inflates one page
     * view per page, and puts them in a new MyViewPager. Each Page is built as row layouts of slot
     * views, then the database is brought to exactly one row per slot, the shared listeners are
     * attached, and each slot is restored from its row.
     */
    private void createPages() {
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources myResources = SmartCarDock.getContext().getResources();
        SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
        LayoutInflater controlsInflater = LayoutInflater.from(this);

        mListV_pages = new ArrayList<View>();

        mLL_activityMainLayout = (LinearLayout) findViewById(R.id.main);
        List<int[]> list_pages = new ArrayList<int[]>();

        int page_count = 0;
        // The default page count depends on the heap class: below 64 MB a smaller default is used.
        // The value read is written back so the preference exists afterwards.
        if (((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass() < 64) {
            page_count = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), myResources.getString(R.string.DEFAULT_PREF_PAGES_COUNT_BELOW_HEAP64)));
        } else {
            page_count = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), myResources.getString(R.string.DEFAULT_PREF_PAGES_COUNT_ABOVE_HEAP64)));
        }
        SharedPreferences.Editor myEditor2 = mySharedPreferences.edit();

        myEditor2.putString(myResources.getString(R.string.KEY_PREF_PAGES_COUNT), String.valueOf(page_count));
        myEditor2.apply();

        // Rows and columns are stored per page under keys such as "PAGE0ROWS" and "PAGE0COLUMNS".
        for (int i = 0; i < page_count; i++) {
            list_pages.add(new int[]{
                            mySharedPreferences.getInt("PAGE" + i + "ROWS", myResources.getInteger(R.integer.DEFAULT_PREF_ROWS)),
                            mySharedPreferences.getInt("PAGE" + i + "COLUMNS", myResources.getInteger(R.integer.DEFAULT_PREF_COLUMNS))
                    }
            );
        }
        // Inflate unmodified R.layout.page views and add them to mListV_pages
        for (int i = 0; i < list_pages.size(); i++) {
            // Plain page views; the Page objects below fill their page_layout with rows.
            View pageLayout = controlsInflater.inflate(R.layout.page, null);
            mListV_pages.add(pageLayout);
        }

        // Give them a ViewPager
        mMyPA_pagerAdapter = new PageAdapter(mListV_pages);
        mVP_viewPager = new MyViewPager(this);
        mVP_viewPager.setAdapter(mMyPA_pagerAdapter);
        // The default page preference is 1-based. For example "3" gives index 2; with only two
        // pages that is out of range, so the pager starts at 0 and the preference is reset to "1".
        int activePage = Integer.valueOf(mySharedPreferences.getString(myResources.getString(R.string.KEY_PREF_DEFAULT_PAGE), myResources.getString(R.string.DEFAULT_PREF_DEFAULT_PAGE))) - 1;
        if (activePage >= list_pages.size()) {
            mVP_viewPager.setCurrentItem(0);
            SharedPreferences.Editor myEditor = mySharedPreferences.edit();

            myEditor.putString(myResources.getString(R.string.KEY_PREF_DEFAULT_PAGE), "1");
            myEditor.apply();

        } else {
            mVP_viewPager.setCurrentItem(activePage);
        }

        // The page change listener updates the page number view as pages are swiped.
        mPCL_PageChangeListener = new PageChangeListener(mListV_pages, mVP_viewPager, mTV_PageNumber);
        mVP_viewPager.setOnPageChangeListener(mPCL_PageChangeListener);

        // All pages start as not drawn; LayoutObserverViewPager receives this array.
        mBool_pageIsDrawn = new Boolean[page_count];
        for (int i = 0; i < page_count; i++) {
            mBool_pageIsDrawn[i] = false;
        }
        // Voice mode forces the page number to show, since showOrHidePageNumber never hides it
        // while voice mode is on.
        if (Boolean.valueOf(mySharedPreferences.getBoolean(myResources.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), myResources.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED)))) {
            showOrHidePageNumber(true);
        }
        LinearLayout buttomLayout = (LinearLayout) findViewById(R.id.buttom);
        buttomLayout.addView(mVP_viewPager);
        mPageAr_page_array = new Page[list_pages.size()];

        // Create buttons, imagebuttons and TVs of each page
        for (int i = 0; i < list_pages.size(); i++) {
            int rows = list_pages.get(i)[0];
            int columns = list_pages.get(i)[1];

            // Detect orientation and switch layouts accordingly
            if (AppUtils.inLandscape()) {
                mPageAr_page_array[i] = new Page(rows, columns, this, 0);
            } else {
                mPageAr_page_array[i] = new Page(columns, rows, this, 1);
            }
            // Add the row layouts to each page's layout
            for (int j = 0; j < mPageAr_page_array[i].row_layouts.length; j++) {
                ((LinearLayout) mListV_pages.get(i).findViewById(R.id.page_layout)).addView(mPageAr_page_array[i].row_layouts[j]);
            }
        }
        // The database opens only after the Page objects exist, because the row fixes below size
        // themselves by each page's slot count.
        m_sqlLiteDb = new MySQLiteHelper(this);

        // Add or remove buttons to/from DB if necessary
        int int_buttonCount = m_sqlLiteDb.getRowsCount();

        // An empty table is first filled with one record per slot.
        if (int_buttonCount == 0) {
            createDefaultDB();
        }
        // Both run on every start: equal totals can hide a page that grew while another shrank.
        removeButtonsFromDB();
        addButtonsToDB();

        // Observers and listeners are created after the database and pages because they hold
        // references to both.
        mLOVP_layoutObserverViewPager = new LayoutObserverViewPager(this, mBool_pageIsDrawn, mPageAr_page_array);
        mLOPN_layoutObserverPageNumber = new LayoutObserverPageNumberTV(mVP_viewPager, mTV_PageNumber);

        mLCL_longClickListener = new LongClickListener(this, mVP_viewPager, mPageAr_page_array);
        mDL_dragListener = new DragListener(this, m_sqlLiteDb, mVP_viewPager, mPageAr_page_array, mSM_sensorManager, mSE_SensorEventListener, mS_lightSensor);
        mCL_clickListener = new ClickListener(this);

        // Set drag, long click and click listeners on buttons and imagebuttons per page
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                mPageAr_page_array[i].container_layouts[j].setOnDragListener(mDL_dragListener);
                mPageAr_page_array[i].image_buttons[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].second_textViews[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].text_views[j].setOnLongClickListener(mLCL_longClickListener);
                mPageAr_page_array[i].inner_layouts[j].setOnLongClickListener(mLCL_longClickListener);

                mPageAr_page_array[i].image_buttons[j].setOnClickListener(mCL_clickListener);
                mPageAr_page_array[i].text_views[j].setOnClickListener(mCL_clickListener);
                mPageAr_page_array[i].second_textViews[j].setOnClickListener(mCL_clickListener);
                // The slot index becomes the database id tag, which later code reads to find the
                // slot's row.
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_DB_ID, j);
            }
        }

        // Restore buttons from DB
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                // A failure restoring one slot leaves that slot empty and moves on to the next.
                try {
                    getButtonFromDB(j, mPageAr_page_array[i].image_buttons[j].getId(), mPageAr_page_array[i].text_views[j].getId(), i);
                } catch (Exception e) {
                }
            }
        }
        // Queued widgets start retrying 500 ms after the pages are built.
        if (mBool_addingWidgetsWasntAllowed) {
            mHandler_addUnaddableWidgetsHandler.postDelayed(mRunnable_addUnaddableWidgetsRunnable, 500);
            mBool_addingWidgetsWasntAllowed = false;
        }
    }

    /**
     * Deletes rows for slots past each page's current slot count, then every row of pages from the
     * current page count up to 29. Scanning a page stops at its first missing slot. For example, a
     * page that had 12 slots and now has 9 loses rows 9, 10 and 11, and the lookup of slot 12 ends
     * the scan.
     */
    private void removeButtonsFromDB() {
        // Remove any buttons that are outside the range
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = mPageAr_page_array[i].image_buttons.length; j < 100; j++) {
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    break;
                }
                m_sqlLiteDb.removeButton(button);
            }
        }
        // Pages past the current count are scanned up to index 29; a page with no slot 0 row ends
        // its inner scan at once.
        for (int i = mPageAr_page_array.length; i < 30; i++) {
            for (int j = 0; j < 100; j++) {
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    break;
                }
                m_sqlLiteDb.removeButton(button);
            }
        }
    }

    /**
     * Adds an empty row for every slot that has none, such as the new slots of a page that grew.
     */
    private void addButtonsToDB() {
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                Button_db button = m_sqlLiteDb.getButton(j, i);
                if (button == null) {
                    // Button not in database yet, so add it
                    Button_db button1 = new Button_db(j, i, "", "", "", "", "", "");
                    m_sqlLiteDb.addButton(button1);
                }
            }
        }
    }

    /**
     * One empty row for every slot of every page; used only on an empty table.
     */
    private void createDefaultDB() {
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {
                Button_db button1 = new Button_db(j, i, "", "", "", "", "", "");
                m_sqlLiteDb.addButton(button1);
            }
        }
    }

    /**
     * Restores one slot from its row. buttonId is the slot index, iImageButton and tvId are view
     * ids found in that page's view. The action, image and shortcut are restored, then any second
     * text, then any widget, which is either created now or queued until widgets may be added.
     */
    private void getButtonFromDB(int buttonId, int iImageButton, int tvId, int page) {
        Button_db button = m_sqlLiteDb.getButton(buttonId, page);
        String actionString = button.getActionString();

        // An empty or null action means the slot has no app, shortcut or extra button, and nothing
        // is set for it.
        if (!(actionString == null || actionString.isEmpty())) {
            ((TextView) mListV_pages.get(page).findViewById(tvId)).setText(button.getLabel());
            // The image is only tagged when the stored string decodes to a bitmap.
            if (!(AppUtils.decodeBase64(button.getImageString()) == null)) {
                ((ImageButton) mListV_pages.get(page).findViewById(iImageButton)).setTag(R.string.TAG_BTN_IMAGE, button.getImageString());
            }
            ImageButton actionButton = (ImageButton) mListV_pages.get(page).findViewById(iImageButton);
            String shortcut = button.getShortcutIntent();

            // The action's first comma field names the kind, for example
            // "App,com.example.player,com.example.player.Main" gives "App"; only "Shortcut" slots
            // also get the stored extras restored as an Intent.
            if (actionString.split(",", 3)[0].equals("Shortcut")) {
                actionButton.setTag(R.string.TAG_BTN_SHORTCUT, getIntentExtrasFromString(shortcut));
            }
            actionButton.setTag(R.string.TAG_BTN_ACTION, actionString);
        }
        // A non-empty second text replaces the picture with its live text view.
        String secondTVString = button.getSecondTVString();
        if (secondTVString != null && !secondTVString.isEmpty()) {
            restoreSecondTVs(page, buttonId, secondTVString);
        }
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        String intentstring = button.getWidgetIntent();
        // A widget row stores the widget's intent extras as a Base64 string; they are rebuilt into
        // an Intent here.
        if (!(intentstring == null || intentstring.isEmpty())) {
            Intent intent = getIntentExtrasFromString(intentstring);

            if (!mySharedPreferences.getBoolean("ADDING_WIDGETS_ALLOWED", true)) {
                // Widgets can't be added yet: remember this one and show a loading text instead
                mListWNA_widgetNotAddableList.add(new WidgetNotAddable(intent, buttonId, page));
                mBool_addingWidgetsWasntAllowed = true;
                mPageAr_page_array[page].image_buttons[buttonId].setVisibility(View.GONE);
                TextView secondTV = mPageAr_page_array[page].second_textViews[buttonId];
                secondTV.setVisibility(View.VISIBLE);
                secondTV.setText(R.string.TEXT_WIDGET_LOADING_EARLY);
                mPageAr_page_array[page].text_views[buttonId].setText(R.string.TEXT_WIDGET_LOADING_WAIT);
            }
            // Once any widget of this pass has been queued, the flag stays true until createPages
            // ends, so later widget slots in the same pass are not created directly.
            if (!mBool_addingWidgetsWasntAllowed) {
                createWidget(intent, buttonId, page, true);
            }
        }
    }


    /**
     * Replaces the slot's picture with its second text view, tags both the image button and the
     * text view with the type string, and lets AppUtils fill in the text and, for GPS types,
     * register the slot.
     */
    private void restoreSecondTVs(int pageId, int buttonId, String secondTvString) {
        Resources myResources = SmartCarDock.getContext().getResources();
        ImageButton imageButton = mPageAr_page_array[pageId].image_buttons[buttonId];
        imageButton.setVisibility(View.GONE);
        TextView tv = mPageAr_page_array[pageId].second_textViews[buttonId];
        tv.setVisibility(View.VISIBLE);
        SharedPreferences mySharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        AutoResizeTextview label = mPageAr_page_array[pageId].text_views[buttonId];
        LinearLayout ll_here = (LinearLayout) mPageAr_page_array[pageId].image_buttons[buttonId].getParent();


        imageButton.setTag(R.string.TAG_BTN_SECOND_TV, secondTvString);
        if (secondTvString == null || secondTvString.equals("")) {
            tv.setTag(R.string.TAG_BTN_SECOND_TV, "");
            tv.setText("");
        } else {
            AppUtils.setUpSecondTVFromType(MainActivity.this, mPageAr_page_array, secondTvString, label, tv, mList_gpsBtn_list, pageId, buttonId);
        }
    }

    /**
     * Picks the day or night palette from preferences, applies brightness, then paints the main
     * background, the action bar texts, border, padding and overflow button, and the background of
     * every slot. The style string controls the outline fill colors, and the round-corner
     * preference switches between the two drawable layouts, each built from fresh objects per
     * slot.
     */
    public void setColors(Boolean day) {
        
	    SharedPreferences SP_preferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
	    Resources res = SmartCarDock.getContext().getResources();

	    // Fully transparent color and a faint shaded color, the latter used as the slot fill when
	    // the background itself is a gradient.
	    int transparent = Color.parseColor("#00000000");
	    int shad_transparent = Color.parseColor("#0D000000");
	    
	    // Day values are read first; for night each one is overwritten below.
	    int appColor =  SP_preferences.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_DAY),                			res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_DAY));
	    int textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_DAY),               			res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_DAY));
	    int feedbackColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_DAY),               	res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_DAY));
	    int lineColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_LINE_COLOR_DAY),                  res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_DAY));
	    int draggingColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_DAY),               res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_DAY));
	    String colorStyle = SP_preferences.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_DAY),                 res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
	    Boolean gradientDiagonal_background = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_DAY), res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_DAY));
	    Boolean gradientDiagonal_button = 	SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_DAY),     res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_DAY));
	    int solidColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_DAY),                				res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_DAY));
	    int gradientTop_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_DAY),              	res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_DAY));
	    int gradientBottom_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_DAY),  			res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_DAY));
	    int gradientTop_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY), 					res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_DAY));
	    int gradientBottom_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY), 				res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_DAY));
	    int brightness = SP_preferences.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_DAY),    res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_DAY));
	    Boolean automaticBrightness = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_DAY),    res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_DAY));
	    Boolean actionBarBorder = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_DAY),    res.getBoolean(R.bool.DEFAULT_PREF_ACTION_BAR_BORDER_DAY));
	    Boolean actionBar_enabledText = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),    res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
	    int actionBar_textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),   res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));

        if (!day) {
        	
    	    appColor = 				SP_preferences.getInt(res.getString(R.string.KEY_PREF_APP_COLOR_NIGHT),              	res.getInteger(R.integer.DEFAULT_PREF_APP_COLOR_NIGHT));
    	    textColor = 			SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_NIGHT));
    	    feedbackColor = 		SP_preferences.getInt(res.getString(R.string.KEY_PREF_FEEDBACK_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_FEEDBACK_COLOR_NIGHT));
    	    lineColor =  			SP_preferences.getInt(res.getString(R.string.KEY_PREF_LINE_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_LINE_COLOR_NIGHT));
    	    draggingColor = 		SP_preferences.getInt(res.getString(R.string.KEY_PREF_DRAGGING_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_DRAGGING_COLOR_NIGHT));
    	    colorStyle = 			SP_preferences.getString(res.getString(R.string.KEY_PREF_BUTTON_STYLE_NIGHT),               res.getString(R.string.DEFAULT_PREF_BUTTON_STYLE));
    	    gradientDiagonal_background = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT), 	res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BACKGROUND_NIGHT));
    	    gradientDiagonal_button = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_GRAD_DIAGONAL_BUTTON_NIGHT),   	res.getBoolean(R.bool.DEFAULT_PREF_GRAD_DIAGONAL_BUTTON_NIGHT));
    	    solidColor = 			SP_preferences.getInt(res.getString(R.string.KEY_PREF_SOLID_COLOR_NIGHT),             		res.getInteger(R.integer.DEFAULT_PREF_SOLID_COLOR_NIGHT));
    	    gradientTop_button =  	SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_TOP_COLOR_NIGHT),             	res.getInteger(R.integer.DEFAULT_PREF_GRAD_TOP_COLOR_NIGHT));
    	    gradientBottom_button = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BOTTOM_COLOR_NIGHT),           	res.getInteger(R.integer.DEFAULT_PREF_GRAD_BOTTOM_COLOR_NIGHT));
    	    gradientTop_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT),     		res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_TOP_COLOR_NIGHT));
    	    gradientBottom_background = SP_preferences.getInt(res.getString(R.string.KEY_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT),    	res.getInteger(R.integer.DEFAULT_PREF_GRAD_BACKGROUND_BOTTOM_COLOR_NIGHT));
    	    brightness = SP_preferences.getInt(res.getString(R.string.KEY_PREF_BRIGHTNESS_NIGHT),    res.getInteger(R.integer.DEFAULT_PREF_BRIGHTNESS_NIGHT));
    	    automaticBrightness = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_AUTOMATIC_NIGHT),    res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_AUTOMATIC_NIGHT));
    	    actionBarBorder = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ACTION_BAR_BORDER_NIGHT),    res.getBoolean(R.bool.DEFAULT_PREF_ACTION_BAR_BORDER_NIGHT));
    	    actionBar_enabledText = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED),    res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
    	    actionBar_textColor = SP_preferences.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT),   res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));
    	    
            // Fixed night colors used for screenshots
            if(Constants.SHOW_GRADIENT_BUTTONS_NIGHT_FOR_SCREENSHOT) {
            	actionBar_enabledText = false;
        		colorStyle = res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT);
        		gradientDiagonal_button = false; 
        		actionBar_textColor = 0xffffffff;
        		gradientBottom_button = 0xff003f30;
            }
            if(Constants.SHOW_SOLID_BUTTONS_NIGHT_FOR_SCREENSHOT) {
            	actionBar_enabledText = true;
            	textColor = 0xff00ff21;
        		colorStyle = res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID);
        		lineColor = 0xff002eff;
        		solidColor = 0xff000000;
        		actionBar_textColor = 0xffff0000;
            }
        }
        
        // With brightness control on, the palette's brightness is applied, with mode 1 for
        // automatic and 0 for manual.
        Boolean brightnessControl = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), 	res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));
        if(brightnessControl) {
            if(automaticBrightness) {
                AppUtils.setBrightnessWithActivity(MainActivity.this, this, brightness, 1);
        	}
            else {
            	AppUtils.setBrightnessWithActivity(MainActivity.this, this, brightness, 0);
            }
        }
        
        Boolean roundCorners = SP_preferences.getBoolean(res.getString(R.string.KEY_PREF_ROUND_CORNERS),   		 	res.getBoolean(R.bool.DEFAULT_PREF_ROUND_CORNERS));
        
	    Boolean gradientBackground = false;
        
        // Resolves the outline fill from the style. Same: top and bottom both become the app
        // color. Solid: bottom becomes the solid color, giving a flat solid fill. Any other style:
        // the solid color takes the top gradient color, so outlines run from the top to the bottom
        // gradient color. The outline drawables always use solidColor as first and
        // gradientBottom_button as second color.
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SAME))) {
        	gradientBottom_button = appColor;
        	gradientTop_button = gradientBottom_button;
        }
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_SOLID))) {
        	gradientBottom_button = solidColor;
        }
        else {
        	solidColor = gradientTop_button;
        }
        // Gradient background style paints the main layout with a gradient and gives slots the
        // faint fill.
        if(colorStyle.equals(res.getString(R.string.VALUE_BUTTON_COLOR_STYLE_GRADIENT_BACKGROUND))) {
        	gradientBackground = true;
        }

		// Set colors!
		
        if (!gradientBackground) {
			mLL_activityMainLayout.setBackgroundColor(appColor);
        }
		else {
			GradientDrawable gradient_drawable_background;
			// The diagonal preference changes the gradient direction from top-to-bottom to
			// top-right to bottom-left.
			if (gradientDiagonal_background)
				gradient_drawable_background = new GradientDrawable(Orientation.TR_BL, new int[] {gradientTop_background, gradientBottom_background});
			else
				gradient_drawable_background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {gradientTop_background, gradientBottom_background});

		    gradient_drawable_background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		    mLL_activityMainLayout.setBackgroundDrawable(gradient_drawable_background);
		}
			
		// A separate action bar text color is used only when its enable preference is set;
		// otherwise the slot text color is reused.
		if(!actionBar_enabledText) {
			mTV_action_bar_appname.setTextColor(textColor);
			mTV_currentLocationCity.setTextColor(textColor);
			mTV_currentLocationStreet.setTextColor(textColor);
			mTV_PageNumber.setTextColor(textColor);
		}
		else {
			mTV_action_bar_appname.setTextColor(actionBar_textColor);
			mTV_currentLocationCity.setTextColor(actionBar_textColor);
			mTV_currentLocationStreet.setTextColor(actionBar_textColor);
			mTV_PageNumber.setTextColor(actionBar_textColor);
		}
		LinearLayout ll_actionBarContainer = (LinearLayout) mAB_actionBar.getCustomView();
		RelativeLayout rl_actionBarContainer = (RelativeLayout) ll_actionBarContainer.getChildAt(0);
		LinearLayout ll_actionBarTitleLayout = (LinearLayout) rl_actionBarContainer.getChildAt(2);
	
 		float pad_floatValue = 2.35f;
 		
 		// Padding of 2.35 dp is converted to pixels and applied on top, right and bottom of the
 		// action bar container.
 		int pad_value = AppUtils.getPixelFromDpi(pad_floatValue, MainActivity.this);
		rl_actionBarContainer.setPadding(0, pad_value, pad_value, pad_value);

 		// With a border, the bar gets a 1.35 dp stroke in the line color, rounded when round
 		// corners are on; without a border, negative padding pulls the container out by the pad
 		// value and the stroke width is 0.
 		if(actionBarBorder) {
 			if(roundCorners) {
 		 		ll_actionBarContainer.setPadding(0, 0, 0, 0);
 		 		
 		 		GradientDrawable gd_roundcorners = new GradientDrawable(Orientation.TOP_BOTTOM, new int[]{appColor, appColor});
 			    gd_roundcorners.setGradientType(GradientDrawable.LINEAR_GRADIENT);
 			    gd_roundcorners.setStroke(AppUtils.getPixelFromDpi(1.35f, MainActivity.this), lineColor);

 			    float round_value = Constants.BTN_CORNER_RADIUS;
 			    int round_pixel_value = AppUtils.getPixelFromDpi(round_value, MainActivity.this);
 		 		
 		 		gd_roundcorners.setCornerRadius(round_pixel_value);
 				rl_actionBarContainer.setBackgroundDrawable(gd_roundcorners);
 				ll_actionBarContainer.setBackgroundColor(appColor);
 			}
 			else {
 		 		ll_actionBarContainer.setPadding(0, 0, 0, 0);

 		 		GradientDrawable gradient_drawable_actionBarBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {appColor, appColor});
	 		    gradient_drawable_actionBarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
	 		    gradient_drawable_actionBarBackground.setStroke(AppUtils.getPixelFromDpi(1.35f, MainActivity.this), lineColor);
	 		    
	 		    rl_actionBarContainer.setBackgroundDrawable(gradient_drawable_actionBarBackground);
 			}
 		}
 		else {
	 		ll_actionBarContainer.setPadding(-pad_value, -pad_value, -pad_value, 0);
	 		
	 		GradientDrawable gradient_drawable_actionBarBackground = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {appColor, appColor});
 		    gradient_drawable_actionBarBackground.setGradientType(GradientDrawable.LINEAR_GRADIENT);
 		    gradient_drawable_actionBarBackground.setStroke(AppUtils.getPixelFromDpi(0.0f, MainActivity.this), lineColor);
 		    
 		    rl_actionBarContainer.setBackgroundDrawable(gradient_drawable_actionBarBackground);
 		}

 		ll_actionBarTitleLayout.setBackgroundColor(Color.TRANSPARENT);	// Invisible interior border to the title

 		// The overflow bars are redrawn with the app color as fill and the chosen text color.
 		if(!actionBar_enabledText) {
 			drawOverflowButton(appColor, textColor, feedbackColor);
 		}
 		else {
 			drawOverflowButton(appColor, actionBar_textColor, feedbackColor);
 		}
        
        // Each slot gets fresh state-list drawables; a shared drawable instance would share state
        // across all slots.
        for(int i=0; i<mPageAr_page_array.length; i++) {
        	for(int j=0; j<mPageAr_page_array[i].image_buttons.length; j++) {
        		mPageAr_page_array[i].text_views[j].setTextColor(textColor);
        		mPageAr_page_array[i].second_textViews[j].setTextColor(textColor);
        		mPageAr_page_array[i].index_textViews[j].setTextColor(textColor);

        		StateListDrawable sld_imageButton = new StateListDrawable();
        		StateListDrawable sld_actionButton = new StateListDrawable();
        		StateListDrawable sld_secondText = new StateListDrawable();
        		StateListDrawable sld_textView = new StateListDrawable();
        		ColorDrawable cd_button_pressed = new ColorDrawable(feedbackColor);
        		ColorDrawable cd_action_view_pressed = new ColorDrawable(feedbackColor);
        		ColorDrawable cd_second_text_pressed = new ColorDrawable(feedbackColor);
        		ColorDrawable cd_button_unpressed = new ColorDrawable(gradientBottom_button);
        		ColorDrawable cd_border_unpressed = new ColorDrawable(gradientBottom_button);

        		// The slot's outer container gets the app color, or the faint fill when the
        		// background is a gradient.
        		if (!gradientBackground) {
        			mPageAr_page_array[i].container_layouts[j].setBackgroundColor(appColor);
        		}
        		else {
        			float borderThickness = AppUtils.getPixelFromDpi(Constants.BTN_STROKE_WIDTH, MainActivity.this);

        			GradientDrawable gradient_drawable_background = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			gradient_drawable_background.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gradient_drawable_background.setCornerRadius(0.0f);

        			mPageAr_page_array[i].container_layouts[j].setBackgroundDrawable(gradient_drawable_background);
        		}

        		// The stroke width is used both as the outline stroke and as container padding, so
        		// the stroke stays inside the slot.
        		int padding_value = AppUtils.getPixelFromDpi(Constants.BTN_STROKE_WIDTH, MainActivity.this);
        		// Rounded layout: an outline with the corner radius on the whole slot, a top part
        		// that rounds the upper corners, and a bottom text cell that rounds the lower
        		// corners. Inner margins are twice the stroke width, for example 4 px for a 2 px
        		// stroke, keeping pressed highlights inside the rounded border.
        		if(roundCorners) {
        			int round_pixel_value = AppUtils.getPixelFromDpi(Constants.BTN_CORNER_RADIUS, MainActivity.this);
        			mPageAr_page_array[i].container_layouts[j].setPadding(padding_value, padding_value, padding_value, padding_value);

        			// Exterior: border around the whole button
        			GradientDrawable gd_outlineRoundRect;
        			if(gradientBackground) {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			}
        			else if(gradientDiagonal_button) {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TR_BL, new int[] {solidColor, gradientBottom_button});
        			}
        			else {
        				gd_outlineRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {solidColor, gradientBottom_button});
        			}
        			gd_outlineRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_outlineRoundRect.setStroke(padding_value, lineColor);
        			float round_value = round_pixel_value;
        			gd_outlineRoundRect.setCornerRadius(round_value);
        			mPageAr_page_array[i].button_layouts[j].setBackgroundDrawable(gd_outlineRoundRect);

        			// Upper part: inner layout, image button and second text
        			GradientDrawable gd_emptyRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_emptyRoundRect.setStroke(0, lineColor);
        			float[] roundingCornersTop = {round_value, round_value, round_value, round_value, round_value, 0.0f, 0.0f, 0.0f, 0.0f};
        			gd_emptyRoundRect.setCornerRadii(roundingCornersTop);

        			GradientDrawable gd_pressedRoundRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedRoundRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_pressedRoundRect.setStroke(0, lineColor);
        			gd_pressedRoundRect.setCornerRadii(roundingCornersTop);

        			// The pressed state is added before the empty state set, because a
        			// StateListDrawable uses the first matching entry and an empty set matches
        			// every state.
        			sld_actionButton.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			sld_actionButton.addState(new int[] {      					}, gd_emptyRoundRect.getCurrent());
        			mPageAr_page_array[i].inner_layouts[j].setBackgroundDrawable(sld_actionButton);

        			LinearLayout.LayoutParams llparam_button = (LinearLayout.LayoutParams) mPageAr_page_array[i].inner_layouts[j].getLayoutParams();
        			int margin_value = padding_value*2;
        			llparam_button.setMargins(margin_value, margin_value, margin_value, 0);

        			sld_imageButton.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			// The unpressed entry is null, so the image button has no background at rest
        			// and shows the outline behind it.
        			sld_imageButton.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].image_buttons[j].setBackgroundDrawable(sld_imageButton);

        			sld_secondText.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRect.getCurrent());
        			sld_secondText.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].second_textViews[j].setBackgroundDrawable(sld_secondText);

        			// Lower part: text cell
        			GradientDrawable gd_emptyRoundRectFill = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRoundRectFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			float[] roundingCornersFill = {0.0f, 0.0f, 0.0f, 0.0f, round_value, round_value, round_value, round_value, round_value};
        			gd_emptyRoundRectFill.setCornerRadii(roundingCornersFill);

        			GradientDrawable gd_pressedRoundRectFill = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedRoundRectFill.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_pressedRoundRectFill.setCornerRadii(roundingCornersFill);

        			sld_textView.addState(new int[] {android.R.attr.state_pressed}, gd_pressedRoundRectFill.getCurrent());
        			sld_textView.addState(new int[] {      					}, gd_emptyRoundRectFill.getCurrent());
        			mPageAr_page_array[i].text_views[j].setBackgroundDrawable(sld_textView);

        			((LinearLayout.LayoutParams) mPageAr_page_array[i].text_views[j].getLayoutParams()).setMargins(margin_value, 0, margin_value, margin_value);
        		}
        		else {
        			// Square layout: no container padding, margins equal to one stroke width, and
        			// plain color highlights when pressed.
        			mPageAr_page_array[i].container_layouts[j].setPadding(0, 0, 0, 0);

        			GradientDrawable gd_outlineRect;
        			// With a gradient background the outline fill is the faint color in either
        			// direction; otherwise the diagonal preference chooses the direction.
        			if(gradientDiagonal_button && !gradientBackground) {
        				gd_outlineRect = new GradientDrawable(Orientation.TR_BL, new int[] {solidColor, gradientBottom_button});
        			}
        			else if(!gradientDiagonal_button && !gradientBackground) {
        				gd_outlineRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {solidColor, gradientBottom_button});
        			}
        			else {
        				gd_outlineRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {shad_transparent, shad_transparent});
        			}
        			gd_outlineRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			gd_outlineRect.setStroke(padding_value, lineColor);
        			mPageAr_page_array[i].button_layouts[j].setBackgroundDrawable(gd_outlineRect);

        			GradientDrawable gd_emptyRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			sld_actionButton.addState(new int[] {android.R.attr.state_pressed}, cd_action_view_pressed.getCurrent());
        			sld_actionButton.addState(new int[] {      					}, gd_emptyRect.getCurrent());
        			mPageAr_page_array[i].inner_layouts[j].setBackgroundDrawable(sld_actionButton);
        			((LinearLayout.LayoutParams) mPageAr_page_array[i].inner_layouts[j].getLayoutParams()).setMargins(padding_value, padding_value, padding_value, 0);

        			sld_imageButton.addState(new int[] {android.R.attr.state_pressed}, cd_button_pressed.getCurrent());
        			sld_imageButton.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].image_buttons[j].setBackgroundDrawable(sld_imageButton);

        			sld_secondText.addState(new int[] {android.R.attr.state_pressed}, cd_second_text_pressed.getCurrent());
        			sld_secondText.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].second_textViews[j].setBackgroundDrawable(sld_secondText);

        			GradientDrawable gd_emptyTextRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {transparent, transparent});
        			gd_emptyTextRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			GradientDrawable gd_pressedTextRect = new GradientDrawable(Orientation.TOP_BOTTOM, new int[] {feedbackColor, feedbackColor});
        			gd_pressedTextRect.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        			sld_textView.addState(new int[] {android.R.attr.state_pressed}, gd_pressedTextRect.getCurrent());
        			sld_textView.addState(new int[] {      					}, gd_emptyTextRect.getCurrent());
        			mPageAr_page_array[i].text_views[j].setBackgroundDrawable(sld_textView);
        			((LinearLayout.LayoutParams) mPageAr_page_array[i].text_views[j].getLayoutParams()).setMargins(padding_value, 0, padding_value, padding_value);
        		}

        		// A third child in the inner layout is a widget host view added by createWidget;
        		// it gets the same pressed highlight.
        		if(mPageAr_page_array[i].inner_layouts[j].getChildCount() == 3) {
        			StateListDrawable sld_thirdChild = new StateListDrawable();
        			ColorDrawable cd_thirdChild_pressed = new ColorDrawable(feedbackColor);
        			sld_thirdChild.addState(new int[] {android.R.attr.state_pressed}, cd_thirdChild_pressed.getCurrent());
        			sld_thirdChild.addState(new int[] {      					}, null);
        			mPageAr_page_array[i].inner_layouts[j].getChildAt(2).setBackgroundDrawable(sld_thirdChild);
        		}
        		// A third child in the button layout is a text view and takes the text color.
        		if(mPageAr_page_array[i].button_layouts[j].getChildCount() > 2) {
        			((TextView) mPageAr_page_array[i].button_layouts[j].getChildAt(2)).setTextColor(textColor);
        		}
        	}
        }
	}

    /**
     * Draws the overflow icon as three horizontal bars into a new bitmap and sets a pressed-color
     * selector as its background. Example with the values 18, 42, 2 and 4 px: top_top = 21 - 1 - 4
     * - 2 = 14, so the bars span rows 14 to 16, 20 to 22 and 26 to 28, with the middle bar
     * centered on row 21.
     */
    public void drawOverflowButton( int color_fill, int color_stroke, int color_pressed){
        // Get overflow button.
        ImageButton mIBTN_overflowButton = (ImageButton)((RelativeLayout)((LinearLayout)mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(3);
        int width_button   = AppUtils.getPixelFromDpi(18.0F,this);
        int height_button  = AppUtils.getPixelFromDpi(42.0F,this);
        int height_bar     = AppUtils.getPixelFromDpi(2.0F,this);
        int distance_bars  = AppUtils.getPixelFromDpi(4.0F,this);
        // Bars are centered horizontally and 18 bar heights wide.
        int left_x         = width_button / 2 - height_bar * 18 / 2;
        // In the same example left_x is -9 and right_x is 27, wider than the 18 px bitmap, so the
        // canvas clips each bar to the full bitmap width.
        int right_x        = width_button / 2 + height_bar * 18 / 2;
        int top_top        = height_button / 2 - height_bar / 2 - distance_bars - height_bar;
        int bottom_top     = top_top + height_bar;
        int top_middle     = top_top    + height_bar + distance_bars;
        int bottom_middle  = top_middle + height_bar;
        int top_bottom     = top_middle + height_bar + distance_bars;
        int bottom_bottom  = top_bottom + height_bar;
        Bitmap bmp         = Bitmap.createBitmap(width_button,height_button,Bitmap.Config.ARGB_8888);

        Canvas  canvas1 = new Canvas(bmp);
        Paint   paint1  = new Paint();
        Rect    rect1   = new Rect(left_x, top_top, right_x, bottom_top);
        paint1.setColor(color_fill);
        canvas1.drawRect(rect1, paint1);
        // Each bar is drawn first in the fill color, then again in the stroke color over the same
        // rectangle.
        paint1.setColor(color_stroke);
        paint1.setStrokeWidth(3);
        canvas1.drawRect((float)left_x, (float)top_top, (float)right_x, (float)bottom_top, paint1);
        Canvas  canvas2 = new Canvas(bmp);
        Paint   paint2  = new Paint();
        Rect    rect2   = new Rect(left_x, top_middle, right_x, bottom_middle);
        paint2.setColor(color_fill);
        canvas2.drawRect(rect2, paint2);
        paint2.setColor(color_stroke);
        paint2.setStrokeWidth(3);
        canvas2.drawRect((float)left_x, (float)top_middle, (float)right_x, (float)bottom_middle, paint2);
        Canvas  canvas3 = new Canvas(bmp);
        Paint   paint3  = new Paint();
        Rect    rect3   = new Rect(left_x, top_bottom, right_x, bottom_bottom);
        paint3.setColor(color_fill);
        canvas3.drawRect(rect3, paint3);
        paint3.setColor(color_stroke);
        paint3.setStrokeWidth(3);
        canvas3.drawRect((float)left_x, (float)top_bottom, (float)right_x, (float)bottom_bottom, paint3);
        mIBTN_overflowButton.setImageBitmap(bmp);
        // Pressed shows the pressed color; otherwise no background.
        StateListDrawable selectorState = new StateListDrawable();
        ColorDrawable  draw_pressed = new ColorDrawable(color_pressed);
        ColorDrawable  draw_normal = new ColorDrawable(color_fill);
        selectorState.addState(new int[] {android.R.attr.state_pressed}, draw_pressed.getCurrent());
        selectorState.addState(new int[] {},null);
        mIBTN_overflowButton.setBackgroundDrawable(selectorState);
    }

    /** Show or hide the page number. **/
    public void showOrHidePageNumber(Boolean showPageNumber) {
        // Showing the number also hides the action bar image and puts the title layout right of
        // the number.
        if(showPageNumber) {
            mTV_PageNumber.setVisibility(View.VISIBLE);
            // Current page number.
            String thisPageNumber = String.valueOf(mVP_viewPager.getCurrentItem() + 1);
            mTV_PageNumber.setText(thisPageNumber);
            // Hide image.
            mIV_actionBarImageView.setVisibility(View.GONE);
            // Update contentview to have correct placement relative to pagenumber.
            LinearLayout mLL_contentLayout  = ((LinearLayout) ((RelativeLayout) ((LinearLayout) mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(2));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLL_contentLayout.getLayoutParams();
            params.addRule(RelativeLayout.RIGHT_OF, mTV_PageNumber.getId());
            mLL_contentLayout.setLayoutParams(params);
        // Voice recog mode active? then, we need to show the page number.
        } else {
            // Hiding is skipped while voice mode is on, so the page number stays visible in that
            // mode.
            SharedPreferences mSP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
            Resources mRes_res = SmartCarDock.getContext().getResources();
            Boolean needed_voiceReco = mSP_sharedPrefs.getBoolean(mRes_res.getString(R.string.KEY_PREF_VOICE_MODE_ENABLED), mRes_res.getBoolean(R.bool.DEFAULT_PREF_VOICE_MODE_ENABLED));
            if(!needed_voiceReco){
                // Hide page number.
                mTV_PageNumber.setVisibility(View.GONE);
                // Show image.
                mIV_actionBarImageView.setVisibility(View.VISIBLE);
                // Update contentview to have correct placement relative to the image.
                LinearLayout mLL_contentLayout  = ((LinearLayout) ((RelativeLayout) ((LinearLayout) mAB_actionBar.getCustomView()).getChildAt(0)).getChildAt(2));
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mLL_contentLayout.getLayoutParams();
                params.addRule(RelativeLayout.RIGHT_OF, mIV_actionBarImageView.getId());
                mLL_contentLayout.setLayoutParams(params);
            }
        }
    }

    /** Save current state. **/
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Dialog flags are saved first, then the current page index, which onRestoreInstanceState
        // applies before it reopens dialogs.
        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onSaveInstanceState: Start");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
        // Let the superclass save the view hierarchy.
        super.onSaveInstanceState(outState);

        // Dialogs.
        savingDialogs(outState);

        // Save current page.
        outState.putInt("CURRENT_PAGE", mVP_viewPager.getCurrentItem());

        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onSaveInstanceState: End");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
    }

    private void savingButtonStuff(Bundle outState) {
        for(int i = 0 ; i < mPageAr_page_array.length ; i++){
            for(int j = 0 ; j < mPageAr_page_array[i].image_buttons.length; j ++) {
                // Button image.
                BitmapDrawable btnImageDrawable = null;
                try{
                    btnImageDrawable = (BitmapDrawable)mPageAr_page_array[i].image_buttons[j].getDrawable();
                } catch (Exception e){
                }

                if(btnImageDrawable != null) {
                    Bitmap btnImage = btnImageDrawable.getBitmap();
                    outState.putParcelable(("IMG_OF_BUTTON" + j + "PAGE" + i), btnImage );
                }
                // Text.
                String text = (String)mPageAr_page_array[i].text_views[j].getText();
                outState.putString("TEXT_BTN" + j + "PAGE" + i, text);
                // Action.
                String action = (String)mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_ACTION);
                outState.putString("ACTION_BTN" + j + "PAGE" + i, action);
                // Image tag.
                String image_tag = (String)mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_IMAGE);
                outState.putString("IMG_TAG_BTN" + j + "PAGE" + i, image_tag);
                // Shortcut.
                Intent shortcut = (Intent) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_SHORTCUT);
                outState.putParcelable("SHORTCUT_TAG_BTN" + j + "PAGE" + i, shortcut);
                // Second textview.
                String second_tv_tag = (String) mPageAr_page_array[i].second_textViews[j].getTag(R.string.TAG_BTN_SECOND_TV);
                outState.putString("SECOND_TAG_BTN" + j + "PAGE" + i, second_tv_tag);
                // Widget.
                String widget_tag = (String) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_WIDGET);
                outState.putString("WIDGET_TAG_BTN" + j + "PAGE" + i, widget_tag);
            }
        }
    }

    /**
     * Writes a true flag for each open dialog, plus the slot index for slot dialogs and the extra
     * state some dialogs need. Keys missing from the bundle read back as false, so closed dialogs
     * need no entry.
     */
    private void savingDialogs(Bundle outState) {
        if(mBool_mainDialogOpen){
            outState.putBoolean("MAIN_DLG_OPEN",true);
            outState.putInt("MAIN_DLG_OPEN_VIEW_ID",mInt_mainDialogOpenViewID);
        }
        if(mBool_velocityDialogOpen){
            outState.putBoolean("VELOCITY_DLG_OPEN",true);
            outState.putInt("VELOCITY_DLG_OPEN_VIEW_ID",mInt_velocityDialogViewID);
        }
        if(mBool_heightDialogOpen){
            outState.putBoolean("HEIGHT_DLG_OPEN",true);
            outState.putInt("HEIGHT_DLG_OPEN_VIEW_ID",mInt_heightDialogViewID);
        }
        if(mBool_compassDialogOpen){
            outState.putBoolean("COMPASS_DLG_OPEN",true);
            outState.putInt("COMPASS_DLG_OPEN_VIEW_ID",mInt_compassDialogViewID);
        }
        if(mBool_timeDialogOpen){
            outState.putBoolean("TIME_DLG_OPEN",true);
            outState.putInt("TIME_DLG_OPEN_VIEW_ID",mInt_timeDialogViewID);
        }
        if(mBool_dateDialogOpen){
            outState.putBoolean("DATE_DLG_OPEN",true);
            outState.putInt("DATE_DLG_OPEN_VIEW_ID",mInt_dateDialogViewID);
        }
        if(mBool_extraBtnDialogOpen){
            outState.putBoolean("EXTRA_BTN_DLG_OPEN",true);
            outState.putInt("EXTRA_BTN_DLG_OPEN_VIEW_ID",mInt_extraBtnDialogViewID);
        }
        if(mBool_appListDialogOpen){
            outState.putBoolean("APP_LIST_DLG_OPEN",true);
            outState.putInt("APP_LIST_DLG_OPEN_VIEW_ID",mInt_appListDialogViewID);
        }
        if(mBool_shortcutListDialogOpen){
            outState.putBoolean("SHORTCUT_LIST_DLG_OPEN",true);
            outState.putInt("SHORTCUT_LIST_DLG_OPEN_VIEW_ID",mInt_shortcutListDialogViewID);
        }
        if(mBool_widgetListDialogOpen){
            outState.putBoolean("WIDGET_LIST_DLG_OPEN",true);
            outState.putInt("WIDGET_LIST_DLG_OPEN_VIEW_ID",mInt_widgetListDialogViewID);
        }
        if(mBool_editLabelDialogOpen){
            outState.putBoolean("EDIT_LABEL_DLG_OPEN",true);
            outState.putInt("EDIT_LABEL_DLG_OPEN_VIEW_ID",mInt_editLabelDialogViewID);
        }
        if(mBool_changingPictureNotAllowedDialogOpen){
            outState.putBoolean("CHANGING_PICTURE_NOT_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_addingWidgetNotAllowedDialogOpen){
            outState.putBoolean("ADDING_WIDGET_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_onlyTwoWidgetsAllowedDialogOpen){
            outState.putBoolean("ONLY_TWO_WIDGETS_ALLOWED_DLG_OPEN",true);
        }
        if(mBool_pictureTooLargeDialogOpen){
            outState.putBoolean("PICTURE_TOO_LARGE_DLG_OPEN",true);
        }
        if(mBool_launchingAppOrShortcutFailedDialogOpen){
            outState.putBoolean("LAUNCHING_APP_OR_SHORTCUT_FAILED_DLG_OPEN", true);
        }
        if(mBool_playBtnNeedsPlayerDialogOpen){
            outState.putBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_DLG_OPEN",true);
            // The checkbox must have been set through setPlayBtnNeedsPlayerDialogCheckbox whenever
            // this dialog's flag is true.
            outState.putBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_IS_CHECKED", mCB_playBtnNeedsPlayerDialogCheckbox.isChecked());
        }
        if(mBool_launchingVoiceCommandFailedDialogOpen){
            outState.putBoolean("LAUNCHING_VOICE_COMMAND_FAILED_DLG_OPEN",true);
        }
        if(mBool_buyingProDialogOpen){
            outState.putBoolean("BUYING_DLG_OPEN",true);
        }
        if(mBool_thxForUpgradeDialogOpen){
            outState.putBoolean("THX_UPGRADE_DLG_OPEN",true);
        }
        if(mBool_errorPurchasingDialogOpen){
            outState.putBoolean("ERROR_PURCHASING_DLG_OPEN",true);
            outState.putString("ERROR_PURCHASING_DLG_ERROR",mString_purchaseError);
        }
        if(mBool_errorAuthenticityPurchasingDialogOpen){
            outState.putBoolean("ERROR_AUTHENTICITY_PURCHASING_DLG_OPEN",true);
        }
        if(mBool_errorSettingUpIabDialogOpen){
            outState.putBoolean("ERROR_SETTING_UP_IAB_DLG_OPEN",true);
            outState.putString("ERROR_SETTING_UP_IAB_ERROR",mString_settingUpIabError);
        }
        if(mBool_dataUsageDlgOpen) {
            outState.putBoolean("DATA_USAGE_DLG_OPEN", true);
        }
    }

    /** Restore state. **/
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if(Constants.SHOW_LOGS){
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onRestoreInstanceState: Start");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
        // The page is restored first because slot dialogs find their slot on the current page.
        SmartCarDock mAPP_app = (SmartCarDock)SmartCarDock.getContext();

        // Always call the superclass so it can restore the view hierarchy
        super.onRestoreInstanceState(savedInstanceState);
        Resources mRes_res = SmartCarDock.getContext().getResources();

        // Current page.
        int current_page = savedInstanceState.getInt("CURRENT_PAGE");
        // A missing key reads as 0, the first page.
        mVP_viewPager.setCurrentItem(current_page);

        restoringDialogs(savedInstanceState);

        if(Constants.SHOW_LOGS) {
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
            Log.d("SCD", "onRestoreInstanceState: End");
            Log.d("SCD", "$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$$ \n\n");
        }
    }

    private void restoringButtonStuff(Bundle savedInstanceState) {
        for(int i = 0 ; i < mPageAr_page_array.length ; i++){
            for(int j = 0 ; j < mPageAr_page_array[i].image_buttons.length; j ++) {
                // Button image.
                Bitmap btnImage = savedInstanceState.getParcelable("IMG_OF_BUTTON" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setImageBitmap(btnImage);
                // Text.
                String text = savedInstanceState.getString("TEXT_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].text_views[j].setText(text);
                // Action.
                String action = savedInstanceState.getString("ACTION_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_ACTION, action);
                // Image tag.
                String image_tag = savedInstanceState.getString("IMG_TAG_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_IMAGE, image_tag);
                // Shortcut.
                Intent shortcut = savedInstanceState.getParcelable("SHORTCUT_TAG_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_SHORTCUT, shortcut);
                // Second textview.
                String second_tv_tag = savedInstanceState.getString("SECOND_TAG_BTN" + j + "PAGE" + i);
                if(second_tv_tag != null && !second_tv_tag.isEmpty()){
                    restoreSecondTVs(i,j,second_tv_tag);
                }
                // Widget.
                String widget_tag = savedInstanceState.getString("WIDGET_TAG_BTN" + j + "PAGE" + i);
                mPageAr_page_array[i].image_buttons[j].setTag(R.string.TAG_BTN_WIDGET, widget_tag);
                if(widget_tag!=null && !widget_tag.isEmpty()) {
                    // Restore widget.
                    Intent intent = getIntentExtrasFromString(widget_tag);
                    createWidget(intent,j,i,true);
                }
            }
        }
    }

	// needed for restoring dialogs
	private void restoringDialogs(Bundle savedInstanceState) {
		// Slot indexes saved with the dialogs are looked up on the restored current page. For
		// example a saved index 3 with current page 1 reopens the dialog for page 1, slot 3.
		// Several dialogs can reopen if several flags were saved.
		final int currentItemID = mVP_viewPager.getCurrentItem();
		ImageButton temp = null;
		if (savedInstanceState.getBoolean("MAIN_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("MAIN_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.showMainDialog(temp);
		}
		if (savedInstanceState.getBoolean("VELOCITY_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("VELOCITY_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Velocity");
		}
		if (savedInstanceState.getBoolean("HEIGHT_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("HEIGHT_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Height");
		}
		if (savedInstanceState.getBoolean("COMPASS_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("COMPASS_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Compass");
		}
		if (savedInstanceState.getBoolean("TIME_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("TIME_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Time");
		}
		if (savedInstanceState.getBoolean("DATE_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("DATE_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowSecondTVDialog(temp, "Date");
		}
		if (savedInstanceState.getBoolean("EXTRA_BTN_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("EXTRA_BTN_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowExtraBtnDialog(temp);
		}
		if (savedInstanceState.getBoolean("ADDING_WIDGET_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showAddingWidgetNotAllowedDialog();
		}
		if (savedInstanceState.getBoolean("ONLY_TWO_WIDGETS_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showOnlyTwoWidgetAllowedDialog();
		}
		if (savedInstanceState.getBoolean("PICTURE_TOO_LARGE_DLG_OPEN")) {
			mDM_mainDialogs.showNoPictureOrPictureTooLargeDialog();
		}
		if (savedInstanceState.getBoolean("APP_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("APP_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowAppListDialog(temp);
		}
		if (savedInstanceState.getBoolean("SHORTCUT_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("SHORTCUT_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowShortcutListDialog(temp);
		}
		if (savedInstanceState.getBoolean("WIDGET_LIST_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("WIDGET_LIST_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowWidgetListDialog(temp);
		}
		if (savedInstanceState.getBoolean("EDIT_LABEL_DLG_OPEN")) {
			final int viewId = savedInstanceState.getInt("EDIT_LABEL_DLG_OPEN_VIEW_ID");
			temp = mPageAr_page_array[currentItemID].image_buttons[viewId];
			mDM_mainDialogs.prepareAndShowLabelEditDialog(temp);
		}
		if (savedInstanceState.getBoolean("CHANGING_PICTURE_NOT_ALLOWED_DLG_OPEN")) {
			mDM_mainDialogs.showChangingPictureNotAllowedDialog();
		}
		if (savedInstanceState.getBoolean("LAUNCHING_APP_OR_SHORTCUT_FAILED_DLG_OPEN")) {
			mDM_mainDialogs.showLaunchingAppOrShortcutFailedDialog();
		}
		if (savedInstanceState.getBoolean("LAUNCHING_VOICE_COMMAND_FAILED_DLG_OPEN")) {
			mDM_mainDialogs.showLaunchingVoiceCommandFailedDialog();
		}
		if (savedInstanceState.getBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_DLG_OPEN")) {
			final Boolean checkboxState = savedInstanceState.getBoolean("PLAY_BTN_NEEDS_MUSIC_PLAYER_IS_CHECKED");
			mDM_mainDialogs.showPlayBtnNeedsPlayerDialog(checkboxState);
		}
		if (savedInstanceState.getBoolean("BUYING_DLG_OPEN")) {
			mDM_mainDialogs.showBuyingProDialog();
		}
		if (savedInstanceState.getBoolean("THX_UPGRADE_DLG_OPEN")) {
			mDM_mainDialogs.showThxForUpgradingDialog();
		}
		if (savedInstanceState.getBoolean("ERROR_PURCHASING_DLG_OPEN")) {
			final String error = savedInstanceState.getString("ERROR_PURCHASING_DLG_ERROR");
			mDM_mainDialogs.showErrorAtPurchasingDialog(error);
		}
		if (savedInstanceState.getBoolean("ERROR_AUTHENTICITY_PURCHASING_DLG_OPEN")) {
			mDM_mainDialogs.showAuthenticityErrorAtPurchasingDialog();
		}
		if (savedInstanceState.getBoolean("ERROR_SETTING_UP_IAB_DLG_OPEN")) {
			final String result = savedInstanceState.getString("ERROR_SETTING_UP_IAB_ERROR");
			mDM_mainDialogs.showErrorAtSettingUpPurchasing(result);
		}
		if (savedInstanceState.getBoolean("DATA_USAGE_DLG_OPEN")) {
			mDM_mainDialogs.showDataUsageDialog();
		}
	}

	/**
	 * Allocates a widget id and tries to bind it. If binding is allowed, a configure activity is
	 * started when the widget has one; otherwise the widget is placed right away in the slot the
	 * application object marks, with index 0 the slot and index 1 the page. If binding is not
	 * allowed, the system bind dialog is started, and its result calls this method again.
	 */
	public void addWidget(AppWidgetProviderInfo appWidget) {
		int appWidgetId = this.mAWH_AppWidgetHost.allocateAppWidgetId();
		if (this.mAppWidgetManager.bindAppWidgetIdIfAllowed(appWidgetId, appWidget.provider)) {
			if (appWidget.configure != null) {
				Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
				intent.setComponent(appWidget.configure);
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				// String resource ids act as request codes; onActivityResult switches on the same
				// ids.
				startActivityForResult(intent, R.string.REQUEST_CREATE_APPWIDGET);
			} else {
				final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
				Intent intent = new Intent();
				intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
				createWidget(intent, carDock.getbuttonIDToSetWidget()[0], carDock.getbuttonIDToSetWidget()[1], false);
			}
		} else {
			// binding not allowed yet, ask the user for permission
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_BIND);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, appWidget.provider);
			startActivityForResult(intent, R.string.REQUEST_PERMISSION_TO_CREATE_APPWIDGET);
		}
	}

	/**
	 * Handles a picker result: reads the widget id from the extras, then starts the widget's
	 * configure activity if it has one, or places it at once.
	 */
	public void configureWidget(Intent data) {
		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidget = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		if (appWidget.configure != null) {
			Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE);
			intent.setComponent(appWidget.configure);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			startActivityForResult(intent, R.string.REQUEST_CREATE_APPWIDGET);
		} else {
			final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
			createWidget(data, carDock.getbuttonIDToSetWidget()[0], carDock.getbuttonIDToSetWidget()[1], false);
		}
	}

	/**
	 * Places a widget into a slot. Any previous content is removed, then the host view is created
	 * and added as the third child of the inner layout, the image and second text are hidden, the
	 * label is set, and the extras are stored Base64 encoded in the database and the slot's widget
	 * tag. When the id no longer resolves to provider info, the slot shows a failure text and its
	 * widget data is cleared.
	 */
	public void createWidget(Intent data, int buttonIDToSetWidget, int whichPage, Boolean useOldLabel) {
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		Bundle extras = data.getExtras();
		int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo appWidgetInfo = this.mAppWidgetManager.getAppWidgetInfo(appWidgetId);
		ImageButton selectedButton = mPageAr_page_array[whichPage].image_buttons[buttonIDToSetWidget];

		// delete old stuff
		AppUtils.removeAllFromButton(m_sqlLiteDb, this, mVP_viewPager, mPageAr_page_array, selectedButton, whichPage, false);

		// add the hostview
		if (appWidgetInfo != null) {

			// The host's createView is expected to return MyAppWidgetHostView; the cast relies on
			// MyAppWidgetHost producing that type.
			MyAppWidgetHostView hostView = (MyAppWidgetHostView) mAWH_AppWidgetHost.createView(this, appWidgetId, appWidgetInfo);
			hostView.setAppWidget(appWidgetId, appWidgetInfo);
			// fill childviews
			selectedButton.setVisibility(View.GONE);
			LinearLayout layout = (LinearLayout) selectedButton.getParent();
			AutoResizeTextview tv_action = (AutoResizeTextview) layout.getChildAt(1);
			tv_action.setVisibility(View.GONE);

			LinearLayout preLayout = (LinearLayout) layout.getParent();
			TextView tv_label = (TextView) preLayout.getChildAt(1);

			Button_db dbButton = m_sqlLiteDb.getButton(buttonIDToSetWidget, whichPage);
			String newLabel = appWidgetInfo.label.toString();
			String oldLabel = dbButton.getLabel().toString();

			// useOldLabel is true when restoring from the database, so a renamed label survives
			// restarts; a fresh widget takes the provider's label and stores it in the row.
			if (!useOldLabel) {
				tv_label.setText(newLabel);
				dbButton.setLabel(newLabel);
			} else
				tv_label.setText(oldLabel);

			// delete old hostview if present
			if (layout.getChildCount() == 3) {
				MyAppWidgetHostView myHostView = (MyAppWidgetHostView) layout.getChildAt(2);
				removeWidget(myHostView,  whichPage,buttonIDToSetWidget);
			}

			// The host view becomes the third child, which is how other code detects a widget in
			// the slot.
			layout.addView(hostView);
			hostView.setOnLongClickListener(mLCL_longClickListener);
			hostView.setOnClickListener(mCL_clickListener);

			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this.getBaseContext());
			Resources resources = carDock.getResources();
			// give the hostview an empty background
			StateListDrawable drawableInput = new StateListDrawable();
			drawableInput.addState(new int[0], null);
			hostView.setBackgroundDrawable(drawableInput);

			// Only the extras are stored; they hold the widget id, which is all createWidget needs
			// when it rebuilds the widget.
			String intentString = getStringFromIntentExtras(data);
			// write to the buttons intent
			dbButton.setWidgetIntent(intentString);

			// write to db
			m_sqlLiteDb.updateButton(dbButton);

			// write to hidden tag
			selectedButton.setTag(R.string.TAG_BTN_WIDGET, intentString);

			// check if now not gps button, so delete
			AppUtils.removeFromGpsList(Arrays.asList(mPageAr_page_array[whichPage].image_buttons).indexOf(selectedButton), whichPage, mList_gpsBtn_list);

			// Dropping the GPS slot may let location updates stop or shrink.
			AddOrRemoveLocationUpdates();
		} else {
			final Resources resources = carDock.getResources();
			// The failure text stays in the slot until the user assigns something else.
			mPageAr_page_array[whichPage].image_buttons[buttonIDToSetWidget].setVisibility(View.GONE);
			mPageAr_page_array[whichPage].second_textViews[buttonIDToSetWidget].setText(R.string.TEXT_WIDGET_CREATE_FAILED);
			mPageAr_page_array[whichPage].second_textViews[buttonIDToSetWidget].setVisibility(View.VISIBLE);
			mPageAr_page_array[whichPage].text_views[buttonIDToSetWidget].setText(R.string.TEXT_WIDGET_PLEASE_REASSIGN);

			Button_db dbButton = m_sqlLiteDb.getButton(buttonIDToSetWidget, whichPage);
			// clear the buttons widget intent
			dbButton.setWidgetIntent("");

			// write to db
			m_sqlLiteDb.updateButton(dbButton);

			// write to hidden tag
			selectedButton.setTag(R.string.TAG_BTN_WIDGET, "");
		}
	}

	/**
	 * Gives the widget id back to the host, then removes the view from the slot's inner layout.
	 */
	public void removeWidget(MyAppWidgetHostView hostView, int whichPage,int buttonIDtoSetWidget) {
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
		AppWidgetHost host = this.mAWH_AppWidgetHost;
		host.deleteAppWidgetId(hostView.getAppWidgetId());
		
		mPageAr_page_array[whichPage].inner_layouts[buttonIDtoSetWidget].removeView(hostView);
	}

	// method needed to adjust the extra buttons to the user colorsettings
	private void redesignExtraButtons() {
		SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Resources res = SmartCarDock.getContext().getResources();

		final String extraBtnTheme = sharedPreferences.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), res
				.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));

		// For every slot whose action kind is one of the extra button kinds, the themed image is
		// regenerated, encoded into the image tag and saved to the slot's row. Slots on drawn
		// pages also get a scaled bitmap queued in mList_extraBtns, which onPostExecute applies on
		// the UI thread.
		for (int id3 = 0; id3 < mPageAr_page_array.length; id3++) {
				for (int id = 0; id < mPageAr_page_array[id3].image_buttons.length; id++) {
					BitmapDrawable result = null;
					String encodedImageString = null;
					Boolean isExtra = false;
					String tag = (String) mPageAr_page_array[id3].image_buttons[id].getTag(R.string.TAG_BTN_ACTION);
					// get what type it is
					if (tag != null) {
						// Only the first comma field matters; for example "VolUp" or "VolUp,..."
						// both give "VolUp".
						String[] button = tag.split(",", 3);
						if (button[0].equals("PlayPause")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "PlayPause");
							isExtra = true;
						}
						if (button[0].equals("Stop")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Stop");
							isExtra = true;
						}
						if (button[0].equals("Next")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Next");
							isExtra = true;
						}
						if (button[0].equals("Previous")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "Previous");
							isExtra = true;
						}
						if (button[0].equals("VolUp")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VolUp");
							isExtra = true;
						}
						if (button[0].equals("VolDown")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VolDown");
							isExtra = true;
						}
						if (button[0].equals("SpeakerToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "SpeakerToggle");
							isExtra = true;
						}
						if (button[0].equals("MuteToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "MuteToggle");
							isExtra = true;
						}
						if (button[0].equals("VoiceCommand")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "VoiceCommand");
							isExtra = true;
						}
						if (button[0].equals("MusicPlayer")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "MusicPlayer");
							isExtra = true;
						}
						if (button[0].equals("LocationToggle")) {
							result = AppUtils.getExtraButtonBitmapDrawable(extraBtnTheme, "LocationToggle");
							isExtra = true;
						}

						// check if extra button
						if (isExtra) {
							// encode the new image
							encodedImageString = AppUtils.encodeTobase64(result.getBitmap());
							// and set to button
							mPageAr_page_array[id3].image_buttons[id].setTag(R.string.TAG_BTN_IMAGE, encodedImageString);

							// if current page, also resize the button image
							// and add to list
							if (mBool_pageIsDrawn[id3]) {
								Bitmap bitmap = AppUtils.returnScaledBitmapForbutton(mPageAr_page_array[id3].image_buttons[id]);
								mList_extraBtns.add(new MyExtraButton(bitmap, id3, id));
							}
							// now also save to db
							// get current button from db and set the field image to the correct drawable
							int dbbut_id = (Integer) mPageAr_page_array[id3].image_buttons[id].getTag(R.string.TAG_BTN_DB_ID);
							Button_db dbButton = m_sqlLiteDb.getButton(dbbut_id, id3);
							dbButton.setImageString(encodedImageString);

							// write to db
							m_sqlLiteDb.updateButton(dbButton);

						}
					}
				}
		}
	}

	/**
	 * Sets two toggles: action bar location on if city or street is shown there, cockpit location
	 * on if city or street is shown in the cockpit.
	 */
	private void setLocationFlagsAccordingToLocationSettings() {
		//get setting
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Resources res = SmartCarDock.getContext().getResources();
		// ABbar
		Boolean prefShowCityInABbar = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
		Boolean prefShowStreetInABbar = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
		// if all location settings set to false deactivate location (set var
		// false)
		if (!prefShowCityInABbar && !prefShowStreetInABbar)
			AppUtils.setLocationToggleMainActivity(false);
		else
			// obviously 1 of the 2 is true, so set var true
			AppUtils.setLocationToggleMainActivity(true);
		// cockpit
		Boolean prefShowCityInCockpit = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_COCKPIT), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_COCKPIT));
		Boolean prefShowStreetInCockpit = sharedPreferences.getBoolean(res.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_COCKPIT), res
				.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_COCKPIT));
		// if all location settings set to false deactivate location (set var
		// false)
		if (!prefShowCityInCockpit && !prefShowStreetInCockpit)
			AppUtils.setLocationToggleCockpit(false);
		else
			// obviously 1 of the 2 is true, so set var true
			AppUtils.setLocationToggleCockpit(true);

	}

	/**
	 * Shows the location views when the city or street preference is on, then recomputes location
	 * updates from the new visibility.
	 */
	public void setLocationEnabled() {
		final Resources resources = SmartCarDock.getContext().getResources();

		// show current location
		final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		final Boolean prefShowCity = sharedPreferences.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_CITY_AB),
				resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_CITY_AB));
		final Boolean prefShowStreet = sharedPreferences.getBoolean(resources.getString(R.string.KEY_PREF_SHOW_CURRENT_STREET_AB),
				resources.getBoolean(R.bool.DEFAULT_PREF_SHOW_CURRENT_STREET_AB));
		
		if (prefShowCity || prefShowStreet) {
			showLocationInActionBar(prefShowCity, prefShowStreet);
		}

		AddOrRemoveLocationUpdates();
	}

	/**
	 * Hides the location views first, so the update check below sees them hidden.
	 */
	public void setLocationDisabled() {
		// hide current location
		this.hideLocationInActionBar();

		AddOrRemoveLocationUpdates();
	}

	/**
	 * Shows the location container with the city line set to the searching text and the street
	 * line hidden; the app name is hidden while location shows.
	 */
	private void showLocationInActionBar(Boolean showCity, Boolean showStreet) {

		// show the custom layout in the middle of the abbar
		final SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();

		mLL_layoutCurrentLocation.setVisibility(View.VISIBLE);
		mTV_currentLocationCity.setVisibility(View.VISIBLE);
		mTV_currentLocationStreet.setVisibility(View.GONE);
		mTV_action_bar_appname.setVisibility(View.GONE);

		mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
		mTV_currentLocationCity.setText(SmartCarDock.getContext().getResources().getString(R.string.TEXT_SEARCH_LOCATION));
	}

	/**
	 * Swaps the location container back to the app name.
	 */
	private void hideLocationInActionBar() {
		mLL_layoutCurrentLocation.setVisibility(View.GONE);
		mTV_action_bar_appname.setVisibility(View.VISIBLE);
	}

	/// =================================================================================
	/// @fct	MainActivity::AddOrRemoveLocationUpdates
	/// @brief	add or remove location updates
	/// 
	public void AddOrRemoveLocationUpdates()
	{
		// Exactly one of the three cases below applies. Location shown and toggle on: GPS plus
		// network for the current location. Otherwise, GPS slots present: GPS only. Otherwise:
		// stop everything. Each case first removes all listeners, so requests are never doubled.
		SmartCarDock	mSCD_mainApp				= (SmartCarDock)SmartCarDock.getContext();
		SharedPreferences sharedPref 				= PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res 								= SmartCarDock.getContext().getResources();
		int gpsMinDistance 							= sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_DIST), res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));
		int gpsMinTime 								= sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_TIME), res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
		int networkMinDistance 						= sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST), res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
		int networkMinTime 							= sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME), res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
		int currentLocationCounter 					= sharedPref.getInt(res.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER), res.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
		Boolean currentLocationToggleOnOff 			= sharedPref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF));
		Boolean stopNeeded 							= false;
		Boolean gpsOnlyNeeded 						= false;
		Boolean currLocationNeeded 					= false;
		
			//	---------------------------------------------
			//	check if needed
			//	---------------------------------------------
		if (	(mList_gpsBtn_list == null || mList_gpsBtn_list.size() <= 0)
			&&	(mLL_layoutCurrentLocation.getVisibility() != View.VISIBLE || currentLocationToggleOnOff == false))
			stopNeeded = true;
		
		if (	(mList_gpsBtn_list != null && mList_gpsBtn_list.size() > 0)
			&&	(mLL_layoutCurrentLocation.getVisibility() != View.VISIBLE || currentLocationToggleOnOff == false))
			gpsOnlyNeeded = true;
		
		if (	(mLL_layoutCurrentLocation.getVisibility() == View.VISIBLE && currentLocationToggleOnOff == true))
			currLocationNeeded = true;
			
			//	---------------------------------------------
			//	act accordingly
			//	- stop as needed
			//	- gps only as needed
			//	- current location, using gps and network
			//	---------------------------------------------
		if (stopNeeded == true)
		{
			mSCD_mainApp.setGPSOnlyNeeded(false); 
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			return;
		}

		if (gpsOnlyNeeded == true)
		{
			mSCD_mainApp.setGPSOnlyNeeded(true);
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			if (mLM_locationManager.getAllProviders().contains("gps") == true && mLM_locationManager.isProviderEnabled("gps"))
			{
				// Minimum time is stored in seconds and given to the manager in milliseconds; for
				// example 5 becomes 5000 ms.
				mLM_locationManager.requestLocationUpdates("gps", (gpsMinTime * 1000), gpsMinDistance, mLocList_LocationListener);
				mLM_locationManager.addGpsStatusListener(mGPSStat_gpsStatusListener);
			}
			
			return;
		}
		
		if (currLocationNeeded == true)
		{
				//	---------------------------------------------
				//	always stop and restart
				//	---------------------------------------------
			mLocList_LocationListener.resetCurrentLocationCounter();
			// The current location case also resets the listener's counter before requesting
			// updates again.
			mSCD_mainApp.setGPSOnlyNeeded(false); 
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			
			if (mLM_locationManager.getAllProviders().contains("gps") == true && mLM_locationManager.isProviderEnabled("gps"))
			{
				mLM_locationManager.requestLocationUpdates("gps", (gpsMinTime * 1000), gpsMinDistance, mLocList_LocationListener);
				mLM_locationManager.addGpsStatusListener(mGPSStat_gpsStatusListener);
			}
			// Network updates are only added in the current location case, and only if that
			// provider exists and is enabled.
			if (mLM_locationManager.getAllProviders().contains("network") == true && mLM_locationManager.isProviderEnabled("network"))
			{
				mLM_locationManager.requestLocationUpdates("network", (networkMinTime * 1000), networkMinDistance, mLocList_LocationListener);
			}
			
			return;
		}
	}

	
	/** =================================================================================
	 * @fct		MainActivity::onActivityResult
	 * @brief	returning from all the activities called with startActivityForResult
	 * 
	 * @param requestCode	the one send when the activity was called
	 * @param resultCode	the one returned from the activity.
	 * @param intent		data to process
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent)
	{
		// Set by the short-dial case, which falls through into the short-message case.
		Boolean			isShortdial					= false;
		
			//	---------------------------------------------
			//	check if IAB handled the activity result
			//	---------------------------------------------
		if (	mIABH_myIAB_helper != null
			&&	mIABH_myIAB_helper.getIabHelper().handleActivityResult(requestCode, resultCode, intent))
		{
			Log.d("SCD", "onActivityResult handled by IABUtil. \n\n");
			return;
		}
		
			//	---------------------------------------------
			//	otherwise continue on as normal
			//	---------------------------------------------
		super.onActivityResult(requestCode, resultCode, intent);
		
		SmartCarDock	mSCD_mainApp				= (SmartCarDock)SmartCarDock.getContext();


			//	---------------------------------------------
			//	only handle the result if it worked
			//	---------------------------------------------
		if (resultCode == RESULT_OK)
		{
			
			// Only successful results reach this switch; a cancelled pick leaves the slot and any
			// orientation lock as they are, and onResume releases the lock later.
			switch (requestCode)
			{
					//	---------------------------------------------
					//	CASE: result from widget picker
					//	---------------------------------------------
				case R.string.REQUEST_PICK_APPWIDGET:
				{
					// A widget picker result carries the chosen widget id in its extras.
					configureWidget(intent);
				}
				break;

				
					//	---------------------------------------------
					//	CASE: result from configuring the new widget
					//	---------------------------------------------
				case R.string.REQUEST_CREATE_APPWIDGET:
				{
					int appWidgetId = 0;
					Bundle extras = intent.getExtras();
					appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);

					// The configure activity returned; the widget goes into the slot recorded in
					// the application object.
					createWidget(intent, mSCD_mainApp.getbuttonIDToSetWidget()[0], mSCD_mainApp.getbuttonIDToSetWidget()[1], false);
				}
				break;

				
					//	---------------------------------------------
					//	CASE: widget needs permission to be created
					//	---------------------------------------------
				case R.string.REQUEST_PERMISSION_TO_CREATE_APPWIDGET:
				{
					int appWidgetId = 0;
					Bundle extras = intent.getExtras();
					appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
					AppWidgetProviderInfo appWidgetInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
					// After the bind permission dialog, addWidget runs again for the same
					// provider, allocating a new id and trying to bind once more.
					addWidget(appWidgetInfo);
				}
				break;

				
					//	---------------------------------------------
					//	CASE: pick a contact
					//	---------------------------------------------
				case R.string.REQUEST_PICK_CONTACT_FOR_SHORTDIAL:
				{
					isShortdial = true;
				}
				// falls through to the short message case
				case R.string.REQUEST_PICK_CONTACT_FOR_SHORTMSG:
				{
					Cursor		FPP_cursor 			= null;
					
					if (intent != null)
					{
							//	---------------------------------------------
							//	get the contact uri
							//	---------------------------------------------
						Uri uri = intent.getData();
						if (uri != null)
						{
							try
							{
								// Column order of the projection is fixed: number, type, contact
								// id, display name and photo id are read below by index 0 to 4.
								FPP_cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID }, null, null, null);

								if (	(FPP_cursor != null)
									&&	(FPP_cursor.moveToFirst()))
								{
									String phoneNumber 			= FPP_cursor.getString(0);
									int phoneType 				= FPP_cursor.getInt(1);
									String contactId 			= FPP_cursor.getString(2);
									String contactName 			= FPP_cursor.getString(3);
									String contactPhotoId 		= FPP_cursor.getString(4);
									String phoneTypeName 		= null;
									
										//	---------------------------------------------
										//	calc type of contact
										//	---------------------------------------------
									switch (phoneType)
									{
										case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
										{
											phoneTypeName = "WORK";
										}
										break;
										
										case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
										{
											phoneTypeName = "MOBILE";
										}
										break;

										case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
										{
											phoneTypeName = "HOME";
										}
										break;
										
										default:
										{
											phoneTypeName = "";
										}
										break;
									}
									
									// 1 marks a direct call, 2 a direct message.
									completeSettingDirectDial(getContentResolver(), contactId, contactPhotoId, phoneNumber, contactName, phoneTypeName, isShortdial ? 1 : 2);

									// The lock taken for the pick is released now that the slot is
									// set.
									AppUtils.unlockOrientation(this);
									mBool_ShortcutAndOrientationLocked = false;
								}
							}
							finally
							{
								if (FPP_cursor != null)
								{
									FPP_cursor.close();
									FPP_cursor = null;
								}
							}
						}
					}
					
				}
				break;

				
					//	---------------------------------------------
					//	CASE: create shortcut
					//	---------------------------------------------
				case R.string.REQUEST_CREATE_SHORTCUT:
				{
						// the whole result intent is stored as the shortcut
					Intent intentToConfigure = intent;
					
					// Reads the shortcut icon and name. Any failure clears the intent to store and
					// shows an error toast, but the code below still runs with whatever icon and
					// info are set.
					try
					{
							//	---------------------------------------------
							//	read icon and intent
							//	---------------------------------------------
						Bitmap iconResource = (Bitmap)intent.getExtras().get(Intent.EXTRA_SHORTCUT_ICON);
						Intent shortcutIntent = (Intent)intent.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT);
						if (iconResource != null)
							mDraw_shortcutIconToSet = new BitmapDrawable(getResources(),iconResource);

							//	---------------------------------------------
							//	get the shortcut name from the intent added bundle #2
							//	instead of the one from the programm picker and add it
							//	to the shortcut string
							//	the format is: page;btn;shortcutName
							//	---------------------------------------------
						String shortcutToSetName = (String)intent.getExtras().get(Intent.EXTRA_SHORTCUT_NAME);
						// The pending info holds "page;slot"; the shortcut's own name is appended.
						// For example "1;3" with name "Radio" becomes "1;3;Radio".
						if (	shortcutToSetName != null
							&&	mStr_shortcutInfoToSet != null
							&&	mStr_shortcutInfoToSet.isEmpty() == false)
						{
							String createShortcutToSetArray[] = mStr_shortcutInfoToSet.split(";",2);
							mStr_shortcutInfoToSet = createShortcutToSetArray[0] + ";" + createShortcutToSetArray[1] + ";" + shortcutToSetName;
						}
					}
					catch (Exception e)
					{
						intentToConfigure = null;
						Toast.makeText(this, SmartCarDock.getContext().getResources().getString(R.string.TEXT_ERROR_CREATING_SHORTCUT), Toast.LENGTH_LONG).show();
					}

						//	---------------------------------------------
						//	if new intent & icon, add to button if the request was found
						//	---------------------------------------------
					if (	mStr_shortcutInfoToSet != null
						&&	mStr_shortcutInfoToSet.isEmpty() == false
						&&	mDraw_shortcutIconToSet != null)
					{
						int nPageToUSe			= 0;
						int nButtonPost			= 0;
						String shortcutName		= null;
						// Splits into page, slot and name; with "1;3;Radio" that is page 1, slot
						// 3, label "Radio".
						String createShortcutToSetArray[] = mStr_shortcutInfoToSet.split(";",3);
						
						nPageToUSe = Integer.parseInt(createShortcutToSetArray[0]);
						nButtonPost = Integer.parseInt(createShortcutToSetArray[1]);
						shortcutName = createShortcutToSetArray[2];

						//********************************************
						//
						// UI
						//
						//********************************************
						ImageButton imageButton 				= mPageAr_page_array[nPageToUSe].image_buttons[nButtonPost];
							//	---------------------------------------------
							//	remove others
							//	---------------------------------------------
						AppUtils.removeAllFromButton(m_sqlLiteDb, this, mVP_viewPager, mPageAr_page_array, imageButton, nPageToUSe, true);
							
							//	---------------------------------------------
							//	remove the widget first
							//	thats were the text label is attached
							//	search if there already is one
							//	---------------------------------------------
						LinearLayout ll_widgetLayout 			= (LinearLayout) imageButton.getParent();
						// A third child in the inner layout is a widget; it is removed along with
						// its id.
						if (ll_widgetLayout.getChildCount() == 3)		// there is a widget. 
						{
							int buttonID = Arrays.asList(mPageAr_page_array[nPageToUSe].image_buttons).indexOf(imageButton);
							MyAppWidgetHostView appWidgetHostView_foundChild = (MyAppWidgetHostView)ll_widgetLayout.getChildAt(2);
							removeWidget(appWidgetHostView_foundChild, nPageToUSe, buttonID);
						}
							
							//	---------------------------------------------
							// link it tothe image
							//	---------------------------------------------
						imageButton.setTag(R.string.TAG_BTN_ACTION, "Shortcut,");
						imageButton.setTag(R.string.TAG_BTN_SHORTCUT, intentToConfigure);

						// The pager jumps to the page that was just changed.
						mVP_viewPager.setCurrentItem(nPageToUSe);

						mPageAr_page_array[nPageToUSe].text_views[nButtonPost].setText(shortcutName);
						
						// The icon must be a BitmapDrawable, which is the type set from the result
						// above.
						String strIcon = AppUtils.encodeTobase64(((BitmapDrawable)(mDraw_shortcutIconToSet)).getBitmap());
						imageButton.setTag(R.string.TAG_BTN_IMAGE, strIcon);
						AppUtils.scaleButtonPicture(imageButton, this);

						mStr_shortcutInfoToSet = null;

						//********************************************
						//
						// SQLLite
						//
						//********************************************
						String stringIntent = getStringFromIntentExtras(intentToConfigure);
						int dbButtontID = (Integer)imageButton.getTag(R.string.TAG_BTN_DB_ID);
						// The row is rebuilt from scratch with label, action, image and stored
						// intent; second text and widget fields are blank.
						Button_db button_db = new Button_db(dbButtontID, nPageToUSe, shortcutName, "Shortcut,", strIcon, stringIntent,"","");
						m_sqlLiteDb.updateButton(button_db);
						AppUtils.removeFromGpsList(Arrays.asList(mPageAr_page_array[nPageToUSe].image_buttons).indexOf(imageButton), nPageToUSe, mList_gpsBtn_list);
						AddOrRemoveLocationUpdates();
					}
					AppUtils.unlockOrientation(this);
					mBool_ShortcutAndOrientationLocked = false;
				}
				break;

				
				
					//	---------------------------------------------
					//	CASE: pick image
					//	---------------------------------------------
				case R.string.REQUEST_PICK_IMAGE:
				{
					Uri FPP_imageUri = intent.getData();
					String FPP_imageFilePath	= null;
					Boolean BPP_fileFound 		= false;
					// Index 0 holds the image button's view id and index 1 the page, as set by the
					// component that started the pick.
					int[] tSFPP_ButtonToChangeImageID = mSCD_mainApp.getbuttonIDToSetImage();
					// Chooses which error toast to show below.
					Boolean BFPP_appDoesSupportPerms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
					
						//	---------------------------------------------
						//	KitKat or later
						//	---------------------------------------------
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

						// Document URIs are resolved per provider; BPP_fileFound records whether a
						// path lookup was attempted.
						if (	(isKitKat)
							&&	(DocumentsContract.isDocumentUri(this, FPP_imageUri)))
						{
							// ExternalStorageProvider
							if (AppUtils.isExternalStorageDocument(FPP_imageUri))
							{
								// A document id such as "primary:DCIM/a.jpg" splits into type
								// "primary" and a path relative to external storage; other volume
								// types leave the path null.
								final String docId = DocumentsContract.getDocumentId(FPP_imageUri);
								final String[] split = docId.split(":");
								final String type = split[0];

								if ("primary".equalsIgnoreCase(type))
								{
									FPP_imageFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
								}
								BPP_fileFound = true;
							}
							// DownloadsProvider
							else if (AppUtils.isDownloadsDocument(FPP_imageUri))
							{
								final String id = DocumentsContract.getDocumentId(FPP_imageUri);
								// Newer systems give ids such as "raw:/storage/.../a.jpg", which
								// holds the path, or "msf:12". Only a numeric id is looked up in
								// the public downloads; any other leaves the path null, and the
								// catch below shows the error toast.
								if (id.startsWith("raw:"))
									FPP_imageFilePath = id.substring(4);
								else if (id.matches("[0-9]+"))
								{
									final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

									FPP_imageFilePath = AppUtils.getDataColumn(this, contentUri, null, null);
								}
								BPP_fileFound = true;
							}
							// MediaProvider
							else if (AppUtils.isMediaDocument(FPP_imageUri))
							{
								// A media id such as "image:42" is looked up by _id 42 in the
								// matching media table. Video and audio types leave the found flag
								// false, so they end at the too-large dialog.
								final String docId = DocumentsContract.getDocumentId(FPP_imageUri);
								final String[] split = docId.split(":");
								final String type = split[0];

								Uri contentUri = null;
								if ("image".equals(type))
								{
									contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
									BPP_fileFound = true;
								}
								else if ("video".equals(type))
								{
									contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
								}
								else if ("audio".equals(type))
								{
									contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
								}
								else
								{
									BPP_fileFound = true;
								}

								final String selection = "_id=?";
								final String[] selectionArgs = new String[] {	split[1] };

								FPP_imageFilePath = AppUtils.getDataColumn(this, contentUri, selection, selectionArgs);
							}
							else
							{
								BPP_fileFound = true;
							}
						}
						
						// MediaStore (and general)
						else if ("content".equalsIgnoreCase(FPP_imageUri.getScheme()))
						{
							// The photo library's uri ends in the picture's path; every other
							// provider is asked for its data column.
							if (AppUtils.isGooglePhotosUri(FPP_imageUri))
								FPP_imageFilePath = FPP_imageUri.getLastPathSegment();
							else
								FPP_imageFilePath = AppUtils.getDataColumn(this, FPP_imageUri, null, null);
							BPP_fileFound = true;
						}

						// File
						else if ("file".equalsIgnoreCase(FPP_imageUri.getScheme()))
						{
							FPP_imageFilePath = FPP_imageUri.getPath();
							BPP_fileFound = true;
						}
						else
						{
							BPP_fileFound = true;
						}
					}
					else
					{// only for until KitKat
					
						// with this solution, only the file is known but it is necessary to get back inSDdirectory/filename later to read it.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						Cursor cursor = getContentResolver().query(FPP_imageUri, filePathColumn, null, null, null);
	
						cursor.moveToFirst();
						
						FPP_imageFilePath = cursor.getString(cursor.getColumnIndex(filePathColumn[0]));
						BPP_fileFound = true;
	
						cursor.close();
					}
				
					
			    	try
			    	{
			    		File imgFile;
	    				Bitmap myBitmap = null;
	    				String modifiedBitmapINString = null;
			    		if (BPP_fileFound == true)
			    		{
							imgFile = new File(FPP_imageFilePath);

							// The size is truncated to whole kilobytes before the 64 KB check. For
							// example 65,535 bytes gives 63 KB and is accepted, while 66,560 bytes
							// gives 65 KB and is rejected.
							long fileSizeInKB 	= imgFile.length() / 1024;
							double filesize 	= Double.parseDouble(String.valueOf(fileSizeInKB));
							if (filesize <= 64.0)
							{
				    			myBitmap = AppUtils.decodeFile(imgFile, this);
				    			modifiedBitmapINString = AppUtils.encodeTobase64(myBitmap);
								
				    				//	---------------------------------------------
				    				//	view the current image
				    				//	---------------------------------------------
								if (tSFPP_ButtonToChangeImageID[0] != 0)
								{
									ImageButton imgBtn = (ImageButton)mListV_pages.get(tSFPP_ButtonToChangeImageID[1]).findViewById(tSFPP_ButtonToChangeImageID[0]);
									imgBtn.setTag(R.string.TAG_BTN_IMAGE, modifiedBitmapINString);
									AppUtils.scaleButtonPicture(imgBtn, this);
									
										//	---------------------------------------------
										//	modify database
										//	---------------------------------------------
									int dbButtonID = (Integer)imgBtn.getTag(R.string.TAG_BTN_DB_ID);
									Button_db button_db = m_sqlLiteDb.getButton(dbButtonID, tSFPP_ButtonToChangeImageID[1]);
									button_db.setImageString(modifiedBitmapINString);
									m_sqlLiteDb.updateButton(button_db);
								}	// check for button id
							}
							else
								mDM_mainDialogs.showNoPictureOrPictureTooLargeDialog();
				    	}
			    		else
			    			mDM_mainDialogs.showNoPictureOrPictureTooLargeDialog();
						
			    	}
			    	catch(Exception e)
			    	{
			    		// Any failure reading or decoding the file ends in a toast; from API 23 a
			    		// separate message is used.
			    		Resources res = SmartCarDock.getContext().getResources();
		    			if (BFPP_appDoesSupportPerms == true)
		    				Toast.makeText(this, res.getString(R.string.TEXT_ERROR_CHANGING_IMAGE_MARSHMALLOW), Toast.LENGTH_LONG).show();
		    			else
		    				Toast.makeText(this, res.getString(R.string.TEXT_ERROR_CHANGING_IMAGE), Toast.LENGTH_LONG).show();
			    	}
				}
				break;

				
				//	---------------------------------------------
				//	CASE: default
				//	---------------------------------------------
				default:
					break;
			}
		}
	}
	
	
	/** =================================================================================
	 * @fct		MainActivity::completeSettingDirectDial
	 * @brief	sets a direct call or direct message to the button chosen for it
	 * 
	 * @param resolver
	 * @param contactID
	 * @param photoID
	 * @param phoneNumber
	 * @param contactName
	 * @param phoneTypeName
	 * @param iDirectialOrDirectMsg	1 for a direct call, otherwise a direct message
	 */
	public void completeSettingDirectDial(ContentResolver resolver, String contactID, String photoID, String phoneNumber, String contactName, String phoneTypeName, int iDirectialOrDirectMsg)
	{
		Boolean 			BSP_picutreFound			= false;
		String 				SP_imageString				= null;
		byte[] 				SP_byteArray 				= null;

		
			//	---------------------------------------------
			//	step 1
			//	try to get contact from contactID = what was selected from contact picker
			//	---------------------------------------------
		if (	(contactID != null)
			&&	(contactID.isEmpty() == false))
		{
			// Step 1 reads the contact's photo through its contact id; with a contact id but no
			// photo stream, step 2 tries the photo id.
			long _id = Long.valueOf(contactID);
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id);
		    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
		    
		    if (input != null)
			{
		    	// The photo gets a phone or SMS badge in its top-right corner through overlay.
		    	Bitmap photo = BitmapFactory.decodeStream(input);
	    		if (iDirectialOrDirectMsg == 1)
	    			 SP_imageString = AppUtils.encodeTobase64(overlay(photo, ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.phone_final))).getBitmap()));
				else
					SP_imageString = AppUtils.encodeTobase64(overlay(photo, ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.sms_final))).getBitmap()));
	    		BSP_picutreFound = true;
			}
		}
		else
		{
				// without a contact id no further picture is looked up
			BSP_picutreFound = true;
		}
		

			//	---------------------------------------------
			// 	step 2
			//	try the photo ID
			//	---------------------------------------------
		if (	(BSP_picutreFound == false)
			&&	(photoID != null)
			&&	(photoID.isEmpty() == false))
		{
		    // Step 2 reads the photo blob from the data row with the given photo id.
		    long photoID_LONG = Long.valueOf(photoID);
		    Uri blobUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, photoID_LONG);
		    Cursor cursor1 = resolver.query(blobUri, new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO }, null, null,null);
		    try
		    {
			    if (cursor1.moveToFirst())
			    {
			    	SP_byteArray = cursor1.getBlob(0);
			    }
			}
		    catch (Exception e)
		    {
		    	e.printStackTrace();
			}
		    finally
		    {
		    	cursor1.close();
		    }
		    
			if (SP_byteArray != null)
			{
				Bitmap photo = BitmapFactory.decodeByteArray(SP_byteArray, 0, SP_byteArray.length);
	    		if (iDirectialOrDirectMsg == 1)
					SP_imageString = AppUtils.encodeTobase64(overlay(photo, ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.phone_final))).getBitmap()));
	    		else
					SP_imageString = AppUtils.encodeTobase64(overlay(photo, ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.sms_final))).getBitmap()));
	    		BSP_picutreFound = true;
			}
		}


			//	---------------------------------------------
			// 	step 3
			//	try the unknown image
			//	---------------------------------------------
		if (BSP_picutreFound == false)
		{
    		if (iDirectialOrDirectMsg == 1)
    			SP_imageString = AppUtils.encodeTobase64(overlay(((BitmapDrawable)(this.getResources().getDrawable(R.drawable.unknown))).getBitmap(), ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.phone_final))).getBitmap()));
			else
				SP_imageString = AppUtils.encodeTobase64(overlay(((BitmapDrawable)(this.getResources().getDrawable(R.drawable.unknown))).getBitmap(), ((BitmapDrawable)(this.getResources().getDrawable(R.drawable.sms_final))).getBitmap()));
		}
			
		String phoneNumberWithPrefix	= "";
		
			//	---------------------------------------------
			//	get the type
			//	---------------------------------------------
		if (iDirectialOrDirectMsg == 1)
			phoneNumberWithPrefix = "Directcall,tel:" + phoneNumber;
		else
			phoneNumberWithPrefix = "Directmessage,smsto:" + phoneNumber;
		
			//	---------------------------------------------
			//	NOW create the shortdial
			//	---------------------------------------------
		int[] tSCP_ButtonToSetShortdialID = ((SmartCarDock)SmartCarDock.getContext()).getbuttonIDToSetShortdial();	// page = index 1 and button = index 0
		int nPage = tSCP_ButtonToSetShortdialID[1];
		int nButton = tSCP_ButtonToSetShortdialID[0];
		ImageButton imgBtn;
			
		imgBtn = mPageAr_page_array[nPage].image_buttons[nButton];

			//	---------------------------------------------
			//	remove others
			//	---------------------------------------------
		AppUtils.removeAllFromButton(m_sqlLiteDb, this, mVP_viewPager, mPageAr_page_array, imgBtn, nPage, true);
			
			//	---------------------------------------------
			//	remove the widget first
			//	thats were the text label is attached
			//	search if there already is one
			//	---------------------------------------------
		LinearLayout ll_widgetLayout = (LinearLayout) imgBtn.getParent();
		// A widget in the slot is removed along with its id.
		if (ll_widgetLayout.getChildCount() == 3)		// there is a widget. 
		{
			int buttonID 								= nButton;
			MyAppWidgetHostView appWidgetHostView_foundChild 	= (MyAppWidgetHostView)ll_widgetLayout.getChildAt(2);
			removeWidget(appWidgetHostView_foundChild, nPage, buttonID);
		} 

			//	---------------------------------------------
			// link it tothe image
			//	---------------------------------------------
		imgBtn.setTag(R.string.TAG_BTN_ACTION, phoneNumberWithPrefix);

			// set the page
		mVP_viewPager.setCurrentItem(nPage);

		// The name is cut to at most 12 characters before the type. For example "Office Reception"
		// with type WORK gives "Office Recep-WORK".
		String uiString = contactName.substring(0, Math.min(contactName.length(), 12)) + "-" + phoneTypeName;
		if (uiString != null && uiString.isEmpty() == false)
			mPageAr_page_array[nPage].text_views[nButton].setText(uiString);

		imgBtn.setTag(R.string.TAG_BTN_IMAGE, SP_imageString);
		AppUtils.scaleButtonPicture(imgBtn, this);

			//********************************************
			//
			// SQLLite
			//
			//********************************************
			int dbButtontID = (Integer)imgBtn.getTag(R.string.TAG_BTN_DB_ID);
			// The row is rebuilt with label, action and image; the other fields are blank.
			Button_db button_db = new Button_db(dbButtontID, nPage, uiString, phoneNumberWithPrefix, SP_imageString,"","","");
			m_sqlLiteDb.updateButton(button_db);
			// The slot is no longer a GPS slot, so updates are recomputed right after.
			AppUtils.removeFromGpsList(nButton, nPage, mList_gpsBtn_list);
			AddOrRemoveLocationUpdates();
	}

    /**
     * Scales the first bitmap to 512 by 512 and draws the second into its top-right corner at 40
     * percent of the side. For 512 px the badge side is round(512 * 0.4) = 205, so the badge
     * bounds are 307, 0, 512, 205. Any failure returns the bitmap as drawn so far, or null if the
     * failure came before it was created.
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
            // The shorter side is kept as the square size; after the 512 by 512 scale both sides
            // are equal.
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

    /**
     * Reloads the app language, then relabels GPS slots, time and date slots, the upgrade text and
     * the known extra buttons, and saves relabeled extra buttons to the database. The location
     * line is reset to the searching text when it shows.
     */
    private void setLanguageOfElements(String new_LocaleLanguageString) {
        // iterate over all texts in order to set the right language
        SmartCarDock carDock = (SmartCarDock) SmartCarDock.getContext();
        AppUtils.setLanguage(this);
        Resources r = SmartCarDock.getContext().getResources();

        // change gps speed and altitude and compass texts
        for (GpsBtn elem : mList_gpsBtn_list) {
            // GPS slots show searching text while there is no signal, and their labels are set
            // from the tag's unit.
            LinearLayout ll = mPageAr_page_array[elem.getPageNr()].inner_layouts[elem.getBtnNr()];
            TextView gpsValue = (TextView) ll.getChildAt(1);
            TextView gpsLabel = mPageAr_page_array[elem.getPageNr()].text_views[elem.getBtnNr()];
            if (!carDock.getGpsSignal()){
                gpsValue.setText(r.getString(R.string.TEXT_SEARCH_GPS));
                gpsValue.setTextSize(Constants.SECOND_TV_FETCHING_GPS_MAX_SIZE);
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

        // Extra buttons are found by the first comma field of their action; each slot with an
        // action has its row written back, with a new label only for the kinds listed.
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {

                String tag = (String) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_ACTION);
                AutoResizeTextview tv_label = mPageAr_page_array[i].text_views[j];
                if (tag != null) {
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

                        int buttonId = (int) mPageAr_page_array[i].image_buttons[j].getTag(R.string.TAG_BTN_DB_ID);
                        Button_db button_db = m_sqlLiteDb.getButton(buttonId, i);
                        if (newLabel != null) {
                            button_db.setLabel(newLabel);
                            tv_label.setText(newLabel);
                        }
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
     * Must only be called while the receiver is registered, and paired with registerTimeReceiver.
     */
    public void unregisterTimeReceiver(){
        unregisterReceiver(mBR_timeReceiver);
    }

    public void registerTimeReceiver(){
        registerReceiver(mBR_timeReceiver,new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    /**
     * Picks page, row and column limits by heap class in three ranges: up to 32 MB, 33 to 63 MB,
     * and 64 MB or more. Together they cover every value, and the limits are stored as
     * MAX_ALLOWED_* preferences.
     */
    private void calculateMemoryLimitations() {
        int maxPages = 0;
        int columns = 0;
        int rows = 0;

        ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
        int memLimit = am.getMemoryClass();
        if (memLimit <= 32) {
            maxPages = Constants.MAX_PAGES_BELOW_HEAP32;
            rows = Constants.MAX_ROWS_BELOW_HEAP32;
            columns = Constants.MAX_COLS_BELOW_HEAP32;
        }
        if (memLimit > 32 && memLimit < 64) {
            maxPages = Constants.MAX_PAGES_BELOW_HEAP64;
            rows = Constants.MAX_ROWS_BELOW_HEAP64;
            columns = Constants.MAX_COLS_BELOW_HEAP64;
        }
        if (memLimit >= 64) {
            maxPages = Constants.MAX_PAGES_ABOVE_HEAP64;
            rows = Constants.MAX_ROWS_ABOVE_HEAP64;
            columns = Constants.MAX_COLS_ABOVE_HEAP64;
        }
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        SharedPreferences.Editor editor = sharedPref.edit();

        editor.putInt("MAX_ALLOWED_PAGES", maxPages);
        editor.putInt("MAX_ALLOWED_ROWS", rows);
        editor.putInt("MAX_ALLOWED_COLUMNS", columns);
        editor.apply();
    }

    /**
     * Shows the ad container and loads an ad; any failure, such as a missing view, is ignored.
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

    /**
     * Hides the container and removes the ad view from it; failures are ignored.
     */
    public void removeAdvertisement() {
        try {
            LinearLayout ll = (LinearLayout) findViewById(R.id.adsContainer);
            ll.setVisibility(LinearLayout.GONE);
            ll.removeView((AdView) findViewById(R.id.adView));
        } catch (Exception e) {
        }
    }


    //ONLY FOR PAGE 0 ON BUTTON 0 possible to delete:
    public void removeUpgradeButton() {
        // Only acts when slot 0's second text shows and is tagged "premium_version"; the
        // single-line digital font is set back before the slot is cleared.
        try {
            // Check for second text view and delete everything if available
            if (mPageAr_page_array[0].second_textViews[0].getVisibility() == View.VISIBLE) {
                // delete if its really upgrade button
                if (((String) mPageAr_page_array[0].second_textViews[0].getTag
                        (R.string.TAG_BTN_SECOND_TV)).equalsIgnoreCase("premium_version") == true) {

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


    /**
     * Puts the upgrade text into page 0, slot 0, overwriting that slot's row with a second text
     * entry.
     */
    public void addUpgradeButton() {
        try {
            // put the upgrade text on the second text view of page 0, button 0
            mPageAr_page_array[0].second_textViews[0].setTypeface(Typeface.SANS_SERIF);
            setDefaultSecondTV(0, 0, "premium_version");
        } catch (Exception e) {
        }
    }


    /**
     * Stores only the intent's extras: they are written to a Parcel, marshalled to bytes and
     * Base64 encoded. getIntentExtrasFromString reverses this into an Intent that carries those
     * extras and nothing else.
     */
    private String getStringFromIntentExtras(Intent intent) {
        Bundle extras = intent.getExtras();
        Parcel parcel = Parcel.obtain();
        extras.writeToParcel(parcel, 0);
        byte[] bytes = parcel.marshall();
        parcel.recycle();

        return Base64.encodeToString(bytes, 0, bytes.length, Base64.DEFAULT);
    }

    /**
     * Unmarshalls the bytes, rewinds the parcel to position 0 before reading, and copies the
     * resulting bundle into a new Intent.
     */
    private Intent getIntentExtrasFromString(String input) {
        Intent intent = new Intent();
        byte[] bytes = Base64.decode(input, Base64.DEFAULT);

        Bundle extras = new Bundle();

        Parcel parcel = Parcel.obtain();
        parcel.unmarshall(bytes, 0, bytes.length);
        parcel.setDataPosition(0);
        extras.readFromParcel(parcel);
        parcel.recycle();

        intent.putExtras(extras);

        return intent;
    }

    /**
     * Dismisses the keyguard, shows the window over the lock screen and turns the screen on.
     */
    private void unlockScreen() {
        Window window = this.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
    }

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

    /**
     * Stores the language (German if the device language matches, else English) and the numeric
     * defaults for sensor, GPS, network, location counter and brightness. It returns early once
     * the first-run flag is false.
     */
    private void setSomeDefaultPreferences(){
        //handle some first time running
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources r = SmartCarDock.getContext().getResources();

        if (! sharedPref.getBoolean(r.getString(R.string.KEY_PREF_FIRST_TIME_RUNNING_FLAG), true)) {
            return;
        }

        SharedPreferences.Editor editor = sharedPref.edit();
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
     * First-run preset for page 0: slot 1 exit, slot 4 clock, slot 5 location toggle, slot 2 music
     * player, slot 7 messaging or mail, slot 3 dialer or contacts, slot 6 browser. Each app lookup
     * sits in its own try, so a missing app leaves only that slot empty.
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
        // English uses the am/pm clock, German the 24-hour one.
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
            // Phones get the SMS app and dialer; tablets get the best match among mail and
            // contacts names.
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
     * Fills every slot of every page with a launcher app, a clock second text or a voice command
     * button, as the flags select. Slot j takes the j-th launcher entry, so slots beyond the
     * number of apps fail and stay empty.
     */
    private void fillButtonsForTesting(Boolean testApps, Boolean testSpecialBtn, Boolean testSecTV) {
        // -------- Fill every Button ------------
        for (int i = 0; i < mPageAr_page_array.length; i++) {
            for (int j = 0; j < mPageAr_page_array[i].image_buttons.length; j++) {

                //---------Put launcher apps to all buttons----------------
                Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
                mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);

                List<ResolveInfo> apps = getPackageManager().queryIntentActivities(mainIntent, 0);

                Intent intent = new Intent();
                try {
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

	/**
	 * Turns a slot into a live second text of the given type. The picture, image tag and action
	 * are cleared, and the row keeps only the second text string, with empty image, shortcut,
	 * label and action.
	 */
	private void setDefaultSecondTV(int page, int button,String text){
		
		ImageButton ib = mPageAr_page_array[page].image_buttons[button];
		LinearLayout outerLL = (LinearLayout) ib.getParent();
		// The label text view is child 1 of the outer button layout, and the second text view is
		// child 1 of the inner layout that holds the image button.
		TextView nextTV = (TextView) //second TV in the first LL
				((LinearLayout)outerLL.getParent()).getChildAt(1);
		TextView autoTV = (TextView) //second TV in the second LL
				outerLL.getChildAt(1);
		
		ib.setVisibility(View.GONE);
		autoTV.setVisibility(View.VISIBLE);
		AppUtils.setUpSecondTVFromType(this, mPageAr_page_array, text, nextTV,
				autoTV, mList_gpsBtn_list, page, button);
		
		ib.setImageResource(android.R.color.transparent);
		ib.setTag(R.string.TAG_BTN_IMAGE, null);	
		if (((String) ib.getTag(R.string.TAG_BTN_ACTION)) != null){
			ib.setTag(R.string.TAG_BTN_ACTION, "");
		}
		
		Button_db button_item = m_sqlLiteDb.getButton(button, page);
		button_item.setImageString("");
		button_item.setShortcutIntent("");
		button_item.setLabel("");					
		button_item.setActionString("");
		button_item.setSecondTVString(text);
		m_sqlLiteDb.updateButton(button_item);
		
	}
	
	/**
	 * Turns a slot into one of three extra buttons: VoiceCommand, MusicPlayer or LocationToggle.
	 * The themed image is encoded into the image tag and the row, the label is set, and the second
	 * text is cleared.
	 */
	private void setExtraBtn(int page, int button,String imageStyle){
		Resources res = SmartCarDock.getContext().getResources();
				
		ImageButton ib = mPageAr_page_array[page].image_buttons[button];
		LinearLayout llOuter = (LinearLayout) ib.getParent();
		LinearLayout llInner = (LinearLayout)llOuter.getParent();
		TextView autoTV = (TextView)llOuter.getChildAt(1);
		TextView firstTV = llInner.getChildAt(1) == null ? null : (TextView) llInner.getChildAt(1);	
		ib.setVisibility(View.VISIBLE);
		
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		String buttonColor = SP.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR),
				res.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR)); 
		
		String actionStr = null;
		String labelStr = null;
		Drawable extraButtonDrawable = null;

		if (imageStyle.equals("VoiceCommand")){	
			extraButtonDrawable = AppUtils.getExtraButtonBitmapDrawable(buttonColor, "VoiceCommand");
			labelStr = res.getString(R.string.TEXT_BTN_EXTRA_VOICE_COMMAND);
			actionStr = "VoiceCommand";
		}
		
		if (imageStyle.equals("MusicPlayer")){
			extraButtonDrawable = AppUtils.getExtraButtonBitmapDrawable(buttonColor, "MusicPlayer");		
			labelStr = res.getString(R.string.TEXT_BTN_EXTRA_MUSIC_PLAYER);
			actionStr = "MusicPlayer";
		}
			
		if (imageStyle.equals("LocationToggle")){
			extraButtonDrawable = AppUtils.getExtraButtonBitmapDrawable(buttonColor, "LocationToggle");		
			labelStr = res.getString(R.string.TEXT_BTN_EXTRA_LOCATION_TOGGLE);
			actionStr = "LocationToggle";
		}
	
		if (labelStr != null){
			firstTV.setText(labelStr);
		}

		Bitmap bitmap = ((BitmapDrawable)extraButtonDrawable).getBitmap();
		if (bitmap != null){
			String encodedImage = AppUtils.encodeTobase64(bitmap);
			ib.setTag(R.string.TAG_BTN_IMAGE, encodedImage);							
			
			ib.setTag(R.string.TAG_BTN_ACTION, actionStr);
			// The database id tag gives the slot index used to fetch the row.
			int button_order = (int) ib.getTag(R.string.TAG_BTN_DB_ID);
			
			Button_db button_item = m_sqlLiteDb.getButton(button_order, page); 	
			button_item.setImageString(encodedImage);
			button_item.setShortcutIntent("");
			if (labelStr != null)
				button_item.setLabel(labelStr);
			button_item.setActionString(actionStr);
			button_item.setSecondTVString("");
			m_sqlLiteDb.updateButton(button_item);
		} else {
			firstTV.setText("");
		}
	}
	
	private class LocationResultReceiver extends ResultReceiver {
        public LocationResultReceiver(Handler handler) {
            super(handler);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
        }
    }
	
	/**
	 * Runs redesignExtraButtons off the UI thread with orientation locked, so the activity is not
	 * recreated mid-run; the finished bitmaps are applied and the flag cleared in onPostExecute.
	 */
	private class RedesignExtraBtnTask extends AsyncTask<Void,Void,Void>{		
		SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext();
		Boolean withProcessDialog = false;
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources resources = SmartCarDock.getContext().getResources();
		ProgressDialog progress = new ProgressDialog(MainActivity.this);
		String buttonColor = SP.getString(resources.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR),
				resources.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));
		
		public RedesignExtraBtnTask(Boolean withProcessDialog){
			this.withProcessDialog = withProcessDialog;
		}
		
		@Override
		protected void onPreExecute(){
			AppUtils.lockOrientation(MainActivity.this);
			// The progress dialog cannot be cancelled, so the user waits until the task ends.
			if (withProcessDialog){
				progress = new ProgressDialog(MainActivity.this);	
				progress.setTitle(resources.getString(R.string.TEXT_PROGRESS_DLG_REDESIGNING_EXTRA_BTNS));
				progress.setIndeterminate(false);
				progress.setCancelable(false);
				progress.setMessage(resources.getString(R.string.TEXT_PROGRESS_DLG_PLEASE_WAIT));
				progress.show();
			}
		}
		
		@Override
        protected Void doInBackground(Void... params) {
			redesignExtraButtons();
			return null;
		}
		
		@Override
        protected void onPostExecute(Void result) {
			// Entries without a bitmap are skipped; the list is emptied afterwards for the next
			// run.
			for (int i =0;i<mList_extraBtns.size();i++){
				if (mList_extraBtns.get(i).mBM_bitmap != null){
					int mInt_btn = mList_extraBtns.get(i).mInt_btn;
					int mInt_page = mList_extraBtns.get(i).mInt_page;
					Bitmap mBM_bitmap = mList_extraBtns.get(i).mBM_bitmap;
							
					mPageAr_page_array[mInt_page].image_buttons[mInt_btn].setImageBitmap(mBM_bitmap);
				}
			}
			mList_extraBtns.clear();

			if (withProcessDialog){
				progress.dismiss();
			}
			
			SharedPreferences.Editor edit = SP.edit();
			edit.putBoolean(resources.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED), false);
			edit.apply();
		
			// Unlocks the orientation locked in onPreExecute.
			AppUtils.unlockOrientation(MainActivity.this);
		}
		
	}

	/**
	 * Resolves the intent to one activity, labels the slot with its name and stores its icon and
	 * an action like "App,com.example.player,com.example.player.Main". The row is replaced, with
	 * blank shortcut, second text and widget fields.
	 */
	private void setDefaultAppToButton(Intent in, int currentPage, int currentButton){
		PackageManager manager = getPackageManager();    
	    ResolveInfo info = manager.resolveActivity(in, 0);
	    
	    ActivityInfo actInfo = info.activityInfo;
	    ComponentName component = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
	    String name = (String)actInfo.loadLabel(manager);   
	    String packageStr = component.getPackageName();
        String classStr = component.getClassName();	        

		Intent newIn = new Intent(Intent.ACTION_MAIN);
		newIn.addCategory(Intent.CATEGORY_LAUNCHER);
		// The launch intent starts the app in a new task, or resets its task if needed.
		newIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);               
		newIn.setComponent(component);
            Drawable icon = AppUtils.getAppIconFromIntent(newIn,MainActivity.this);
        
            String dbStr = "App" + "," + packageStr + "," + classStr;
            mPageAr_page_array[currentPage].text_views[currentButton].setText(name);
            Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
			String encodedImage = AppUtils.encodeTobase64(bitmap);

			ImageButton ib = mPageAr_page_array[currentPage].image_buttons[currentButton];
			ib.setTag(R.string.TAG_BTN_IMAGE, encodedImage);							
			ib.setTag(R.string.TAG_BTN_ACTION, dbStr);
			
			int button_order = (int) ib.getTag(R.string.TAG_BTN_DB_ID);         
            Button_db button = new Button_db(button_order,currentPage,name,dbStr,encodedImage,"","","");
            m_sqlLiteDb.updateButton(button);
	}
	    
	/**
	 * Launcher activities are sorted by display name. The first one whose package name contains
	 * appName, ignoring case, is taken; with none, the intent names no class.
	 */
	private Intent getIntentFromApp(String appName){
		Intent i = new Intent();
		 final PackageManager packageManager = getPackageManager();
		 Intent intent  = new Intent(Intent.ACTION_MAIN, null);
		 intent.addCategory(Intent.CATEGORY_LAUNCHER); 
		 final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		 Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));	  
		 for(ResolveInfo resolveInfo : list) {
			 try
			 {
			  String packageName = resolveInfo.activityInfo.packageName;
			     String cls = resolveInfo.activityInfo.applicationInfo.packageName.toString().toLowerCase();
			     if (cls.contains(appName.toLowerCase())){
			    	 i.setClassName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			    	 break;
			     }
			  
			 }
			 catch (Exception e)
			 {
			  e.printStackTrace();
			 }

		 }
		    return i;
	}
	
	/**
	 * Two-stage match: first collect launchers whose package contains appName, then take the first
	 * of those whose package also contains appName2. For example, "music" then "player" picks a
	 * package containing both; with none, the intent names no class.
	 */
	private Intent getIntentFromApp2Match(String appName,String appName2){
		Intent i = new Intent();
		ArrayList<ResolveInfo> resList_contains_the_right_app = new ArrayList<>();
		 final PackageManager packageManager = getPackageManager();
		 Intent intent  = new Intent(Intent.ACTION_MAIN, null);
		 intent.addCategory(Intent.CATEGORY_LAUNCHER); 
		 final List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
		 Collections.sort(list, new ResolveInfo.DisplayNameComparator(packageManager));	  
		 for(ResolveInfo resolveInfo : list) {
			
			 try
			 {
			  String packageName = resolveInfo.activityInfo.packageName;
			  i = new Intent();
			     i.setClassName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			     String cls = resolveInfo.activityInfo.applicationInfo.packageName.toString().toLowerCase();
			     if (cls.contains(appName.toLowerCase())){
			    	 resList_contains_the_right_app.add(resolveInfo);
			     }
			  
			 }
			 catch (Exception e)
			 {
			  e.printStackTrace();
			 }

		 }
		 // Only a launcher matching both strings may name the class.
		 i = new Intent();
		 for (ResolveInfo res : resList_contains_the_right_app){
			 String cls = res.activityInfo.applicationInfo.packageName.toString().toLowerCase();
		     if (cls.contains(appName2.toLowerCase())){
		    	 i.setClassName(res.activityInfo.applicationInfo.packageName, res.activityInfo.name);
		    	 break;
		     }
		 }
		 return i;
	}
	
	/**
	 * Opens the URI and decodes it; an unknown URI returns null.
	 */
	public Bitmap getContactBitmapFromURI(Context context, Uri uri) {
	    InputStream input = null;
		try {
			input = context.getContentResolver().openInputStream(uri);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	    if (input == null) {
	        return null;
	    }
	    return BitmapFactory.decodeStream(input);
	}
	
	/**
	 * Finds the installed provider with the same package and class and hands it to addWidget; if
	 * none matches, the empty info created at the top is passed on.
	 */
	public void createWidgetfromAppWidgetProviderInfo(AppWidgetProviderInfo info){
			    AppWidgetProviderInfo widgetInfo = new AppWidgetProviderInfo();
			    List<AppWidgetProviderInfo> listWidgetInfo = new ArrayList<AppWidgetProviderInfo>();
				listWidgetInfo = mAppWidgetManager.getInstalledProviders();
				for (int j=0;j<listWidgetInfo.size();j++){
					if (listWidgetInfo.get(j).provider.getPackageName().equals(info.provider.getPackageName()) &&
							listWidgetInfo.get(j).provider.getClassName().equals(info.provider.getClassName())){
						widgetInfo = listWidgetInfo.get(j);
						break;
					}
				}
				addWidget(widgetInfo);
				
	}
	
/**
 * Allocates an id and places a host view for the installed provider with this package and class
 * into the slot. The image and second text are hidden, the label takes the provider's label, and
 * any earlier widget in the slot is removed. The database row is left unchanged.
 */
public void createWidgetFromComponent(String packageName, String className,int currentButton,int currentPage){	
		
		SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext();	
		ImageButton imgButton = mPageAr_page_array[currentPage].image_buttons[currentButton];

        AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
		int seletedAppWidgetId = mAWH_AppWidgetHost.allocateAppWidgetId();
		List<AppWidgetProviderInfo> listWidgetInfoTemp = new ArrayList<AppWidgetProviderInfo>();
		listWidgetInfoTemp = appWidgetManager.getInstalledProviders();
		for (int i=0;i<listWidgetInfoTemp.size();i++){
			if (listWidgetInfoTemp.get(i).provider.getPackageName().equals(packageName) &&
					listWidgetInfoTemp.get(i).provider.getClassName().equals(className)){
				info = listWidgetInfoTemp.get(i);
				break;
			}
		}

		MyAppWidgetHostView hostView = (MyAppWidgetHostView) mAWH_AppWidgetHost.createView(
			MainActivity.this,seletedAppWidgetId,info);	
		hostView.setAppWidget(seletedAppWidgetId, info);
		imgButton.setVisibility(View.GONE);
		LinearLayout outerLL = (LinearLayout)imgButton.getParent();
		AutoResizeTextview autScallableTv = (AutoResizeTextview) outerLL.getChildAt(1);
		autScallableTv.setVisibility(View.GONE);
		TextView secondTV = (TextView) ((LinearLayout)outerLL.getParent()).getChildAt(1);
		secondTV.setText(info.label);
		

		if (outerLL.getChildCount() == 3){
			MyAppWidgetHostView hostViewDel = (MyAppWidgetHostView) outerLL.getChildAt(2);
			removeWidget(hostViewDel,currentPage,currentButton);
		}

		outerLL.addView(hostView);
		hostView.setOnLongClickListener(mLCL_longClickListener);
		hostView.setOnClickListener(mCL_clickListener);
		
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Resources res = SmartCarDock.getContext().getResources();
			
		StateListDrawable bottmDrawable = new StateListDrawable();
		bottmDrawable.addState(new int[0], null);
		hostView.setBackgroundDrawable(bottmDrawable); 	
		
	}
	
	
/**
 * Encoding here and decoding below both use Base64.DEFAULT, so both sides agree.
 */
private String getStringFromAppWidgetProviderInfo(AppWidgetProviderInfo info){
		Parcel parcel = getParcelFromAppWidgetProviderInfo(info,0);
		byte[] itemData = parcel.marshall();
		return Base64.encodeToString(itemData, 0, itemData.length, Base64.DEFAULT);
	}
	
	/**
	 * Writes the provider info field by field: a 1 or 0 presence flag with the provider component,
	 * the four size and layout integers, a flag with the configure component, the label and the
	 * icon. getAppWidgetProviderInfoFromParcel reads the same order. The returned parcel comes
	 * from Parcel.obtain, so the caller should recycle it.
	 */
	public Parcel getParcelFromAppWidgetProviderInfo(AppWidgetProviderInfo info,int flags){
		Parcel i_out = Parcel.obtain(); {		
        
        
        if (info.provider != null) {
            i_out.writeInt(1);
            info.provider.writeToParcel(i_out, flags);
        } else {
            i_out.writeInt(0);
        }
        i_out.writeInt(info.minWidth);
        i_out.writeInt(info.minHeight);
        i_out.writeInt(info.updatePeriodMillis);
        i_out.writeInt(info.initialLayout);
        if (info.configure != null) {
            i_out.writeInt(1);
            info.configure.writeToParcel(i_out, flags);
        } else {
            i_out.writeInt(0);
        }
        i_out.writeString(info.label);
        i_out.writeInt(info.icon);
        
     }
return i_out;
	}
	
	private AppWidgetProviderInfo getAppWidgetProviderInfoFromString(String data){
		byte[] itemData_input = Base64.decode(data, Base64.DEFAULT);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		Bundle parcel_received = new Bundle();
		Parcel in_parcel = Parcel.obtain();
		in_parcel.unmarshall(itemData_input, 0, itemData_input.length);
		in_parcel.setDataPosition(0);
	
		if (in_parcel.readInt() != 0) {
            info.provider = new ComponentName(in_parcel);
        }
        info.minWidth = in_parcel.readInt();
        info.minHeight = in_parcel.readInt();
        info.updatePeriodMillis = in_parcel.readInt();
        info.initialLayout = in_parcel.readInt();
        if (in_parcel.readInt() != 0) {
            info.configure = new ComponentName(in_parcel);
        }
        info.label = in_parcel.readString();
        info.icon = in_parcel.readInt();
	
	return info;
	
	}
	
	/**
	 * Reads fields in the order getParcelFromAppWidgetProviderInfo writes them; the caller must
	 * set the data position to the start first, since this method does not rewind.
	 */
	public AppWidgetProviderInfo getAppWidgetProviderInfoFromParcel(Parcel in_parcel){

		AppWidgetProviderInfo info = new AppWidgetProviderInfo();

		if (in_parcel.readInt() != 0) {
            info.provider = new ComponentName(in_parcel);
        }
        info.minWidth = in_parcel.readInt();
        info.minHeight = in_parcel.readInt();
        info.updatePeriodMillis = in_parcel.readInt();
        info.initialLayout = in_parcel.readInt();
        if (in_parcel.readInt() != 0) {
            info.configure = new ComponentName(in_parcel);
        }
        info.label = in_parcel.readString();
        info.icon = in_parcel.readInt();
	
		return info;
	
	}
	
	private void setColorsForActionBarOnly(Boolean onlyLocation){
		SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext();	
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();
		Boolean abColorEnabled = SP.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),
				res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
		int abColor = SP.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));
		int defaultThemeColor = mPageAr_page_array[0].text_views[0].getCurrentTextColor();
		String dayStartTimeStr = SP.getString(res.getString(R.string.KEY_PREF_DAYTIME_START), 
				res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
		String dayEndTimeStr = SP.getString(res.getString(R.string.KEY_PREF_DAYTIME_END),
				res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
		String switchColorOption = SP.getString(res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), 
				res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
		// at night the night color settings replace the day ones
		if (switchColorOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))){
			if (!AppUtils.isDay(dayStartTimeStr, dayEndTimeStr)){
				abColorEnabled = SP.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED),
						res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
				abColor = SP.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT),
						res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));
			}		
		}
		if (switchColorOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_SENSOR))){
			if (appData.getsensorDayNightFlag() == 0 || appData.getsensorDayNightFlag() == 1){
				abColorEnabled = SP.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT_ENABLED),
						res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT_ENABLED));
				abColor = SP.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_NIGHT),
						res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_NIGHT));
			}		
		}

		
		if (!onlyLocation){
			if (!abColorEnabled)
				mTV_action_bar_appname.setTextColor(defaultThemeColor);
			else
				mTV_action_bar_appname.setTextColor(abColor);
		} else {
			if (!abColorEnabled){
				mTV_currentLocationCity.setTextColor(defaultThemeColor);
				mTV_currentLocationStreet.setTextColor(defaultThemeColor);
			} else {
				mTV_currentLocationCity.setTextColor(abColor);
				mTV_currentLocationStreet.setTextColor(abColor);
			}
			mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
		}

	}
	
	/**
	 * Returns true without adding items; settings open through the overflow button and the menu
	 * key.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
