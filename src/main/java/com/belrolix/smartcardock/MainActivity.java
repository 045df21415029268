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

/**
 * Holds the page array, listeners, widget host and the open state of each dialog. Past the field
 * list every member is a plain accessor: none of them validates, copies or reacts to the value
 * passed in.
 */
public class MainActivity extends Activity{

	private Context mContext = null;

	private PageAdapter mMyPA_pagerAdapter;

	private ClickListener mCL_clickListener = null;
	private LongClickListener mLCL_longClickListener = null;
	private DragListener mDL_dragListener = null;
	private PageChangeListener mPCL_PageChangeListener = null;

	private ViewTreeObserver mVTO_viewTreeObserverPageNumber = null;
	private LayoutObserverPageNumberTV mLOPN_layoutObserverPageNumber = null;

	private ViewTreeObserver mVTO_viewTreeObserverViewPager = null;
	private LayoutObserverViewPager mLOPN_layoutObserverViewPager = null;

	/**
	 * Public, so any class holding the activity can change it directly. The other flags are
	 * private and change from outside only through the setters below.
	 */
	public Boolean mBool_selectWidget = false;
	// Appwidget handling
	private AppWidgetManager mAppWidgetManager = null;
	private MyAppWidgetHost mAWH_AppWidgetHost = null;
	
	private List<WidgetNotAddable> mListWNA_widgetNotAddableList= null;
	private Handler mHandler_addUnaddableWidgetsHandler = null;
	private Runnable mRunnable_addUnaddableWidgetsRunnable = null;
	private Boolean mBool_addingWidgetsWasntAllowed = false;

	private Drawable mDraw_shortcutIconTemp = null;
	private Boolean[] mBool_pageIsDrawn = null;

	private List<View> mListV_pages = null;
	
	private MySQLiteHelper m_sqlLiteDb = null;

	private TimeBReceiver mBR_timeReceiver = null;

	private MyViewPager mVP_viewPager = null;

	private LocationManager mLM_locationManager = null;
	private MyLocationListener mLocList_LocationListener = null;
	private Page[] mPageAr_page_array = null;

	private SensorManager mSM_sensorManager = null;
	private Sensor mS_lightSensor = null;
	private MySensorEventListener mSE_SensorEventListener = null;
		
	private ActionBar mAB_actionBar = null;
	private TextView mTV_action_bar_appname = null;

	private List<GpsBtn> mList_gpsBtn_list = null;
	private GpsStatusChangedListener mGPSStat_gpsStatusListener = null;

	private MenuItem mMI_menu_settings;

	private LinearLayout mLL_layoutCurrentLocation = null;
	private TextView mTV_currentLocationCity = null;
	private TextView mTV_currentLocationStreet = null;

	private AutoResizeTextview mTV_PageNumber = null;

	private ImageView mIV_actionBarImageView = null;

	private ConnectionChangeReceiver mCCR_connectionChangedReceiver = null;

	private LinearLayout mLL_activityMainLayout = null;

	private DialogsMain mDM_mainDialogs = null;

	
	private VoiceHandler mVH_voiceHandler = null;

	/**
	 * Each dialog keeps a Boolean open flag and, where it is tied to a view, an int view ID. They
	 * start at false and 0. The setters write them separately, so a flag can be true while its ID
	 * is still 0 or still holds an earlier view's ID.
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
	 * From here on these dialogs keep only an open flag, with no view ID.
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

	private Boolean mBool_launchingCoiceCommandFailedDialogOpen = false;

	private Boolean mBool_playBtnNeedsPlayerDialogOpen = false;
	/**
	 * Holds a CheckBox view, not a flag. The activity keeps a reference to that view until it is
	 * set again.
	 */
	private CheckBox mBool_playBtnNeedsPlayerDialogCheckbox = null;

	/**
	 * The icon and the info string have separate setters. Nothing here keeps them in step, so one
	 * can be set while the other is still null.
	 */
	private Drawable mDraw_shortcutIconToSet = null;
	private String mStr_shortcutInfoToSet= null;

	private Boolean mBool_ShortcutAndOrientationLocked = false;

	private IAB_helper mIABH_myIAB_helper = null;
	/**
	 * The error text is stored apart from mBool_errorPurchasingDialogOpen, and setting either
	 * leaves the other as it was.
	 */
	private String mString_purchaseError = null;
	
	private String mString_settingUpIabError = null;

	private Boolean mBool_dataUsageDlgOpen = false;

	private DialogAppList.ActivityListItem[] mALI_activityItemList = null;

	private DialogShortcutList.ShortcutListItem[] mSLI_shortcutItemList = null;

	private DialogWidgetList.WidgetListItem[] mWLI_widgetItemList = null;

	private List<MyExtraButton> mList_extraBtns = null;

	/**
	 * Created during field initialisation, so it is bound to the looper of the thread that
	 * constructs the activity, and anything posted to it runs on that thread.
	 */
	private Handler mHandler = new Handler();

	
	/**
	 * Returns the live array, the same reference getPagesArray returns. Writing an element through
	 * either is seen by this activity.
	 */
	public Page[] getPageArray(){
		return mPageAr_page_array;
	}
	public DialogAppList.ActivityListItem[] getActivityList() {
		return mALI_activityItemList;
	}

	/**
	 * Stores the caller's array itself, not a copy. Later edits to that array show through
	 * getActivityList. The shortcut and widget list setters below behave the same way.
	 */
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
	 * Same reference as getPageArray.
	 */
	public Page[] getPagesArray(){
		return mPageAr_page_array;
	}
	
	/**
	 * Returns the same object as getMainDialogObject.
	 */
	public DialogsMain getMainDialogsObject(){
		return mDM_mainDialogs;
	}
	public void setPlayBtnNeedsPlayerDialogOpen(
			Boolean mBool_playBtnNeedsPlayerDialogOpen) {
		this.mBool_playBtnNeedsPlayerDialogOpen = mBool_playBtnNeedsPlayerDialogOpen;
	}
	/**
	 * Passing null drops the stored reference. getPlayBtnNeedsPlayerDialogCheckbox then returns
	 * null.
	 */
	public void setPlayBtnNeedsPlayerDialogCheckbox(CheckBox mBool_playBtnNeedsPlayerDialogCheckbox) {
		this.mBool_playBtnNeedsPlayerDialogCheckbox = mBool_playBtnNeedsPlayerDialogCheckbox;
	}
	public CheckBox getPlayBtnNeedsPlayerDialogCheckbox() {
		return mBool_playBtnNeedsPlayerDialogCheckbox;
	}
	
	/**
	 * The flags are Boolean objects, so null is accepted and stored. Unboxing a null flag in a
	 * condition throws NullPointerException, so pass true or false.
	 */
	public void setMainDialogOpen(Boolean mBool_mainDialogOpen) {
		this.mBool_mainDialogOpen = mBool_mainDialogOpen;
	}
	/**
	 * Any int is accepted. 0 is also the starting value, so a stored 0 looks the same as an ID
	 * that was never set.
	 */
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

	public void setVoiceCommandFailedDialogOpen(Boolean mBool_launchingCoiceCommandFailedDialogOpen) {
		this.mBool_launchingCoiceCommandFailedDialogOpen = mBool_launchingCoiceCommandFailedDialogOpen;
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
	/**
	 * Storing the text does not open or flag the dialog. setErrorAtPurchasingDialogOpen has to be
	 * called separately.
	 */
	public void setErrorAtPurchasingError(String mString_purchaseError) {
		this.mString_purchaseError = mString_purchaseError;
	}
	public void setAuthenticityErrorAtPurchasingDialogOpen(Boolean mBool_errorAuthenticityPurchasingDialogOpen) {
		this.mBool_errorAuthenticityPurchasingDialogOpen = mBool_errorAuthenticityPurchasingDialogOpen;
	}
	
	public void setSettingUpIabErrorDialogOpen(Boolean mBool_errorSettingUpIabDialogOpen){
		this.mBool_errorSettingUpIabDialogOpen = mBool_errorSettingUpIabDialogOpen;
	}
	/**
	 * Stored apart from mBool_errorSettingUpIabDialogOpen. Setting the text does not change the
	 * flag.
	 */
	public void setErrorAtSettingUpIabError(String mString_settingUpIabError) {
		this.mString_settingUpIabError = mString_settingUpIabError;
	}
	
	public void setDataUsageDialogOpen(Boolean mBool_dataUsageDlgOpen) {
		this.mBool_dataUsageDlgOpen = mBool_dataUsageDlgOpen;
	}

	/**
	 * Same object as getMainDialogsObject.
	 */
	public DialogsMain getMainDialogObject() {
		return mDM_mainDialogs;
	}

	public IAB_helper getIabHelper() {
		return mIABH_myIAB_helper;
	}
}
