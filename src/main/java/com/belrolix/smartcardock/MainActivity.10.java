package com.belrolix.smartcardock;
import android.app.Activity;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcel;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MainActivity extends Activity {
	
	private ClickListener mCL_clickListener = null;
	private LongClickListener mLCL_longClickListener = null;
	private AppWidgetManager mAppWidgetManager = null;
	private MyAppWidgetHost mAWH_AppWidgetHost = null;
	private MySQLiteHelper m_sqlLiteDb = null;
	private MyViewPager mVP_viewPager = null;
	private Page[] mPageAr_page_array = null;
	private TextView mTV_action_bar_appname = null;
	private List<GpsBtn> mList_gpsBtn_list = null;
	private TextView mTV_currentLocationCity = null;
	private TextView mTV_currentLocationStreet = null;
	private List<MyExtraButton> mList_extraBtns = null;

	/**
	 * Turns a slot into a text-only slot. It hides the image button, shows the auto text view,
	 * clears the image and action tags, and saves a row with only the second text set. It relies
	 * on the layout: the button's parent holds the auto text at index 1, and that parent's parent
	 * holds the label at index 1.
	 */
	private void setDefaultSecondTV(int page, int button,String text){
		
		ImageButton ib = mPageAr_page_array[page].image_buttons[button];
		LinearLayout outerLL = (LinearLayout) ib.getParent();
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
		// The action tag is only overwritten when one exists, so a slot that never had an action
		// keeps a null tag.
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
	 * Recognised styles are "VoiceCommand", "MusicPlayer" and "LocationToggle". Each sets the
	 * drawable, the label and an action string equal to the style name.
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
			// The DB id tag, not the view index, is the button key for the row. The page comes
			// from the argument.
			int button_order = (int) ib.getTag(R.string.TAG_BTN_DB_ID);
			
			int p = mVP_viewPager.getCurrentItem();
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
	 * Locks orientation for the whole run, so a rotation cannot recreate the activity while the
	 * dialog is up and the task still points at the old views.
	 */
	private class RedesignExtraBtnTask extends AsyncTask<Void,Void,Void>{		
		/**
		 * These fields are set when the task is constructed, so the button colour is the one
		 * stored at that moment.
		 */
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
			// Bitmaps are applied here, on the UI thread, because views cannot be touched from
			// doInBackground. Entries without a bitmap are skipped. The list is cleared so the
			// next run starts empty.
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
			// Clearing the flag stops the redesign from running again until something sets it
			// back.
			edit.putBoolean(resources.getString(R.string.KEY_PREF_EXTRA_BTN_REDESIGN_NEEDED), false);
			edit.apply();
		
			AppUtils.unlockOrientation(MainActivity.this);
		}
		
	}

	/**
	 * Resolves the intent to an activity and stores it as a launcher intent. The action string has
	 * the form "App,<package>,<class>", e.g. "App,com.example.maps,com.example.maps.Main".
	 */
	private void setDefaultAppToButton(Intent in, int currentPage, int currentButton){
		PackageManager manager = getPackageManager();    
	    ResolveInfo info = manager.resolveActivity(in, 0);
	    
	    ActivityInfo actInfo = info.activityInfo;
	    ComponentName s = new ComponentName(actInfo.applicationInfo.packageName, actInfo.name);
	    String name = (String)actInfo.loadLabel(manager);   
	    String packageStr = s.getPackageName();
        String classStr = s.getClassName();	        

		Intent newIn = new Intent(Intent.ACTION_MAIN);
		newIn.addCategory(Intent.CATEGORY_LAUNCHER);
		newIn.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);               
		newIn.setComponent(s);
            Drawable icon = AppUtils.getAppIconFromIntent(newIn,MainActivity.this);
        
            String dbStr = "App" + "," + packageStr + "," + classStr;
            mPageAr_page_array[currentPage].text_views[currentButton].setText(name);
            Bitmap bitmap = ((BitmapDrawable)icon).getBitmap();
			String encodedImage = AppUtils.encodeTobase64(bitmap);

			ImageButton ib = mPageAr_page_array[currentPage].image_buttons[currentButton];
			ib.setTag(R.string.TAG_BTN_IMAGE, encodedImage);							
			ib.setTag(R.string.TAG_BTN_ACTION, dbStr);
			
			int button_order = (int) ib.getTag(R.string.TAG_BTN_DB_ID);         
            // A new row object is written, so image-style, shortcut and second-text fields from a
            // previous assignment are replaced with empty strings.
            Button_db button = new Button_db(button_order,currentPage,name,dbStr,encodedImage,"","","");
            m_sqlLiteDb.updateButton(button);
	}
	    
	/**
	 * Launcher activities are sorted by display name. The first one whose package name contains
	 * appName, ignoring case, is taken.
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
			     i.setClassName(resolveInfo.activityInfo.applicationInfo.packageName, resolveInfo.activityInfo.name);
			     String cls = resolveInfo.activityInfo.applicationInfo.packageName.toString().toLowerCase();
			     if (cls.contains(appName.toLowerCase())){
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
	 * package containing both.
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
			  // A fresh intent per entry, so a class name set for one entry does not carry into
			  // the next.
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
	 * Returns null when the URI cannot be opened. Otherwise it returns whatever BitmapFactory
	 * decodes from the stream.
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
	 * Looks up the installed provider with the same package and class as info, and adds that entry
	 * rather than the passed object.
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
 * Each slot's outer layout holds the image button at child 0 and the auto-resize text at child 1.
 * A hosted widget, once added, sits at child 2.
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
		
		int p = mVP_viewPager.getCurrentItem();


		// A third child means the slot already hosts a widget. It is removed first so the slot
		// keeps at most one widget.
		if (outerLL.getChildCount() == 3){
			MyAppWidgetHostView hostViewDel = (MyAppWidgetHostView) outerLL.getChildAt(2);
			removeWidget(hostViewDel,currentPage,currentButton);
		}

		outerLL.addView(hostView);
		hostView.setOnLongClickListener(mLCL_longClickListener);
		hostView.setOnClickListener(mCL_clickListener);
		
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		Resources res = SmartCarDock.getContext().getResources();
			
		// A single entry with an empty state set matches every view state, so the host view gets
		// no background whatever its pressed or focused state.
		StateListDrawable bottmDrawable = new StateListDrawable();
		bottmDrawable.addState(new int[0], null);
		hostView.setBackgroundDrawable(bottmDrawable); 	
		
		m_sqlLiteDb.getButton(currentButton, currentPage);
		
	}
	
	
/**
 * A flags value of 0 is Base64.DEFAULT, and decoding below also uses 0, so both sides agree.
 */
private String getStringFromAppWidgetProviderInfo(AppWidgetProviderInfo info){
		Parcel parcel = getParcelFromAppWidgetProviderInfo(info,0);
		byte[] itemData = parcel.marshall();
		return Base64.encodeToString(itemData, 0, itemData.length, 0);
	}
	
	/**
	 * Writes the fields of an AppWidgetProviderInfo in a fixed order: a 1/0 flag for provider,
	 * then the provider if present, then minWidth, minHeight, updatePeriodMillis, initialLayout, a
	 * 1/0 flag for configure with configure if present, then label and icon. Both readers below
	 * read in this exact order, so any change here must be mirrored there. The caller gets a
	 * Parcel from the pool and owns it.
	 */
	public Parcel getParcelFromAppWidgetProviderInfo(AppWidgetProviderInfo info,int i){
		Parcel i_out = Parcel.obtain(); {		
        
        
        if (info.provider != null) {
            i_out.writeInt(1);
            info.provider.writeToParcel(i_out, i);
        } else {
            i_out.writeInt(0);
        }
        i_out.writeInt(info.minWidth);
        i_out.writeInt(info.minHeight);
        i_out.writeInt(info.updatePeriodMillis);
        i_out.writeInt(info.initialLayout);
        if (info.configure != null) {
            i_out.writeInt(1);
            info.configure.writeToParcel(i_out, i);
        } else {
            i_out.writeInt(0);
        }
        i_out.writeString(info.label);
        i_out.writeInt(info.icon);
        
     }
return i_out;
	}
	
	/**
	 * Reverses getStringFromAppWidgetProviderInfo: Base64 text back to bytes, bytes into a Parcel,
	 * then the same field order as the writer.
	 */
	private AppWidgetProviderInfo getAppWidgetProviderInfoFromString(String data){
		byte[] itemData_input = Base64.decode(data, 0);
		AppWidgetProviderInfo info = new AppWidgetProviderInfo();
		Bundle parcel_received = new Bundle();
		Parcel in_parcel = Parcel.obtain();
		in_parcel.unmarshall(itemData_input, 0, itemData_input.length);
		// unmarshall leaves the position at the end of the data, so reading would start past the
		// last field without this rewind.
		in_parcel.setDataPosition(0);
	
		// A 0 flag means the provider was null when written, and no ComponentName follows.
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
	 * Reads from the parcel's current position, so the caller must rewind it or place it at the
	 * start of the written fields.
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
	
	/**
	 * Day colours are used by default. Night colours replace them when the time method reports it
	 * is not day, or when the sensor method's flag is 0 or 1. With onlyLocation false only the app
	 * name is coloured. With true only the city and street views are.
	 */
	private void setColorsForActionBarOnly(Boolean onlyLocation){
		SmartCarDock appData = (SmartCarDock) SmartCarDock.getContext();	
		SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res = SmartCarDock.getContext().getResources();
		Boolean abColorEnabled = SP.getBoolean(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY_ENABLED),
				res.getBoolean(R.bool.DEFAULT_PREF_TEXT_COLOR_AB_DAY_ENABLED));
		int abColor = SP.getInt(res.getString(R.string.KEY_PREF_TEXT_COLOR_AB_DAY),
				res.getInteger(R.integer.DEFAULT_PREF_TEXT_COLOR_AB_DAY));
		// The first label on page 0 supplies the theme colour, used whenever the custom colour is
		// disabled.
		int defaultThemeColor = mPageAr_page_array[0].text_views[0].getCurrentTextColor();
		String switchColorTime = SP.getString(res.getString(R.string.KEY_PREF_DAYTIME_START), 
				res.getString(R.string.DEFAULT_PREF_DAYTIME_START));
		String dayEndTimeStr = SP.getString(res.getString(R.string.KEY_PREF_DAYTIME_END),
				res.getString(R.string.DEFAULT_PREF_DAYTIME_END));
		String switchColorOption = SP.getString(res.getString(R.string.KEY_PREF_COLOR_SWITCH_METHOD), 
				res.getString(R.string.DEFAULT_PREF_COLOR_SWITCH_METHOD));
		// at night the night color settings replace the day ones
		if (switchColorOption.equals(res.getString(R.string.VALUE_SWITCH_COLOR_OPTION_TIME))){
			if (!AppUtils.isDay(switchColorTime, dayEndTimeStr)){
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
			// setTextSize with a plain float uses sp units.
			mTV_currentLocationCity.setTextSize(23);
		}

	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
	
}
