/*
 * Builds and shows the dialogs for one dashboard tile: a main action menu, pickers for readouts
 * and extra buttons, a label editor, a purchase prompt, and a set of notices and error messages.
 * showMainDialog is the entry point. Each menu choice either calls a prepareAndShow method, starts
 * a picker activity for result, or changes the tile directly through AppUtils and the SQLite
 * helper. All tile state lives in the caller's page array, view pager, GPS button list and
 * database helper; the page index comes from the pager and the tile index from indexOf on that
 * page's image_buttons. Most dialogs raise an open flag on the MainActivity context when shown and
 * lower it on OK or cancel, and destroy must be the last call on an instance.
 */
package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The constructor's context must be the MainActivity: callbacks throughout cast mContext to it,
 * and the list adapters cast it to Activity to get its layout inflater.
 */
public final class DialogsMain{

	// ATTRIBUTES //
	private Context mContext = null;	
	/**
	 * Non-null from the moment the main menu is built until an entry is picked or the menu is
	 * cancelled. showMainDialog builds and shows a menu only while this is null, so a second call
	 * while a menu is open shows nothing new.
	 */
	private AlertDialog.Builder mADB_mainAlertDialogBuilder = null;
	/**
	 * Replaced on every call to showSecondTVDialog; the field only lets destroy drop the
	 * reference.
	 */
	private AlertDialog.Builder mADB_secondTVAlertDialogBuilder = null;
	/**
	 * Replaced on every call to prepareAndShowExtraBtnDialog; like the readout builder, it is only
	 * cleared in destroy.
	 */
	private AlertDialog.Builder mADB_extraBtnAlertDialogBuilder = null;
	/**
	 * Menu entries indexed by the SET_ constants. showMainDialog refills them on each call, and
	 * the extra-button slot takes its icon from the colour preference.
	 */
	private final Item[] items = new Item[15]; 
	/**
	 * Each constant is both an index into items and the position stored in the Item at that index,
	 * so the row at list index which carries position which. The list therefore shows entries in
	 * numeric order: Delete first and Exit last.
	 */
	private static final int SET_DELETE = 0, SET_APP = 1,   SET_SHORTCUT = 2,   SET_WIDGET = 3;
	private static final int SET_PHONE_SHORTCUT = 4,SET_SMS_SHORTCUT = 5;
	private static final int SET_VELOCITY = 6;
	private static final int SET_ALTITUDE = 7;
	private static final int SET_COMPASS = 8;
	private static final int SET_TIME = 9, SET_DATE = 10;
	private static final int SET_EXTRA_BTN = 11, SET_IMAGE = 12,SET_LABEL=13, SET_EXIT = 14;
    /**
     * Loads and updates the Button_db row behind a tile; rows are looked up by the button's
     * TAG_BTN_DB_ID tag together with the current page index.
     */
    private MySQLiteHelper m_sqlLiteDb = null;
    /**
     * Pages of the pager. A tile's index is found with indexOf on the current page's
     * image_buttons, and that index is what gets passed to the activity and to AppUtils.
     */
    private Page[] mPageAr_page_array = null;
    /**
     * Tiles that show GPS readouts. The list is passed to AppUtils.setUpSecondTVFromType when a
     * readout is chosen, and it is pruned by removeFromGpsList when a tile is deleted, made an
     * exit button or made an extra button.
     */
    private List<GpsBtn> mList_gpsBtn_list = null;
    /**
     * Widget host; in this class it only allocates and releases an id in
     * prepareAndShowWidgetListDialog.
     */
    private MyAppWidgetHost mAWH_AppWidgetHost = null;
    /**
     * getCurrentItem gives the page index used in every lookup, so each method acts on the page
     * visible at the moment it runs.
     */
    private MyViewPager mVP_viewPager = null;
    private List<View> mListV_pages = null;   
    
    /**
     * List dialogs built once in the constructor and reused. Each is shown through its create
     * method and torn down in destroy.
     */
    private DialogWidgetList mDWL_dialogWidgetList = null;
    private DialogShortcutList mDSL_dialogShortcutList = null;
    private DialogAppList mDAPL_dialogAppList = null;

    // AlertDialogs //
    private AlertDialog mAD_mainDialog = null;
    /**
     * Each dialog field holds the last instance shown so that destroy can dismiss it. Showing the
     * same dialog again overwrites the field with the new instance.
     */
    private AlertDialog mAD_appOrShortcutFailedDialog = null;
    private AlertDialog mAD_voiceCommandFailedDialog = null;
    private AlertDialog mAD_changingPictureNotAllowedDialog = null;
    private AlertDialog mAD_playBtnNeedsPlayerDialog = null;
    private AlertDialog mAD_secondTVDialog = null;
    private AlertDialog mAD_extraBtnDialog = null;
    private AlertDialog mAD_editLabelDialog = null;
    private AlertDialog mAD_editLabelNotAllowedDialog = null;
    private AlertDialog mAD_addingWidgetNotAllowedDialog = null;
    private AlertDialog mAD_onlyTwoWidgetsAllowedDialog = null;
    private AlertDialog mAD_pictureTooLargeDialog = null;
    private AlertDialog mAD_buyingProDialog = null;
    private AlertDialog mAD_thxForUpgradeDialog = null;
    private AlertDialog mAD_errorPurchasingDialog = null;
    private AlertDialog mAD_errorAuthenticityPurchasingDialog = null;
    private AlertDialog mAD_errorAtSettingUpIABDialog = null;
    private AlertDialog mAD_dataUsageDialog = null;



	/**
	 * Keeps references to the caller's structures, not copies. Changes made here to the pages, the
	 * GPS list and the database are seen by the caller, and changes made by the caller are seen
	 * here.
	 */
	public DialogsMain(Context context,MySQLiteHelper SQLiteDb,MyViewPager vP_viewPager,Page[] pages_ar,List<GpsBtn> list_gpslist,
						MyAppWidgetHost AppWidgetHost,List<View> listV_pages){
		// The list dialogs are built here so that later menu picks can call create on them
		// directly.
		mDWL_dialogWidgetList = new DialogWidgetList(context);
	    mDSL_dialogShortcutList = new DialogShortcutList(context);
	    mDAPL_dialogAppList = new DialogAppList(context);
	    mContext = context;
	    m_sqlLiteDb = SQLiteDb;
	    mVP_viewPager = vP_viewPager;
	    mPageAr_page_array = pages_ar;
	    mList_gpsBtn_list = list_gpslist;
	    mAWH_AppWidgetHost = AppWidgetHost;
	    mListV_pages = listV_pages;
	}

	/**
	 * Releases everything this object holds. It dismisses each stored dialog that is still
	 * referenced, clears the builders and the shared references, then destroys the three list
	 * dialogs. After this mContext is null, so no show or prepare method may be called on this
	 * instance again.
	 */
	public void destroy(){
		// mContext is cleared first; the dismiss calls below go through the dialogs themselves and
		// do not use it.
		mContext = null;
		mADB_mainAlertDialogBuilder = null;
		// Each stored dialog is dismissed before its field is cleared, so no dialog stays on
		// screen after teardown. A null field means that dialog was never shown or has already
		// been released.
		if (mAD_mainDialog != null) {
			mAD_mainDialog.dismiss();
			mAD_mainDialog = null;
		}
		if (mAD_pictureTooLargeDialog != null) {
			mAD_pictureTooLargeDialog.dismiss();
			mAD_pictureTooLargeDialog = null;
		}		
		if (mAD_appOrShortcutFailedDialog != null) {
			mAD_appOrShortcutFailedDialog.dismiss();
			mAD_appOrShortcutFailedDialog = null;
		}
		if (mAD_voiceCommandFailedDialog != null) {
			mAD_voiceCommandFailedDialog.dismiss();
			mAD_voiceCommandFailedDialog = null;
		}
		if (mAD_changingPictureNotAllowedDialog != null) {
			mAD_changingPictureNotAllowedDialog.dismiss();
			mAD_changingPictureNotAllowedDialog = null;
		}
		if (mAD_playBtnNeedsPlayerDialog != null) {
			mAD_playBtnNeedsPlayerDialog.dismiss();
			mAD_playBtnNeedsPlayerDialog = null;
		}
		if (mAD_editLabelNotAllowedDialog != null) {
			mAD_editLabelNotAllowedDialog.dismiss();
			mAD_editLabelNotAllowedDialog = null;
		}
		if (mAD_secondTVDialog != null) {
			mAD_secondTVDialog.dismiss();
			mAD_secondTVDialog = null;
		}
		if (mAD_extraBtnDialog != null) {
			mAD_extraBtnDialog.dismiss();
			mAD_extraBtnDialog = null;
		}
		if (mAD_editLabelDialog != null) {
			mAD_editLabelDialog.dismiss();
			mAD_editLabelDialog = null;
		}
		if (mAD_addingWidgetNotAllowedDialog != null) {
			mAD_addingWidgetNotAllowedDialog.dismiss();
			mAD_addingWidgetNotAllowedDialog = null;
		}
		if (mAD_onlyTwoWidgetsAllowedDialog != null) {
			mAD_onlyTwoWidgetsAllowedDialog.dismiss();
			mAD_onlyTwoWidgetsAllowedDialog = null;
		}
		if (mAD_buyingProDialog != null) {
			mAD_buyingProDialog.dismiss();
			mAD_buyingProDialog = null;
		}
		if (mAD_thxForUpgradeDialog != null) {
			mAD_thxForUpgradeDialog.dismiss();
			mAD_thxForUpgradeDialog = null;
		}
		if (mAD_errorPurchasingDialog != null) {
			mAD_errorPurchasingDialog.dismiss();
			mAD_errorPurchasingDialog = null;
		}
		if (mAD_errorAuthenticityPurchasingDialog != null) {
			mAD_errorAuthenticityPurchasingDialog.dismiss();
			mAD_errorAuthenticityPurchasingDialog = null;
		}
		if (mAD_errorAtSettingUpIABDialog != null) {
			mAD_errorAtSettingUpIABDialog.dismiss();
			mAD_errorAtSettingUpIABDialog = null;
		}
		if (mAD_dataUsageDialog != null) {
			mAD_dataUsageDialog.dismiss();
			mAD_dataUsageDialog = null;
		}
		mADB_secondTVAlertDialogBuilder = null;
		mADB_extraBtnAlertDialogBuilder = null;
		m_sqlLiteDb = null;
	    mPageAr_page_array = null;
	    mAWH_AppWidgetHost = null;
	    mVP_viewPager = null;
	    mListV_pages = null;
	    // destroy must run only once, because on a second call these list-dialog fields are
	    // already null.
	    mDWL_dialogWidgetList.destroy();
	    mDWL_dialogWidgetList = null;
	    mDSL_dialogShortcutList.destroy();
	    mDSL_dialogShortcutList = null;
	    mDAPL_dialogAppList.destroy();
	    mDAPL_dialogAppList = null;
	} 

	/**
	 * Records which tile has the menu open, fills the 15 menu entries, and shows the menu if no
	 * menu builder is live. The click listener then dispatches on the picked entry's position.
	 */
	public void showMainDialog(final View img_btn){
		
			((MainActivity)mContext).setMainDialogOpen(true);
			// indexOf returns -1 if img_btn is not among the visible page's image_buttons, and
			// that -1 is what the activity records.
			int ID =  Arrays.asList(this.mPageAr_page_array[this.mVP_viewPager.getCurrentItem()].image_buttons).indexOf(img_btn);
	        ((MainActivity)mContext).setMainDialogOpenViewID(ID);
	    
		    // Resources are taken from the application object SmartCarDock rather than from
		    // mContext; every method in this class follows the same pattern.
		    final Resources res = SmartCarDock.getContext().getResources();
		    
		    // Reads the default shared preferences of the application context, the same store that
		    // the pro flag and the play-button skip flag use.
		    SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
			// The colour preference falls back to the default resource string. Here it only
			// decides which icon the extra-button entry shows.
			String colorString = SP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), res.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));
			

			// These five checks are separate ifs. As long as the five colour values differ, at
			// most one of them sets the extra-button entry.
			if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_GREEN))) {  
				items[SET_EXTRA_BTN] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN),SET_EXTRA_BTN, R.drawable.extra_button_icon_green);
			}
			if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLUE))) {  
				items[SET_EXTRA_BTN] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN),SET_EXTRA_BTN, R.drawable.extra_button_icon_blue);
			}
			if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_RED))) {  
				items[SET_EXTRA_BTN] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN),SET_EXTRA_BTN, R.drawable.extra_button_icon_red);
			}
			if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_WHITE))) {  
				items[SET_EXTRA_BTN] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN),SET_EXTRA_BTN, R.drawable.extra_button_icon_white);
			}
			if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLACK))) {  
				items[SET_EXTRA_BTN] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXTRA_BTN),SET_EXTRA_BTN, R.drawable.extra_button_icon_black);
			}
		    
		    // Slots are filled by constant, not in display order; the list shows them in
		    // array-index order.
		    items[SET_PHONE_SHORTCUT] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_PHONE_SHORTCUT),SET_PHONE_SHORTCUT,R.drawable.phone_final);
		    items[SET_SMS_SHORTCUT] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_SMS_SHORTCUT),SET_SMS_SHORTCUT,
		    		R.drawable.sms_final);

		    items[SET_APP] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_APP),SET_APP, R.drawable.app_symbol);
		    
		    items[SET_SHORTCUT] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_SHORTCUT),SET_SHORTCUT,R.drawable.shortcut_symbol);
		    items[SET_VELOCITY] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_VELOCITY),SET_VELOCITY,R.drawable.tacho_symbol_trans);
		    items[SET_TIME] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_TIME),SET_TIME,R.drawable.time_symbol);
		    items[SET_DATE] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_DATE),SET_DATE,R.drawable.date_symbol);
		    items[SET_ALTITUDE] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_ALTITUDE),SET_ALTITUDE,R.drawable.altitude_symbol_trans);
		    items[SET_COMPASS] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_COMPASS),SET_COMPASS,R.drawable.compass_symbol);
		    items[SET_DELETE] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_DELETE),SET_DELETE, R.drawable.delete_symbol);
		    items[SET_WIDGET] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_WIDGET),SET_WIDGET,R.drawable.widget_symbol);
		    items[SET_IMAGE] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_IMAGE),SET_IMAGE,R.drawable.picture_symbol);
		    items[SET_LABEL] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_LABEL),SET_LABEL,R.drawable.edit_label);
		    items[SET_EXIT] = new Item(res.getString(R.string.TEXT_ALERT_DLG_MAIN_EXIT), SET_EXIT,R.drawable.exit_button_small);
			    
		    // Adapter over the fixed items array. Row position equals array index, so position p
		    // shows items[p].
		    ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(
					mContext,
					android.R.layout.select_dialog_item,
					items){

						@Override
						public View getView(int position, View convertView, ViewGroup parent) {
							//visual settings for the list item
							LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
							// Each row is inflated from picker_row, with its label in white and
							// its icon taken from the entry's icon resource id. The row replaces
							// the default text view that select_dialog_item would give.
							View row=inflater.inflate(R.layout.picker_row, parent, false);
			                TextView textView=(TextView)row.findViewById(R.id.label);                
							textView.setText(items[position].text);
							textView.setTextColor(Color.WHITE);
							ImageView imageView=(ImageView)row.findViewById(R.id.icon);
							imageView.setImageResource(items[position].icon);

							return row;
						}

				};

	if (mADB_mainAlertDialogBuilder == null) {
		// The title is fixed. Listeners and the adapter are attached below, before the dialog is
		// created and shown.
		mADB_mainAlertDialogBuilder = new AlertDialog.Builder(mContext).setTitle(res.getString(R.string.TEXT_PLEASE_SELECT));


	    		   mADB_mainAlertDialogBuilder.setOnCancelListener(new OnCancelListener() {
		            	    @Override
		                    public void onCancel(final DialogInterface dialog) {
		            	        mADB_mainAlertDialogBuilder = null;
		            	    }	 
		            }); 
	    		   
	    		   
    // which is the row index, and each row's position equals its index, so exactly one of the
    // checks below matches. They are separate ifs rather than else-ifs, so the order of the blocks
    // does not change the outcome.
    mADB_mainAlertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
        public void onClick(final DialogInterface dialog, final int which) {
        	((MainActivity)mContext).setMainDialogOpen(false);
        	final Resources res = SmartCarDock.getContext().getResources();
            // The application object is cast to SmartCarDock so that the branches below can record
            // which tile a picker result belongs to.
            final SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
            // Tile layout as used here: the button sits in vertical_ll. Child 1 of vertical_ll is
            // the readout TextView and child 2, when present, is a widget view. vertical_ll's
            // parent holds the label TextView at child 1.
            final LinearLayout vertical_ll = (LinearLayout)img_btn.getParent();
            final LinearLayout vertical_ll2 = (LinearLayout)vertical_ll.getParent();

            // Shortcut entries go straight to the shortcut list dialog without any permission
            // check.
            if(items[which].position == SET_SHORTCUT){
            	prepareAndShowShortcutListDialog(img_btn); 
            	} // if SC
             
            // Adding a widget needs Android 4.1 (JELLY_BEAN) or later and a true pro flag in
            // preferences. Failing either check shows the same not-allowed notice.
            if(items[which].position == SET_WIDGET){   
                    SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        	        Boolean ProVersion = SP_sharedPrefs.getBoolean(res.getString(R.string.KEY_PREF_PRO_VERSION), false);
        		    if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN){
        	        if(ProVersion == true){
        			// Counts the tiles on this page that already hold a widget, starting from 1 to
        			// include the widget being added. Example: two tiles with widgets give a count
        			// of 3.
        			int widget_counter = 1;
                	for(int i=0;i<mPageAr_page_array[mVP_viewPager.getCurrentItem()].inner_layouts.length;i++){ 
                		// A layout with three children is taken as holding a widget, matching the
                		// third child that other branches cast to MyAppWidgetHostView.
                		if (mPageAr_page_array[mVP_viewPager.getCurrentItem()].inner_layouts[i].getChildCount() == 3) {
                			widget_counter++;
                		}//if
                	}//for		
                	
                	int current_page_ID_card = mVP_viewPager.getCurrentItem();
                	int current_button_ID_card =  Arrays.asList(mPageAr_page_array[current_page_ID_card].image_buttons).indexOf(img_btn);
                	Boolean a_wiget_already_exist = false;
            		// The button's index in image_buttons is reused as the index into
            		// inner_layouts, so both arrays must list tiles in the same order. If this
            		// tile already holds a widget, the new one replaces it and the limit does not
            		// apply.
            		if(mPageAr_page_array[mVP_viewPager.getCurrentItem()].inner_layouts[current_button_ID_card].getChildCount() == 3){
            			a_wiget_already_exist = true;
            		}        		
                	// Example: a count of 3 with this tile empty shows the limit dialog. A count
                	// of 3 where this tile holds one of the two widgets goes on to the picker.
                	if(widget_counter > 2 && a_wiget_already_exist == false) {
                		showOnlyTwoWidgetAllowedDialog();
                	} else {

        			// Reached when the page stays at two widgets or fewer after the addition.
        			prepareAndShowWidgetListDialog(img_btn); 
                	}} else { showAddingWidgetNotAllowedDialog(); }} else { showAddingWidgetNotAllowedDialog(); } } // if SW
                
    		if (items[which].position == SET_APP){
    			
    		   	// The app list dialog gets the target tile and the shared structures passed to it
    		   	// directly.
    		   	prepareAndShowAppListDialog(img_btn);
    		   	 
    		} // if SA

         	// Both contact shortcuts store the tile and page on the application object, open the
         	// contact picker filtered to phone entries, and lock orientation. They differ only in
         	// the request code, REQUEST_PICK_CONTACT_FOR_SHORTMSG here and
         	// REQUEST_PICK_CONTACT_FOR_SHORTDIAL for calls.
         	if (items[which].position == SET_SMS_SHORTCUT){
         			int current_button_ID_card =  Arrays.asList(mPageAr_page_array[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(img_btn);
         			int current_page_ID_card = mVP_viewPager.getCurrentItem();
         			ComponentName compName = new ComponentName("com.android.contacts", "alias.MessageShortcut");
         			
                    	// Records the button index and the page before the picker starts, so the
                    	// pair is already set when the activity receives the result.
                    	smartCarDock.setbuttonIDToSetShortdial(current_button_ID_card,current_page_ID_card);
    	             	Intent intent = new Intent(Intent.ACTION_PICK);
    	  		        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
    				    ((MainActivity) mContext).startActivityForResult(intent, R.string.REQUEST_PICK_CONTACT_FOR_SHORTMSG);
    		            // Orientation is locked while the contact picker runs, and the activity
    		            // flag records that the lock is in place.
    		            AppUtils.lockOrientation(mContext);
    				    ((MainActivity)mContext).setShortcutAndOrientationLocked(true);
                	
         		}// if SMS

           
            	if (items[which].position == SET_PHONE_SHORTCUT){
            			int current_button_ID_card =  Arrays.asList(mPageAr_page_array[mVP_viewPager.getCurrentItem()].image_buttons).indexOf(img_btn);
            			int current_page_ID_card = mVP_viewPager.getCurrentItem();


            			// Same order as the message shortcut: record the tile, start the picker,
            			// then lock orientation.
            			smartCarDock.setbuttonIDToSetShortdial(current_button_ID_card,current_page_ID_card);
		             	Intent intent = new Intent(Intent.ACTION_PICK);
		  		        intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
					    ((MainActivity) mContext).startActivityForResult(intent, R.string.REQUEST_PICK_CONTACT_FOR_SHORTDIAL);
			            AppUtils.lockOrientation(mContext);
					    ((MainActivity)mContext).setShortcutAndOrientationLocked(true);
	                }// if phone
                		
        	
    		// A picture can be chosen only on tiles whose action tag starts with one of four
    		// kinds: Shortcut, App, Directmessage or Directcall.
    		if((items[which].position == SET_IMAGE)){
    			String btnIntentString = (String)img_btn.getTag(R.string.TAG_BTN_ACTION);
    			String[] intent_info_array = null;
	    		if(btnIntentString != null && !btnIntentString.isEmpty()){
	    			// The tag is split into at most three parts, so the last part may itself
	    			// contain commas; only the first part, the kind, is checked. Example:
	    			// "App,a,b,c" gives "App", "a" and "b,c".
	    			intent_info_array = btnIntentString.split(",",3);
	    		}//if	
	    		
    			// A null or empty tag leaves intent_info_array null, which sends the tap to the
    			// not-allowed notice.
    			if(intent_info_array != null && ((!intent_info_array[0].isEmpty()) &&
    			   ((intent_info_array[0].equals("Shortcut")) || (intent_info_array[0].equals("App"))
    			   || (intent_info_array[0].equals("Directmessage")) || (intent_info_array[0].equals("Directcall"))))) {
					// A picture tile shows its image button, so the readout TextView is hidden and
					// any widget on the tile is removed before the image picker opens.
					final TextView timeSecondTV = (TextView)vertical_ll.getChildAt(1);
					final int current_page_ID = mVP_viewPager.getCurrentItem();
					img_btn.setVisibility(View.VISIBLE);
					timeSecondTV.setVisibility(View.GONE);
					if(vertical_ll.getChildCount() == 3){
						int current_button_ID =  Arrays.asList(mPageAr_page_array[current_page_ID].image_buttons).indexOf(img_btn);
			       		((MainActivity)mContext).removeWidget((MyAppWidgetHostView)vertical_ll.getChildAt(2),current_page_ID,current_button_ID);
			       	
					}//if

                	// Unlike the other recorders, this passes the button's view id rather than its
                	// index in image_buttons.
                	smartCarDock.setbuttonIDToSetImage(img_btn.getId(),current_page_ID);
                	
                	// Opens the system chooser for any image type. The result comes back to
                	// MainActivity under the request code R.string.REQUEST_PICK_IMAGE.
                	Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                	intent.setType("image/*");
                	((MainActivity)mContext).startActivityForResult(Intent.createChooser(intent, res.getString(R.string.TEXT_PLEASE_SELECT_IMAGE)),R.string.REQUEST_PICK_IMAGE);
                	
               } else {
            	   showChangingPictureNotAllowedDialog();
               } // else
			}//if
    		
    		if(items[which].position == SET_LABEL){

    			// The action tag and the widget tag are read separately; either one can open the
    			// editor.
    			String btnIntentString = (String)img_btn.getTag(R.string.TAG_BTN_ACTION);
    			String widgetID = (String)img_btn.getTag(R.string.TAG_BTN_WIDGET);
    			String[] intent_info_array = null;
    			boolean edit_label_gate_open = false;
    			
    			// A non-empty widget tag opens the label editor on its own, even when the action
    			// tag is empty or of another kind.
    			if(widgetID != null && !widgetID.isEmpty()){
    				edit_label_gate_open = true;
    			}			
	    		if(btnIntentString != null && !btnIntentString.isEmpty()){
	    			intent_info_array = btnIntentString.split(",",3);
	    		}//if	
    			// The same four kinds as the picture check, or a tile that carries a widget.
    			// Readout and extra-button tiles do not match these kinds, so without a widget tag
    			// they get the not-allowed notice.
    			if(intent_info_array != null && ((!intent_info_array[0].isEmpty()) && 
    			   ((intent_info_array[0].equals("Shortcut")) || (intent_info_array[0].equals("App")) 
    			   || (intent_info_array[0].equals("Directmessage")) || (intent_info_array[0].equals("Directcall")))) || edit_label_gate_open == true){
    				prepareAndShowLabelEditDialog(img_btn);
    				

               } else {
            	   	showEditLabelNotAllowedDialog();	    		
               } // else
    		} // if edit label
            		
             		
        	   // Each readout entry passes a type string that prepareAndShowSecondTVDialog
        	   // compares literally; the altitude entry passes Height.
        	   if(items[which].position == SET_TIME) {
        		   prepareAndShowSecondTVDialog(img_btn,"Time");
        		   		}//if
         	  if(items[which].position == SET_DATE) {
         		  prepareAndShowSecondTVDialog(img_btn,"Date");

         		   }//if        		
         	if(items[which].position == SET_ALTITUDE) {
        		prepareAndShowSecondTVDialog(img_btn,"Height");

        		   }//if        		
        	  if(items[which].position == SET_COMPASS) {
        		  prepareAndShowSecondTVDialog(img_btn,"Compass");

        		   }//if     		
        	  
        	if(items[which].position == SET_VELOCITY) {
        		  prepareAndShowSecondTVDialog(img_btn,"Velocity");
        		  

        		   }//if
        		   		
        	   

        	  
           // Delete removes the tile from the GPS list first, then clears it through AppUtils with
           // the position marked free.
           if(items[which].position == SET_DELETE){
        	int cpid = mVP_viewPager.getCurrentItem();
        	int cbtnid = Arrays.asList(mPageAr_page_array[cpid].image_buttons).indexOf((ImageButton)img_btn);
        	// The GPS list is pruned by button index and page, the same pair computed just above.
        	AppUtils.removeFromGpsList(cbtnid, cpid, mList_gpsBtn_list);
               Boolean position_is_free = true;
			   AppUtils.removeAllFromButton(m_sqlLiteDb, (MainActivity)mContext, mVP_viewPager, mPageAr_page_array, 
							(ImageButton)img_btn,cpid,position_is_free);
           }//delete if
           
   		   	if(items[which].position == SET_EXTRA_BTN){
   		   	   	// The tile itself is changed only after an entry in the extra-button picker is
   		   	   	// chosen.
   		   	   	prepareAndShowExtraBtnDialog(img_btn);
   		   	 
   		   	} // if extra button
            


           
                   // The tile becomes an exit button. It leaves the GPS list and location updates
                   // are re-evaluated before AppUtils.setExitButton applies the change.
                   if (items[which].position == SET_EXIT){            	   
                	   final int current_page_ID = mVP_viewPager.getCurrentItem();
                	   int btn_id = Arrays.asList(mPageAr_page_array[current_page_ID].image_buttons).indexOf((ImageButton)img_btn);
                	   AppUtils.removeFromGpsList(btn_id, current_page_ID, mList_gpsBtn_list);
                	   ((MainActivity) mContext).AddOrRemoveLocationUpdates();
            		   boolean position_is_free = true;
            		   AppUtils.setExitButton(mContext, (MainActivity)mContext, mVP_viewPager, mPageAr_page_array, 
            				                  m_sqlLiteDb, (ImageButton)img_btn, position_is_free);
        		   }//if
           
      	 ((MainActivity)mContext).AddOrRemoveLocationUpdates();          
      	 // Reset after every branch, following the location-update re-check, so the next
      	 // showMainDialog call builds a fresh menu.
      	 mADB_mainAlertDialogBuilder = null;
        }//onclick      
    });// bilder setadapter 

    // Cancelling lowers the open flag and reopens the builder gate. Without this reset,
    // showMainDialog could never show a menu again.
    mADB_mainAlertDialogBuilder.setOnCancelListener(new OnCancelListener() {
        @Override
        public void onCancel(DialogInterface dialog) {
        	((MainActivity)mContext).setMainDialogOpen(false);
        	dialog.dismiss();
        	mADB_mainAlertDialogBuilder = null;
        }
    });

    // create alert dialog
    mAD_mainDialog = mADB_mainAlertDialogBuilder.create();
    // Reached only inside the gate. When the builder is already set, the method records the open
    // flag and tile index but shows nothing.
    mAD_mainDialog.show(); // show alert dialog 
	}//main_alert_dialog_builder
}//showmethod

    /**
     * Opens a text editor prefilled with the tile's label. OK writes the text both to the label
     * view and to the tile's database row.
     */
    public void prepareAndShowLabelEditDialog(final View img_btn){
	   	// The index and the open flag are recorded on the activity before the dialog is built.
	   	int current_button_ID =  Arrays.asList(mPageAr_page_array[mVP_viewPager.getCurrentItem()].image_buttons).indexOf((ImageButton)img_btn);
        ((MainActivity)mContext).setEditLabelDialogOpenViewID(current_button_ID);    
        ((MainActivity)mContext).setEditLabelDialogOpen(true);
		LayoutInflater li = LayoutInflater.from(mContext);
		View promptsView = li.inflate(R.layout.label_edit_dialog, null);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mContext);
 
		alertDialogBuilder.setView(promptsView);
 
		final EditText userInput = (EditText) promptsView.findViewById(R.id.editTextDialogUserInput);
		// The label is child 1 of the button's grandparent layout.
		TextView label_TV = (TextView)((LinearLayout)((LinearLayout)img_btn.getParent()).getParent()).getChildAt(1);
		userInput.setText(label_TV.getText());
 
		alertDialogBuilder
			.setCancelable(true)
			.setPositiveButton("OK",
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
					// get user input and set it to result
			    TextView label_TV = (TextView)((LinearLayout)((LinearLayout)img_btn.getParent()).getParent()).getChildAt(1);
			    // The entered text is applied as it stands; an empty entry clears the label both
			    // on screen and in the row.
			    label_TV.setText(userInput.getText().toString());
			    ((MainActivity)mContext).setEditLabelDialogOpen(false);
	        	// The row is found by the database id in the button's TAG_BTN_DB_ID tag together
	        	// with the current page, then written back whole by updateButton.
	        	int imgBtn_DB_id = (Integer) img_btn.getTag(R.string.TAG_BTN_DB_ID);	
	        	int btnPage_ID = mVP_viewPager.getCurrentItem();
	        	Button_db btn_db = m_sqlLiteDb.getButton(imgBtn_DB_id,btnPage_ID);
	        	btn_db.setLabel(userInput.getText().toString());	
	        	m_sqlLiteDb.updateButton(btn_db);

			    }
			  })
			.setNegativeButton("Cancel",
			  new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog,int id) {
			    // Cancel and back both lower the open flag. OK lowers it too and leaves dismissal
			    // to the dialog's default button handling.
			    dialog.dismiss();
			    ((MainActivity)mContext).setEditLabelDialogOpen(false);
			    }
			  }).setOnCancelListener(new OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    	((MainActivity)mContext).setEditLabelDialogOpen(false);
                    	dialog.dismiss();
                    }
                });
		// The field keeps this instance so that destroy can dismiss it.
		mAD_editLabelDialog = alertDialogBuilder.create();
 
		// show it
		mAD_editLabelDialog.show();
    	
    }
	
    /**
     * Asks before purchase. Only OK starts the upgrade through the activity's IAB helper, after
     * the prompt is dismissed and its flag lowered.
     */
    public void showBuyingProDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
		((MainActivity)mContext).setBuyingDialogOpen(true);
		AlertDialog.Builder alert_buy_dialog = new AlertDialog.Builder(mContext);
		alert_buy_dialog.setTitle(res.getString(R.string.TEXT_ALERT_DLG_BUY_PRO_TITLE));
		alert_buy_dialog.setMessage(res.getString(R.string.TEXT_ALERT_DLG_BUY_PRO_MSG));
		alert_buy_dialog.setCancelable(true);
		alert_buy_dialog.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setBuyingDialogOpen(false);
            	// The dialog is dismissed before upgrade is called, so it is already gone when the
            	// purchase flow starts.
            	dialog.dismiss();
            	((MainActivity)mContext).getIabHelper().upgrade();
            }
        }).setNegativeButton(R.string.TEXT_ALERT_ABORT, new DialogInterface.OnClickListener() {	
		    	    public void onClick(DialogInterface dialog, int which) {	
	   	    	    	dialog.dismiss();
	   	    	    	((MainActivity)mContext).setBuyingDialogOpen(false);
		    	    }	   
		    		})
		    		.setOnCancelListener(new OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
		    	    		((MainActivity)mContext).setBuyingDialogOpen(false);
		    	    		dialog.dismiss();
                    }
                });
		    	mAD_buyingProDialog = alert_buy_dialog.create();
		    	mAD_buyingProDialog.show();
    }

    public void showThxForUpgradingDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
		((MainActivity)mContext).setThxForUpgradeDialogOpen(true);
		AlertDialog.Builder alert_thx_for_upgrading = new AlertDialog.Builder(mContext);
		alert_thx_for_upgrading.setMessage(res.getString(R.string.TEXT_THX_FOR_UPGRADING));
		// Cancelable, so back or an outside tap goes through the cancel listener, which lowers the
		// flag just as OK does.
		alert_thx_for_upgrading.setCancelable(true);
		alert_thx_for_upgrading.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(final DialogInterface dialog, final int which) {	
            	((MainActivity)mContext).setThxForUpgradeDialogOpen(false);
            	dialog.dismiss();
            }
        }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setThxForUpgradeDialogOpen(false);
                	dialog.dismiss();
                }
            });
		mAD_thxForUpgradeDialog = alert_thx_for_upgrading.create();
		mAD_thxForUpgradeDialog.show();
    }

    /**
     * The error text is stored on the activity along with the open flag, and it is shown below the
     * fixed message after a blank line. Example: the error "timeout" appears as the message, two
     * line breaks, then timeout.
     */
    public void showErrorAtPurchasingDialog(String error) {
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setErrorAtPurchasingDialogOpen(true);
    	((MainActivity)mContext).setErrorAtPurchasingError(error);
		AlertDialog.Builder alert_error_at_purchasing = new AlertDialog.Builder(mContext);
		alert_error_at_purchasing.setMessage(res.getString(R.string.TEXT_ERROR_PURCHASING) + "\n\n" + error);
		alert_error_at_purchasing.setCancelable(true);
		alert_error_at_purchasing.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setErrorAtPurchasingDialogOpen(false);
            	dialog.dismiss();
            }
        }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setErrorAtPurchasingDialogOpen(false);
                	dialog.dismiss();
                }
            });
		mAD_errorPurchasingDialog = alert_error_at_purchasing.create();
		mAD_errorPurchasingDialog.show();
    }

    public void showAuthenticityErrorAtPurchasingDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
		((MainActivity)mContext).setAuthenticityErrorAtPurchasingDialogOpen(true);
		AlertDialog.Builder alert_auth_error_at_purchasing = new AlertDialog.Builder(mContext);
		alert_auth_error_at_purchasing.setMessage(res.getString(R.string.TEXT_ERROR_AUTHENTICITY_PURCHASING));
		alert_auth_error_at_purchasing.setCancelable(true);
		alert_auth_error_at_purchasing.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setAuthenticityErrorAtPurchasingDialogOpen(false);
            	dialog.dismiss();
            }
        }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setAuthenticityErrorAtPurchasingDialogOpen(false);
                	dialog.dismiss();
                }
            });
		mAD_errorAuthenticityPurchasingDialog = alert_auth_error_at_purchasing.create();
		mAD_errorAuthenticityPurchasingDialog.show();
    }

    /**
     * Same layout as showErrorAtPurchasingDialog, but with the set-up message and the activity's
     * own flag and error setter for it.
     */
    public void showErrorAtSettingUpPurchasing(String error){
    	final Resources res = SmartCarDock.getContext().getResources();
		((MainActivity)mContext).setSettingUpIabErrorDialogOpen(true);
    	((MainActivity)mContext).setErrorAtSettingUpIabError(error);
		AlertDialog.Builder alert_error_at_setup = new AlertDialog.Builder(mContext);
		alert_error_at_setup.setMessage(res.getString(R.string.TEXT_ERROR_SETTING_UP_IAB) + "\n\n" + error);
		alert_error_at_setup.setCancelable(true);
		alert_error_at_setup.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setSettingUpIabErrorDialogOpen(false);
            	dialog.dismiss();
            }
        }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setSettingUpIabErrorDialogOpen(false);
                	dialog.dismiss();
                }
            });
		mAD_errorAtSettingUpIABDialog = alert_error_at_setup.create();
		mAD_errorAtSettingUpIABDialog.show();
    }

    

    /**
     * Notice pattern shared by the dialogs below: raise the activity flag, show a title and
     * message, and lower the flag on either OK or cancel so the flag matches whether the notice is
     * up.
     */
    public void showLaunchingAppOrShortcutFailedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setLaunchingAppOrShortcutFailedDialogOpen(true);
    	AlertDialog.Builder alert_launch_app_or_shortcut_failed = new AlertDialog.Builder(mContext);
    	alert_launch_app_or_shortcut_failed.setTitle(res.getString(R.string.TEXT_ALERT_FAILURE));
    	alert_launch_app_or_shortcut_failed.setMessage(res.getString(R.string.TEXT_LAUNCHING_SHORTCUT_OR_APP_FAILED_DLG_MSG));
    	alert_launch_app_or_shortcut_failed.setCancelable(true);
    	alert_launch_app_or_shortcut_failed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setLaunchingAppOrShortcutFailedDialogOpen(false);
            	dialog.dismiss();
            }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setLaunchingAppOrShortcutFailedDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	mAD_appOrShortcutFailedDialog = alert_launch_app_or_shortcut_failed.create();
    	mAD_appOrShortcutFailedDialog.show();
    }
    
    /**
     * Same notice pattern, with the voice-command failure message.
     */
    public void showLaunchingVoiceCommandFailedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setVoiceCommandFailedDialogOpen(true);
    	AlertDialog.Builder alert_launch_voice_command_failed = new AlertDialog.Builder(mContext);
    	alert_launch_voice_command_failed.setTitle(res.getString(R.string.TEXT_ALERT_FAILURE));
    	alert_launch_voice_command_failed.setMessage(res.getString(R.string.TEXT_LAUNCHING_VOICE_COMMAND_FAILED_DLG_MSG));
    	alert_launch_voice_command_failed.setCancelable(true);
    	alert_launch_voice_command_failed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setVoiceCommandFailedDialogOpen(false);
            	dialog.dismiss();
            }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setVoiceCommandFailedDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	mAD_voiceCommandFailedDialog = alert_launch_voice_command_failed.create();
    	mAD_voiceCommandFailedDialog.show();
    }
    
    /**
     * Shown from the main menu when the tile's action kind does not allow a custom picture.
     */
    public void showChangingPictureNotAllowedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setChangingPictureNotAllowedDialogOpen(true);
    	AlertDialog.Builder alert_changing_picture_not_allowed = new AlertDialog.Builder(mContext);
    	alert_changing_picture_not_allowed.setTitle(res.getString(R.string.TEXT_NOT_ALLOWED));
    	alert_changing_picture_not_allowed.setMessage(res.getString(R.string.TEXT_CHANGE_PICTURE_NOT_ALLOWED_DLG_MSG));
    	alert_changing_picture_not_allowed.setCancelable(true);
    	alert_changing_picture_not_allowed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setChangingPictureNotAllowedDialogOpen(false);
            	dialog.dismiss();
            }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setChangingPictureNotAllowedDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	mAD_changingPictureNotAllowedDialog = alert_changing_picture_not_allowed.create();
    	mAD_changingPictureNotAllowedDialog.show();
}
    
    /**
     * Shown from the main menu when the tile has neither a widget tag nor one of the four allowed
     * action kinds.
     */
    public void showEditLabelNotAllowedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setEditLabelNotAllowedDialogOpen(true);
    	AlertDialog.Builder alert_editing_label_not_allowed = new AlertDialog.Builder(mContext);
    	alert_editing_label_not_allowed.setTitle(res.getString(R.string.TEXT_NOT_ALLOWED));
    	alert_editing_label_not_allowed.setMessage(res.getString(R.string.TEXT_EDIT_LABEL_NOT_ALLOWED_DLG_MSG));
    	alert_editing_label_not_allowed.setCancelable(true);
    	alert_editing_label_not_allowed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {	
                	((MainActivity)mContext).setEditLabelNotAllowedDialogOpen(false);
                	dialog.dismiss();
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setEditLabelNotAllowedDialogOpen(false);
            	dialog.dismiss();
            }
            });
    	mAD_editLabelNotAllowedDialog = alert_editing_label_not_allowed.create();
    	mAD_editLabelNotAllowedDialog.show();
    }
    
    /**
     * Same notice pattern, with the data-usage title and message.
     */
    public void showDataUsageDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setDataUsageDialogOpen(true);
    	AlertDialog.Builder alert_data_usage = new AlertDialog.Builder(mContext);
    	alert_data_usage.setTitle(res.getString(R.string.TEXT_DATA_USAGE_DLG_TITLE));
    	alert_data_usage.setMessage(res.getString(R.string.TEXT_DATA_USAGE_DLG_MSG));
    	alert_data_usage.setCancelable(true);
    	alert_data_usage.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {	
                	((MainActivity)mContext).setDataUsageDialogOpen(false);
                	dialog.dismiss();
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                ((MainActivity)mContext).setDataUsageDialogOpen(false);
            	dialog.dismiss();
            }
            });
    	// Kept in the mAD_dataUsageDialog field, so destroy dismisses it too.
    	mAD_dataUsageDialog = alert_data_usage.create();
    	mAD_dataUsageDialog.show();
    }
    

    
    /**
     * Shown when the device is older than JELLY_BEAN or the pro preference is false.
     */
    public void showAddingWidgetNotAllowedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setAddingWidgetNotAllowedAllowedDialogOpen(true);
    	AlertDialog.Builder alert_adding_widget_not_allowed = new AlertDialog.Builder(mContext);
    	alert_adding_widget_not_allowed.setTitle(res.getString(R.string.TEXT_NOT_POSSIBLE));
    	alert_adding_widget_not_allowed.setMessage(res.getString(R.string.TEXT_ADDING_WIDGET_NOT_ALLOWED_DLG_MSG));
    	alert_adding_widget_not_allowed.setCancelable(true);
    	alert_adding_widget_not_allowed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {	
            	((MainActivity)mContext).setAddingWidgetNotAllowedAllowedDialogOpen(false);
            	dialog.dismiss();
            }
        }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setAddingWidgetNotAllowedAllowedDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	mAD_addingWidgetNotAllowedDialog = alert_adding_widget_not_allowed.create();
    	mAD_addingWidgetNotAllowedDialog.show();
    }
    
    /**
     * Shown when the page already has two widgets and the chosen tile has none.
     */
    public void showOnlyTwoWidgetAllowedDialog(){
    	final Resources res = SmartCarDock.getContext().getResources();
    	((MainActivity)mContext).setOnlyTwoWidgetsAllowedDialogOpen(true);
    	AlertDialog.Builder alert_only_two_widgets_allowed = new AlertDialog.Builder(mContext);
    	alert_only_two_widgets_allowed.setTitle(res.getString(R.string.TEXT_NOT_ALLOWED));
    	alert_only_two_widgets_allowed.setMessage(res.getString(R.string.TEXT_ONLY_TWO_WIDGETS_ALLOWED_DLG_MSG));
    	alert_only_two_widgets_allowed.setCancelable(true);
    	alert_only_two_widgets_allowed.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {	
                	((MainActivity)mContext).setOnlyTwoWidgetsAllowedDialogOpen(false);
                	dialog.dismiss();
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setOnlyTwoWidgetsAllowedDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	mAD_onlyTwoWidgetsAllowedDialog = alert_only_two_widgets_allowed.create();
    	mAD_onlyTwoWidgetsAllowedDialog.show();
    }    
    
    /**
     * Notice for a rejected picture; no size check happens in this method.
     */
    public void showNoPictureOrPictureTooLargeDialog(){
			final Resources res = SmartCarDock.getContext().getResources();
			((MainActivity)mContext).setPictureTooLargeDialogOpen(true);
			AlertDialog.Builder alertDialogBuilder_PTLD = new AlertDialog.Builder(mContext);
			alertDialogBuilder_PTLD.setTitle(res.getString(R.string.TEXT_NOT_ALLOWED));
			alertDialogBuilder_PTLD.setMessage(res.getString(R.string.TEXT_PICTURE_TOO_LARGE_DLG_MSG));
			alertDialogBuilder_PTLD.setCancelable(true);
			alertDialogBuilder_PTLD.setPositiveButton(res.getString(R.string.TEXT_ALERT_OK), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int id) {
		        	((MainActivity)mContext).setPictureTooLargeDialogOpen(false);
		        	dialog.dismiss();
		        }
		    }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setPictureTooLargeDialogOpen(false);
                dialog.dismiss();
                }
            });
			mAD_pictureTooLargeDialog = alertDialogBuilder_PTLD.create();
			mAD_pictureTooLargeDialog.show();
    }
    
    /**
     * checkboxState presets the "don't show again" box. The open flag is raised before the skip
     * preference is checked, and lowered again when the notice is skipped.
     */
    public void showPlayBtnNeedsPlayerDialog(Boolean checkboxState){
    	((MainActivity)mContext).setPlayBtnNeedsPlayerDialogOpen(true);
    	final Resources res = SmartCarDock.getContext().getResources();

    	AlertDialog.Builder alertDialogBuilder_PlayBtnNeedsPlayer = new AlertDialog.Builder(mContext);
    	
		LayoutInflater li = LayoutInflater.from(mContext);
		// The checkbox view is handed to the activity, and the OK handler reads it back from the
		// activity rather than from this local layout.
		View promptsView = li.inflate(R.layout.checkbox_for_dialogs, null);
		
		((MainActivity)mContext).setPlayBtnNeedsPlayerDialogCheckbox((CheckBox) promptsView.findViewById(R.id.dont_show_again)); 
        ((MainActivity)mContext).getPlayBtnNeedsPlayerDialogCheckbox().setChecked(checkboxState);
		
        alertDialogBuilder_PlayBtnNeedsPlayer.setView(promptsView);
    	
    	alertDialogBuilder_PlayBtnNeedsPlayer.setTitle(res.getString(R.string.TEXT_ALERT_PLEASE_NOTE));
    	alertDialogBuilder_PlayBtnNeedsPlayer.setMessage(res.getString(R.string.TEXT_PLAY_BTN_NEEDS_PLAYER_DLG_MSG));
    	alertDialogBuilder_PlayBtnNeedsPlayer.setCancelable(true);
    	// OK stores the checkbox state under PLAY_BTN_NEEDS_PLAYER_SKIP_MESSAGE, so leaving the
    	// box unchecked also clears an earlier skip. Cancel leaves the preference unchanged.
    	alertDialogBuilder_PlayBtnNeedsPlayer.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {	
                	((MainActivity)mContext).setPlayBtnNeedsPlayerDialogOpen(false);
                	Boolean dont_show_this_meassage_again = false;
                	if(((MainActivity)mContext).getPlayBtnNeedsPlayerDialogCheckbox().isChecked()){
                		dont_show_this_meassage_again = true;
                	}
        		    SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
        			SharedPreferences.Editor prefs_editor = SP_sharedPrefs.edit();
   			        prefs_editor.putBoolean("PLAY_BTN_NEEDS_PLAYER_SKIP_MESSAGE",dont_show_this_meassage_again);
   			        // apply writes to disk in the background; the new value is already returned by
   			        // the next getBoolean in this process.
   			        prefs_editor.apply();
   			        dialog.dismiss();
                }
            }).setOnCancelListener(new OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                	((MainActivity)mContext).setPlayBtnNeedsPlayerDialogOpen(false);
                	dialog.dismiss();
                }
            });
    	
		// The skip check comes after the builder is prepared. When the skip flag is true, no
		// dialog is created and mAD_playBtnNeedsPlayerDialog keeps its previous value.
		SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
		Boolean PLAY_BTN_NEEDS_PLAYER_SKIP_MESSAGE = SP_sharedPrefs.getBoolean("PLAY_BTN_NEEDS_PLAYER_SKIP_MESSAGE",false);
		if(!PLAY_BTN_NEEDS_PLAYER_SKIP_MESSAGE){
    	
    	mAD_playBtnNeedsPlayerDialog = alertDialogBuilder_PlayBtnNeedsPlayer.create();
	    
		mAD_playBtnNeedsPlayerDialog.show();
		}else{
			((MainActivity)mContext).setPlayBtnNeedsPlayerDialogOpen(false);
		}
    }
    
    
    /**
     * Records the tile index and open flag, tells the application object which tile and page the
     * widget belongs to, and shows the widget list dialog.
     */
    public void prepareAndShowWidgetListDialog(View img_btn){
    	
    	// Index in the visible page's image_buttons; it is -1 if the button is not on that page.
    	int current_button_ID =  Arrays.asList(this.mPageAr_page_array[this.mVP_viewPager.getCurrentItem()].image_buttons).indexOf((ImageButton)img_btn);
        ((MainActivity)mContext).setWidgetListDialogOpenViewID(current_button_ID);    
    	
        ((MainActivity)mContext).setWidgetListDialogOpen(true);
        final SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
    	final Resources res = SmartCarDock.getContext().getResources();
        final LinearLayout vertical_ll = (LinearLayout)img_btn.getParent();
        final LinearLayout tile_linear_layout = (LinearLayout)vertical_ll.getParent();
        int current_page_ID = mVP_viewPager.getCurrentItem();
        int current_button_ID_card = img_btn.getId();
    	// Passes the tile's index in image_buttons, not img_btn.getId(), together with the current
    	// page.
    	smartCarDock.setbuttonIDToSetWidget(Arrays.asList(mPageAr_page_array[current_page_ID].image_buttons).indexOf((ImageButton)img_btn),current_page_ID);
    	int appWidgetId = mAWH_AppWidgetHost.allocateAppWidgetId();
	 	Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
	 	pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
	 	pickIntent.putExtra(Intent.EXTRA_TITLE, res.getString(R.string.TEXT_PLEASE_SELECT_WIDGET));
	 	// A widget picked from the list gets an id of its own in addWidget, so this one goes back.
	 	mAWH_AppWidgetHost.deleteAppWidgetId(appWidgetId);
	 	final ProgressDialog progressDialog = new ProgressDialog(mContext); 
	 	progressDialog.setMessage("loading"); 
	 	TextView labelTV = (TextView)tile_linear_layout.getChildAt(1);
	 	int label = labelTV.getId();
	 	
	 	
 	    // create takes no arguments, so the tile and page recorded above are the only target
 	    // information set by this method.
 	    mDWL_dialogWidgetList.create();

    }//methode
    
    /**
     * Records the tile for the shortcut list and shows it; the target tile is stored on the
     * activity as a page;button string.
     */
    public void prepareAndShowShortcutListDialog(View img_btn){

        // The same index is recorded as the open view id and is reused in the page;button string
        // below.
        int current_button_ID =  Arrays.asList(this.mPageAr_page_array[this.mVP_viewPager.getCurrentItem()].image_buttons).indexOf((ImageButton)img_btn);
        ((MainActivity)mContext).setShortcutListDialogOpenViewID(current_button_ID);    
    	
        ((MainActivity)mContext).setShortcutListDialogOpen(true);
        
        final SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
    	final Resources res = SmartCarDock.getContext().getResources();
        final LinearLayout vertical_ll = (LinearLayout)img_btn.getParent();
        final LinearLayout  tile_linear_layout = (LinearLayout)vertical_ll.getParent();

	 	Bundle extras = new Bundle();
	 	ArrayList<String> extraStrings = new ArrayList<String>();
	 	extraStrings.add("");
	 	extras.putStringArrayList(Intent.EXTRA_SHORTCUT_NAME, extraStrings);
        
	 	Intent shortcutIntent = new Intent(Intent.ACTION_PICK_ACTIVITY);
        // Pucke Alle Appliationen die einen Shortcut haben
	 	shortcutIntent.putExtra(Intent.EXTRA_INTENT, new Intent(Intent.ACTION_CREATE_SHORTCUT));
	 	shortcutIntent.putExtra(Intent.EXTRA_TITLE, res.getString(R.string.TEXT_PLEASE_SELECT_SHORTCUT));
	 	shortcutIntent.putExtras(extras);

	 	// Example: page 1 and tile 4 give "1;4". If the button is not on the visible page, the
	 	// index is -1 and the string is "1;-1".
	 	int pageIDForShortcutList = mVP_viewPager.getCurrentItem();
	 	String currentPageID_BtnIDString = Integer.toString(pageIDForShortcutList);
	 	currentPageID_BtnIDString += ";";
	 	currentPageID_BtnIDString += Integer.toString(current_button_ID);
	 	((MainActivity)mContext).setShortcutInfoToSet(currentPageID_BtnIDString);

	 	// create takes no arguments, so the page;button string set on the activity is the only
	 	// record of the target made here.
	 	mDSL_dialogShortcutList.create();
	 	
    }
    
    public void prepareAndShowAppListDialog(View img_btn){

        // The index is recorded before the app list opens and is also passed to create below.
        int current_button_ID =  Arrays.asList(this.mPageAr_page_array[this.mVP_viewPager.getCurrentItem()].image_buttons).indexOf((ImageButton)img_btn);
        ((MainActivity)mContext).setAppListDialogOpenViewID(current_button_ID);    
    	
        ((MainActivity)mContext).setAppListDialogOpen(true);
        
        final SmartCarDock smartCarDock = (SmartCarDock) SmartCarDock.getContext();
    	final Resources res = SmartCarDock.getContext().getResources();
    	@SuppressWarnings("unused")
		final LinearLayout vertical_ll = (LinearLayout)img_btn.getParent();
        final LinearLayout tile_linear_layout = (LinearLayout)vertical_ll.getParent();
 
        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
	 	Intent resultIntent2 = new Intent(Intent.ACTION_PICK_ACTIVITY);

	 	resultIntent2.putExtra(Intent.EXTRA_INTENT, mainIntent);
	 	resultIntent2.putExtra(Intent.EXTRA_TITLE, res.getString(R.string.TEXT_PLEASE_SELECT_APP));

	 	int pageIDForAppList = mVP_viewPager.getCurrentItem();
	 	
	 	// Unlike the other two lists, the app list receives the tile index, page, database helper,
	 	// pages, pager and GPS list directly.
	 	mDAPL_dialogAppList.create(current_button_ID, pageIDForAppList, m_sqlLiteDb, mPageAr_page_array, 
	 							   mVP_viewPager, mList_gpsBtn_list);
	 	
    }
    
	/**
	 * Dispatches on type, which is one of Velocity, Time, Date, Height or Compass. Any other value
	 * still loads the database row, then shows nothing.
	 */
	public void prepareAndShowSecondTVDialog(View img_btn, String type) {
		final Resources res = SmartCarDock.getContext().getResources();
 
		// The row is loaded before the type check and handed to the option dialog, which updates
		// it once an option is picked. The cast requires TAG_BTN_DB_ID to hold an Integer.
		int imgBtn_DB_id = (Integer) img_btn.getTag(R.string.TAG_BTN_DB_ID);	
		int btnPage_ID = mVP_viewPager.getCurrentItem();
		Button_db btn_db = m_sqlLiteDb.getButton(imgBtn_DB_id,btnPage_ID);		
		
		// For each type the activity records the tile index and raises that type's own flag, then
		// the option dialog shows two labels. The first label is the mph, feet, am/pm, US or
		// English form; the second is km/h, metres, 24-hour, EU or German.
		if (type.equals("Velocity")) {
			int current_button_ID = Arrays.asList(
					this.mPageAr_page_array[this.mVP_viewPager
							.getCurrentItem()].image_buttons)
					.indexOf((ImageButton) img_btn);
			((MainActivity) mContext)
					.setVelocityDialogOpenViewID(current_button_ID);
			((MainActivity) mContext).setVelocityDialogOpen(true);

			showSecondTVDialog(
					res.getString(R.string.TEXT_ALERT_DLG_2ND_MPH),
					res.getString(R.string.TEXT_ALERT_DLG_2ND_KMH), btn_db,
					img_btn, btnPage_ID);
		}// if velocity

		if (type.equals("Time")) {
			int current_button_ID = Arrays.asList(
					this.mPageAr_page_array[this.mVP_viewPager
							.getCurrentItem()].image_buttons)
					.indexOf((ImageButton) img_btn);
			((MainActivity) mContext)
					.setTimeDialogOpenViewID(current_button_ID);
			((MainActivity) mContext).setTimeDialogOpen(true);

			showSecondTVDialog(
					res.getString(R.string.TEXT_ALERT_DLG_2ND_TIME_AM_PM),
					res.getString(R.string.TEXT_ALERT_DLG_2ND_TIME_24H),
					btn_db, img_btn, btnPage_ID);
		}// if Time

		if (type.equals("Date")) {
			int current_button_ID = Arrays.asList(
					this.mPageAr_page_array[this.mVP_viewPager
							.getCurrentItem()].image_buttons)
					.indexOf((ImageButton) img_btn);
			((MainActivity) mContext)
					.setDateDialogOpenViewID(current_button_ID);
			((MainActivity) mContext).setDateDialogOpen(true);

			showSecondTVDialog(
					res.getString(R.string.TEXT_ALERT_DLG_2ND_DATE_US),
					res.getString(R.string.TEXT_ALERT_DLG_2ND_DATE_EU),
					btn_db, img_btn, btnPage_ID);
		}// if Date

		if (type.equals("Height")) {
			int current_button_ID = Arrays.asList(
					this.mPageAr_page_array[this.mVP_viewPager
							.getCurrentItem()].image_buttons)
					.indexOf((ImageButton) img_btn);
			((MainActivity) mContext)
					.setHeightDialogOpenViewID(current_button_ID);
			((MainActivity) mContext).setHeightDialogOpen(true);
			showSecondTVDialog(
					res.getString(R.string.TEXT_ALERT_DLG_2ND_HEIGHT_FT),
					res.getString(R.string.TEXT_ALERT_DLG_2ND_HEIGHT_M),
					btn_db, img_btn, btnPage_ID);

			}// if Height

		if (type.equals("Compass")) {
			int current_button_ID = Arrays.asList(
					this.mPageAr_page_array[this.mVP_viewPager
							.getCurrentItem()].image_buttons)
					.indexOf((ImageButton) img_btn);
			((MainActivity) mContext)
					.setCompassDialogOpenViewID(current_button_ID);
			((MainActivity) mContext).setCompassDialogOpen(true);

			showSecondTVDialog(
					res.getString(R.string.TEXT_ALERT_DLG_2ND_DIRECTION_EN),
					res.getString(R.string.TEXT_ALERT_DLG_2ND_DIRECTION_DE),
					btn_db, img_btn, btnPage_ID);
		}// if Compass
	}

	/**
	 * Two-option picker that turns the tile into a readout. It clears the tile, shows the readout
	 * TextView, maps the chosen label to a key for AppUtils, and saves that key in the row.
	 */
	private void showSecondTVDialog(String option1, String option2,
			Button_db btn_db, final View img_btn, int btnPage_ID) {
		final Resources res = SmartCarDock.getContext().getResources();
		// This local items shadows the menu field of the same name, so items[which] inside the
		// listener refers to these two labels.
		final CharSequence[] items = { option1, option2 };
		final Button_db dbBtn = btn_db;
		// The page is fixed when the dialog opens, while the widget removal below reads the pager
		// again at click time.
		final int current_page_ID = btnPage_ID;

		// A new builder on every call, so listeners from an earlier readout dialog are not carried
		// over.
		mADB_secondTVAlertDialogBuilder = new AlertDialog.Builder(mContext); // assigned our context to dialog
		mADB_secondTVAlertDialogBuilder.setTitle(res.getString(R.string.TEXT_PLEASE_SELECT)); // set title to our specified string
		mADB_secondTVAlertDialogBuilder.setItems(items,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the array position of the clicked item
						final LinearLayout vertical_ll = (LinearLayout) img_btn
								.getParent();
						final LinearLayout vertical_ll2 = 
								(LinearLayout) vertical_ll.getParent();

						Boolean position_is_free = true;
						// The tile is cleared through AppUtils first, then its views are
						// rearranged: the image button is hidden, the readout text is shown, and
						// any widget is removed.
						AppUtils.removeAllFromButton(m_sqlLiteDb, (MainActivity)mContext, mVP_viewPager, mPageAr_page_array, 
								                     (ImageButton)img_btn,current_page_ID,position_is_free);
						
						final int current_page_ID_card = mVP_viewPager
								.getCurrentItem();
						img_btn.setVisibility(View.GONE);
						vertical_ll.getChildAt(1).setVisibility(View.VISIBLE);
						// A third child means a widget is attached, and it is removed through the
						// activity using the page read at click time.
						if (vertical_ll.getChildCount() == 3) {
							int current_button_ID_card = Arrays.asList(
									mPageAr_page_array[current_page_ID_card].image_buttons)
									.indexOf((ImageButton) img_btn);
							((MainActivity)mContext).removeWidget(
									(MyAppWidgetHostView) (vertical_ll).getChildAt(2),
									current_page_ID_card, current_button_ID_card);

						}// if

						TextView txtview = (TextView) vertical_ll.getChildAt(1);
						TextView label_tv = (TextView) vertical_ll2.getChildAt(1);
						// The readout takes the label's current colour and is centred, so it
						// matches the tile's label.
						int txtColor = label_tv.getCurrentTextColor();
						txtview.setTextColor(txtColor);
						txtview.setGravity(Gravity.CENTER);
						
						final Resources res2 = SmartCarDock.getContext()
								.getResources();

						// The index is recomputed on the page captured when the dialog opened, and
						// it is passed with that page to setUpSecondTVFromType.
						int currentBtnID = Arrays.asList(mPageAr_page_array[current_page_ID].image_buttons)
								.indexOf((ImageButton) img_btn);
						
							String second_TV_string = null;
							
							// Choices are matched by comparing the shown text with each resource
							// string, so the labels passed in must be exactly these resources.
							// Each match sets the key that AppUtils and the row use, and lowers
							// the flag of the type that opened the dialog. Example: picking the
							// km/h label stores kmh and lowers the velocity flag.
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_MPH))) {
								second_TV_string = "mph";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
										 						current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setVelocityDialogOpen(false);
							}// if an item has been clicked
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_KMH))) {
								second_TV_string = "kmh";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
										               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setVelocityDialogOpen(false);
							}// if an item has been clicked
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_HEIGHT_M))) {
								second_TV_string = "altitude_m";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setHeightDialogOpen(false);
							}// if an item has been clicked
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_HEIGHT_FT))) {
								second_TV_string = "altitude_ft";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setHeightDialogOpen(false);
							}// if an item has been clicked
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_DIRECTION_EN))) {
								second_TV_string = "compass_eng";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setCompassDialogOpen(false);
							}// if an item has been clicked
							if (items[which].equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_DIRECTION_DE))) {
								second_TV_string = "compass_ger";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setCompassDialogOpen(false);
							}// if an item has been clicked
							// The 24-hour option stores the key Uhr and the am/pm option stores
							// am/pm; these literal keys are what setSecondTVString saves.
							if (items[which].equals(res2
									.getString(R.string.TEXT_ALERT_DLG_2ND_TIME_24H))) {
								second_TV_string = "Uhr";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setTimeDialogOpen(false);
							}// if an item has been clicked
							if (items[which]
									.equals(res2
											.getString(R.string.TEXT_ALERT_DLG_2ND_TIME_AM_PM))) {
								second_TV_string = "am/pm";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setTimeDialogOpen(false);
							}// if an item has been clicked
							if (items[which]
									.equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_DATE_US))) {
								second_TV_string = "USdate";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setDateDialogOpen(false);
							}// if an item has been clicked
							if (items[which]
									.equals(res2.getString(R.string.TEXT_ALERT_DLG_2ND_DATE_EU))) {
								second_TV_string = "EUdate";
								AppUtils.setUpSecondTVFromType(mContext,mPageAr_page_array,second_TV_string,label_tv, txtview, mList_gpsBtn_list, 
		 						               current_page_ID,currentBtnID);
								((MainActivity) mContext)
										.setDateDialogOpen(false);
							}// if an item has been clicked
							
							((ImageButton) img_btn)
									.setImageResource(android.R.color.transparent);
							// The button image is made transparent and its image tag removed. The
							// action tag, when present, is blanked to "" rather than removed.
							img_btn.setTag(R.string.TAG_BTN_IMAGE, null);
							if((String)img_btn.getTag(R.string.TAG_BTN_ACTION) != null){
								img_btn.setTag(R.string.TAG_BTN_ACTION,"");
							}
						
														

							// Wipes image, intent, label, action and widget so the row carries only
							// the readout key.
							dbBtn.setImageString("");
							dbBtn.setShortcutIntent("");
							dbBtn.setLabel("");
							dbBtn.setActionString("");
							dbBtn.setWidgetIntent("");
							dbBtn.setSecondTVString(second_TV_string);
							
							// Persists the row with its new key; dbBtn is the row loaded when the
							// dialog was prepared and is not reloaded here.
							m_sqlLiteDb.updateButton(dbBtn);
							// a new GPS readout needs location updates now, not at the next resume
							((MainActivity) mContext).AddOrRemoveLocationUpdates();
	
						
					}// if an item has been clicked
				});// items pickerOn Click Listener
		// The cancel handler does not know which type opened the dialog, so it lowers all five
		// readout flags.
		mADB_secondTVAlertDialogBuilder.setOnCancelListener(new OnCancelListener() {
		            @Override
		            public void onCancel(DialogInterface dialog) {
		            	((MainActivity)mContext).setVelocityDialogOpen(false);
		            	((MainActivity)mContext).setHeightDialogOpen(false);
		            	((MainActivity)mContext).setCompassDialogOpen(false);
		            	((MainActivity)mContext).setTimeDialogOpen(false);
		            	((MainActivity)mContext).setDateDialogOpen(false);
		            	dialog.dismiss();
		            }
		        });
		// create alert dialog
		mAD_secondTVDialog = mADB_secondTVAlertDialogBuilder.create();

		// show alert dialog
		mAD_secondTVDialog.show();
	}
    
    /**
     * Ten-entry picker for media, volume, speaker, mute, voice and location actions. The chosen
     * action replaces whatever the tile held and is saved with an image that matches the colour
     * preference.
     */
    public void prepareAndShowExtraBtnDialog(final View img_btn){
        ((MainActivity)mContext).setExtraBtnDialogOpen(true);
        // The tile index and open flag are recorded first, as in the readout and list dialogs.
        int current_button_ID =  Arrays.asList(mPageAr_page_array[mVP_viewPager.getCurrentItem()].image_buttons).indexOf((ImageButton)img_btn);
        ((MainActivity)mContext).setExtraBtnDialogOpenViewID(current_button_ID);   
        final Resources res = SmartCarDock.getContext().getResources();
        // Index and position match for every entry; slots 6 and 7 are assigned out of order but
        // each still carries its own index.
        Item[] extra_items = new Item[10]; 
		SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
		String colorString = SP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), res.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));
		

		// As in the main menu, the colour preference picks one of five icon sets for the list. The
		// tile image is chosen later from the same preference.
		if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_GREEN))) {  
		   extra_items[0] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE),0,R.drawable.extra_green_playpause_track_b_small);
		   extra_items[1] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP),1,R.drawable.extra_green_stop_track_b_small);
		   extra_items[2] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT),2,R.drawable.extra_green_next_track_b_small);
		   extra_items[3] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS),3,R.drawable.extra_green_previous_track_b_small);
		   extra_items[4] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP),4,R.drawable.extra_green_vol_up_small);
		   extra_items[5] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN),5,R.drawable.extra_green_vol_down_small);
		   extra_items[7] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE),7,R.drawable.extra_green_speaker_toggle_small);
		   extra_items[6] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE),6,R.drawable.extra_green_mute_toggle_small);
		   extra_items[8] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND),8,R.drawable.extra_green_voice_command_small);
		   extra_items[9] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE),9,R.drawable.extra_green_location_toggle_small);
	    }
		if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLUE))) {  
	    	   extra_items[0] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE),0,R.drawable.extra_blue_playpause_track_b_small);
	    	   extra_items[1] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP),1,R.drawable.extra_blue_stop_track_b_small);
	    	   extra_items[2] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT),2,R.drawable.extra_blue_next_track_b_small);
	    	   extra_items[3] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS),3,R.drawable.extra_blue_previous_track_b_small);
	    	   extra_items[4] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP),4,R.drawable.extra_blue_vol_up_small);
	    	   extra_items[5] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN),5,R.drawable.extra_blue_vol_down_small);
	    	   extra_items[7] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE),7,R.drawable.extra_blue_speaker_toggle_small);
	    	   extra_items[6] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE),6,R.drawable.extra_blue_mute_toggle_small);
	    	   extra_items[8] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND),8,R.drawable.extra_blue_voice_command_small);
	    	   extra_items[9] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE),9,R.drawable.extra_blue_location_toggle_small);
	    }
		if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_RED))) {  
	    	   extra_items[0] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE),0,R.drawable.extra_red_playpause_track_b_small);
	    	   extra_items[1] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP),1,R.drawable.extra_red_stop_track_b_small);
	    	   extra_items[2] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT),2,R.drawable.extra_red_next_track_b_small);
	    	   extra_items[3] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS),3,R.drawable.extra_red_previous_track_b_small);
	    	   extra_items[4] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP),4,R.drawable.extra_red_vol_up_small);
	    	   extra_items[5] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN),5,R.drawable.extra_red_vol_down_small);
	    	   extra_items[7] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE),7,R.drawable.extra_red_speaker_toggle_small);
	    	   extra_items[6] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE),6,R.drawable.extra_red_mute_toggle_small);
	    	   extra_items[8] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND),8,R.drawable.extra_red_voice_command_small);
	    	   extra_items[9] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE),9,R.drawable.extra_red_location_toggle_small);
	    }
		if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_WHITE))) {  
	    	   extra_items[0] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE),0,R.drawable.extra_white_playpause_track_b_small);
	    	   extra_items[1] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP),1,R.drawable.extra_white_stop_track_b_small);
	    	   extra_items[2] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT),2,R.drawable.extra_white_next_track_b_small);
	    	   extra_items[3] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS),3,R.drawable.extra_white_previous_track_b_small);
	    	   extra_items[4] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP),4,R.drawable.extra_white_vol_up_small);
	    	   extra_items[5] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN),5,R.drawable.extra_white_vol_down_small);
	    	   extra_items[7] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE),7,R.drawable.extra_white_speaker_toggle_small);
	    	   extra_items[6] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE),6,R.drawable.extra_white_mute_toggle_small);
	    	   extra_items[8] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND),8,R.drawable.extra_white_voice_command_small);
	    	   extra_items[9] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE),9,R.drawable.extra_white_location_toggle_small);
	    }
		if(colorString.equals(res.getString(R.string.VALUE_EXTRA_BTN_COLOR_BLACK))) {  
	    	   extra_items[0] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PLAY_PAUSE),0,R.drawable.extra_black_playpause_track_b_small);
	    	   extra_items[1] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_STOP),1,R.drawable.extra_black_stop_track_b_small);
	    	   extra_items[2] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_NEXT),2,R.drawable.extra_black_next_track_b_small);
	    	   extra_items[3] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_PREVIOUS),3,R.drawable.extra_black_previous_track_b_small);
	    	   extra_items[4] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_UP),4,R.drawable.extra_black_vol_up_small);
	    	   extra_items[5] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOLUME_DOWN),5,R.drawable.extra_black_vol_down_small);
	    	   extra_items[7] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_SPEAKER_TOGGLE),7,R.drawable.extra_black_speaker_toggle_small);
	    	   extra_items[6] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_MUTE_TOGGLE),6,R.drawable.extra_black_mute_toggle_small);
	    	   extra_items[8] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_VOICE_COMMAND),8,R.drawable.extra_black_voice_command_small);
	    	   extra_items[9] = new Item(res.getString(R.string.TEXT_ALERT_DLG_EXTRA_BTN_LOCATION_TOGGLE),9,R.drawable.extra_black_location_toggle_small);
	    }
		final Item[] extra_items_final = extra_items;
		
				// Same row rendering as the main menu, but reading from extra_items_final.
				ArrayAdapter<Item> adapter = new ArrayAdapter<Item>(
						mContext,
						android.R.layout.select_dialog_item,
						extra_items_final){
				
								@Override
								public View getView(int position, View convertView, ViewGroup parent) {
									//visual settings for the list item
									LayoutInflater inflater=((Activity)mContext).getLayoutInflater();
									View row=inflater.inflate(R.layout.picker_row, parent, false);
					                TextView textView=(TextView)row.findViewById(R.id.label);                
									textView.setText(extra_items_final[position].text);
									textView.setTextColor(Color.WHITE);
									ImageView imageView=(ImageView)row.findViewById(R.id.icon);
									imageView.setImageResource(extra_items_final[position].icon);
		
									return row;
								}
		
						};
		
					 // Created fresh on every call; no null check guards it the way showMainDialog
					 // guards the main builder.
					 mADB_extraBtnAlertDialogBuilder = new AlertDialog.Builder(mContext)
					.setTitle(res.getString(R.string.TEXT_PLEASE_SELECT));
		
					
					
			mADB_extraBtnAlertDialogBuilder.setAdapter(adapter, new DialogInterface.OnClickListener() {
		    // Click flow: clear the tile, show the image button, remove any widget, map the
		    // position to an action, then save the image, label and action to the row.
		    public void onClick(final DialogInterface dialog, final int which) {
		    	
	            final LinearLayout vertical_ll = (LinearLayout)img_btn.getParent();
	            final LinearLayout  tile_linear_layout = (LinearLayout)vertical_ll.getParent();
	            final int current_page_ID_card = mVP_viewPager.getCurrentItem(); 
	            
	            // The final argument true marks the position free, as the delete and readout paths
	            // do.
	            AppUtils.removeAllFromButton(m_sqlLiteDb, (MainActivity)mContext, mVP_viewPager, mPageAr_page_array, 
							(ImageButton)img_btn,current_page_ID_card,true);
            
				final TextView second_TV = (TextView)vertical_ll.getChildAt(1);
				final TextView label_TV = (TextView)tile_linear_layout.getChildAt(1);
				final Resources res = SmartCarDock.getContext().getResources();
				// Extra buttons are image tiles, so the readout TextView is hidden.
				img_btn.setVisibility(View.VISIBLE);
				second_TV.setVisibility(View.GONE);
				// A third child is a widget view, and it is removed before the tile takes its new
				// action.
				if(vertical_ll.getChildCount() == 3){
					int current_button_ID =  Arrays.asList(mPageAr_page_array[current_page_ID_card].image_buttons).indexOf((ImageButton)img_btn);
			       	((MainActivity)mContext).removeWidget((MyAppWidgetHostView)vertical_ll.getChildAt(2),current_page_ID_card,current_button_ID);
			       
				}//if


				SharedPreferences SP_sharedPrefs = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext()); 
				// The colour is read again at click time; it decides which drawable
				// getExtraButtonBitmapDrawable returns for the action.
				String colorString = SP_sharedPrefs.getString(res.getString(R.string.KEY_PREF_EXTRA_BTN_COLOR), res.getString(R.string.DEFAULT_PREF_EXTRA_BTN_COLOR));
				int itemPosition = extra_items_final[which].position;
				String action_string = null;
				BitmapDrawable btn_img = null;
				String text = null;
				
				
				// Each position sets three matching values: the image, by action name and colour;
				// the label text, from resources; and the action string, saved in the tag and the
				// row. Example: position 2 gives action Next, with TEXT_BTN_EXTRA_NEXT as the
				// label.
				if(itemPosition == 0){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"PlayPause");
					text = res.getString(R.string.TEXT_BTN_EXTRA_PLAY_PAUSE);
					action_string = "PlayPause";
					// Play/pause also shows the player notice with its checkbox unchecked; that
					// notice stays hidden if the skip preference is set.
					showPlayBtnNeedsPlayerDialog(false);
				}
				if(extra_items_final[which].position == 1){
				btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"Stop");
				text = res.getString(R.string.TEXT_BTN_EXTRA_STOP);
				action_string = "Stop";
				}
				if(extra_items_final[which].position == 2){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"Next");
					text = res.getString(R.string.TEXT_BTN_EXTRA_NEXT);
					action_string = "Next";
				}
				if(extra_items_final[which].position == 3){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"Previous");
					text = res.getString(R.string.TEXT_BTN_EXTRA_PREVIOUS);
					action_string = "Previous";
				}
				if(extra_items_final[which].position == 4){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"VolUp");
					text = res.getString(R.string.TEXT_BTN_EXTRA_VOLUME_UP);
					action_string = "VolUp";
				}
				if(extra_items_final[which].position == 5){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"VolDown");
					text = res.getString(R.string.TEXT_BTN_EXTRA_VOLUME_DOWN);
					action_string = "VolDown";
				}
				if(extra_items_final[which].position == 7){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"SpeakerToggle");
					text = res.getString(R.string.TEXT_BTN_EXTRA_SPEAKER_TOGGLE);
					action_string = "SpeakerToggle";
				}
				if(extra_items_final[which].position == 6){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"MuteToggle");
					text = res.getString(R.string.TEXT_BTN_EXTRA_MUTE_TOGGLE);
					action_string = "MuteToggle";
				}
				if(extra_items_final[which].position == 8){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"VoiceCommand");
					text = res.getString(R.string.TEXT_BTN_EXTRA_VOICE_COMMAND);
					action_string = "VoiceCommand";
				}
				if(extra_items_final[which].position == 9){
					btn_img  = AppUtils.getExtraButtonBitmapDrawable(colorString,"LocationToggle");
					text = res.getString(R.string.TEXT_BTN_EXTRA_LOCATION_TOGGLE);
					action_string = "LocationToggle";
				}
				// The label view gets the action's text; text stays null only if no position
				// matched.
				if(text != null){
				
				label_TV.setText(text);
				
			    }
					
					Bitmap bm = btn_img.getBitmap();
						
							// A null bitmap means no image could be made. The label is then
							// blanked, a toast reports the error, and the row is not written.
							if (bm != null) {
								
								// The image is stored as a base64 string, both in the button's
								// TAG_BTN_IMAGE tag and in the row, and then scaleButtonPicture is
								// applied to the button.
								String ImageString = AppUtils.encodeTobase64(bm);
								img_btn.setTag(R.string.TAG_BTN_IMAGE, ImageString);
								AppUtils.scaleButtonPicture((ImageButton) img_btn, mContext);
								img_btn.setTag(R.string.TAG_BTN_ACTION,action_string);
								

								// The row is loaded by the button's database id and the current
								// page. The shortcut intent and readout key are cleared because
								// the tile now holds only an action.
								int imgBtn_DB_id = (Integer) img_btn.getTag(R.string.TAG_BTN_DB_ID);	
								int btnPage_ID = mVP_viewPager.getCurrentItem();
								Button_db btn_db = m_sqlLiteDb.getButton(imgBtn_DB_id,btnPage_ID);
								btn_db.setImageString(ImageString);
								btn_db.setShortcutIntent("");
								if(text != null){
								btn_db.setLabel(text);
								}
								btn_db.setActionString(action_string);
								btn_db.setSecondTVString("");
								
								m_sqlLiteDb.updateButton(btn_db);
								((MainActivity)mContext).setExtraBtnDialogOpen(false);
								
								// The tile leaves the GPS list and location updates are
								// re-evaluated, since it no longer shows a readout.
								int btn_id = Arrays.asList(mPageAr_page_array[current_page_ID_card].image_buttons).indexOf((ImageButton)img_btn);
								AppUtils.removeFromGpsList(btn_id, current_page_ID_card, mList_gpsBtn_list);
								((MainActivity) mContext).AddOrRemoveLocationUpdates();
								
					        } else {
							// Only the label is reset here; the open flag and the row are left as
							// they were.
							label_TV.setText("");
							  Toast.makeText(mContext,res.getString(R.string.TEXT_ERROR_ASSIGNING_BTN), Toast.LENGTH_LONG).show();
					        }
			}// on click  clicked on item
			});
			// Cancel lowers the flag. The tile is untouched, because clearing happens only when an
			// entry is clicked.
			mADB_extraBtnAlertDialogBuilder.setOnCancelListener(new OnCancelListener() {
	                @Override
	                public void onCancel(DialogInterface dialog) {
	                	((MainActivity) mContext).setExtraBtnDialogOpen(false);
	                	dialog.dismiss();
	                }
	            });
			mAD_extraBtnDialog = mADB_extraBtnAlertDialogBuilder.create();


		// show alert dialog
			mAD_extraBtnDialog.show();
 	}
   
	
   /**
    * Menu entry: the text shown in the row, the drawable id of its icon, and the position that
    * click handlers compare against.
    */
   public static class Item{
	    public final String text;
	    public final int icon;
	    public final int position;
	    /**
	     * Argument order is text, then position, then icon; the boxed Integers are unboxed into
	     * the final int fields.
	     */
	    public Item(String text,Integer position, Integer icon) {
	        this.position = position;
	        this.text = text;
	        this.icon = icon;
	    }
	    @Override
	    public String toString() {
	        return text;
	    }
	}

    
}
