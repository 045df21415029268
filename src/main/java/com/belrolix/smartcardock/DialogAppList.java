package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * This class is used for displaying the app list picker for app buttons
 */
public class DialogAppList implements android.content.DialogInterface.OnClickListener {
	private Context mContext = null;
	private MySQLiteHelper m_sqlLiteDb = null;
	private int mInt_buttonPos = 0;
	private int mInt_currentPage = 0;
	private MyViewPager mVP_viewPager = null;
	private MyAppListAdapter mMyAA_adapter = null;
	private Page[] mPageAr_page_array = null;
	private List<GpsBtn> mList_gpsBtn_list = null;
	private LoadApps mLA_loadingAppsTask = null;

	/**
	 * Shows the app picker for one button and writes the chosen app to that button and the
	 * database.
	 */
	public DialogAppList(Context context) {
		this.mContext = context;
	}

	/**
	 * Drops the context and view references and cancels any running load, dismissing its dialogs.
	 */
	public void destroy() {
		this.m_sqlLiteDb = null;
		this.mVP_viewPager = null;
		this.mMyAA_adapter = null;
		this.mPageAr_page_array = null;
		this.mList_gpsBtn_list = null;
		if (null != mLA_loadingAppsTask) {
			this.mLA_loadingAppsTask.cancel(true);
			this.mLA_loadingAppsTask.destroy();
			this.mLA_loadingAppsTask = null;
		}
		// Only after the cancel: a load still running then fails quietly on the missing context.
		this.mContext = null;
	}
	
	/**
	 * Call this method to create a dialog box for selecting an app. The app
	 * selected will be changed for the button position on the viewpager
	 * 
	 * @param buttonPos the button position on the viewpager page
	 * @param currentPage the current page that has the button that will change
	 * @param db reference to the sqllite db
	 * @param thePageArray the page data associated with the viewpager
	 * @param the_viewPager the viewpager on which all pages data are stored in
	 * @param theGpsBtnList the gps buttons list, required for firing gps location plugin
	 */
	public void create(
			int buttonPos,
			int currentPage,
			MySQLiteHelper db,
			Page[] thePageArray,
			MyViewPager the_viewPager,
			List<GpsBtn> theGpsBtnList
	) {
		this.mInt_buttonPos = buttonPos;
		this.mInt_currentPage = currentPage;
		this.m_sqlLiteDb = db;
		this.mPageAr_page_array = thePageArray;
		this.mVP_viewPager = the_viewPager;
		this.mList_gpsBtn_list = theGpsBtnList;
		
		// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so only the newest load
		// opens a picker; destroy closes the dialogs of the previous one.
		if (null != mLA_loadingAppsTask) { mLA_loadingAppsTask.cancel(true); mLA_loadingAppsTask.destroy(); }
		mLA_loadingAppsTask = null;
		mLA_loadingAppsTask = new LoadApps();
		mLA_loadingAppsTask.execute();
	}
		
	@Override
	public void onClick(DialogInterface dialog, int position) {
		// position is that of the tapped row, because the dialog was built with setAdapter.
		PackageManager pm = mContext.getPackageManager();
		ActivityInfo activity = mMyAA_adapter.getItem(position).mResInf_resInfo.activityInfo;
		ComponentName name = new ComponentName(
										activity.applicationInfo.packageName,
										activity.name
									);
		String pkgName = name.getPackageName();
		String className = name.getClassName();

		String appName = activity.loadLabel(pm).toString();
		
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED
			);
		i.setComponent(name);
		
		Drawable icon = AppUtils.getAppIconFromIntent(i, mContext);
		// Stored action format is "App,<package>,<activity class>".
		String tag = "App," + pkgName + "," + className;
		
		// Switch viewpager to current page
		this.mVP_viewPager.setCurrentItem(mInt_currentPage);
		ImageButton ib = mPageAr_page_array[mInt_currentPage].image_buttons[mInt_buttonPos];
		// Remove gps/plugin/apps etc, if they exist
		AppUtils.removeAllFromButton(
				this.m_sqlLiteDb,
				(MainActivity) this.mContext,
				this.mVP_viewPager,
				this.mPageAr_page_array,
				ib,
				mInt_currentPage,
				true
		);
		
		// If linear layout has a widget, remove it too!!!
		LinearLayout ll_btnLayout = ((LinearLayout) ib.getParent());
		// TODO: Make this more generic - it won't work if more views added!!!!
		if (ll_btnLayout.getChildCount() == 3) {
			MyAppWidgetHostView widgetView = (MyAppWidgetHostView) ll_btnLayout.getChildAt(2);
			((MainActivity) mContext).removeWidget(widgetView, mInt_currentPage, mInt_buttonPos);
		}
		// Change the label and base64 picture data
		this.mPageAr_page_array[mInt_currentPage].text_views[mInt_buttonPos].setText(appName);
		// The icon must be a BitmapDrawable, or this cast throws.
		String encodedIcon = AppUtils.encodeTobase64(((BitmapDrawable) icon).getBitmap());
		ib.setTag(R.string.TAG_BTN_IMAGE, encodedIcon);
		ib.setTag(R.string.TAG_BTN_ACTION, tag);
		AppUtils.scaleButtonPicture(ib, mContext);

		// Update in database
		int int_buttonDbId = (Integer) ib.getTag(R.string.TAG_BTN_DB_ID);
		Button_db newBtnDb = new Button_db(
				int_buttonDbId,
				mInt_currentPage,
				appName,
				tag,
				encodedIcon,
				"",
				"",
				""
		);
		
		m_sqlLiteDb.updateButton(newBtnDb);
		((MainActivity) mContext).setAppListDialogOpen(false);

				
		// TODO: move into button.setGps()
		// Remove if location exists for button
    	int int_btnPage_gps = Arrays.asList(mPageAr_page_array[mInt_currentPage].image_buttons).indexOf(ib);
    	AppUtils.removeFromGpsList(
    			int_btnPage_gps,
    			mInt_currentPage,
    			this.mList_gpsBtn_list
    	);
    	((MainActivity) mContext).AddOrRemoveLocationUpdates();

		
	}



	private static class MyAppListItemHolder {
		TextView mTextView_txtTitle;
		ImageView mImgView_imgIcon;
	}

	public class ActivityListItem {
		public ResolveInfo mResInf_resInfo;
		public Drawable mDraw_icon;

		public ActivityListItem() { }
		public ActivityListItem(Drawable theIcon, ResolveInfo theResInf) {
			this.mResInf_resInfo = theResInf;
			this.mDraw_icon = theIcon;
		}
	}

	private class MyAppListAdapter extends ArrayAdapter<ActivityListItem> {
		private PackageManager mPM_packageManager = null;
		ActivityListItem[] mMyAI_items_data = null;

		MyAppListAdapter(PackageManager pm, ActivityListItem[] objects) {
			super(mContext, R.layout.picker_row, objects);

			this.mPM_packageManager = pm;
			this.mMyAI_items_data = objects;
		}

		// Optimized so don't need to recreate view every app list rebuild
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MyAppListItemHolder holder = null;
			// Rows are inflated once and then reused; the holder stored in the tag saves repeated
			// findViewById calls.
			if (convertView == null) {
				convertView = ((Activity) mContext).getLayoutInflater()
						.inflate(R.layout.picker_row, parent, false);

				holder = new MyAppListItemHolder();
				holder.mImgView_imgIcon = (ImageView) convertView.findViewById(R.id.icon);
				holder.mTextView_txtTitle = (TextView) convertView.findViewById(R.id.label);

				convertView.setTag(holder);
			} else {
				holder = (MyAppListItemHolder) convertView.getTag();
			}

			ActivityListItem item = mMyAI_items_data[position];
			ActivityInfo activity = item.mResInf_resInfo.activityInfo;

			holder.mTextView_txtTitle.setText(activity.loadLabel(mPM_packageManager));
			holder.mImgView_imgIcon.setImageDrawable(item.mDraw_icon);

			return convertView;
		}
	}
	
	/**
	 * Loads launcher activities with scaled icons in the background, then shows them in a picker
	 * dialog.
	 */
	private class LoadApps extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog mPD_Dialog = null;
		private ActivityListItem[] mALI_activityItemList = null;
		private PackageManager mPM_packageManager = null;
		private Resources resources = SmartCarDock.getContext().getResources();
		private AlertDialog mAD_appListDialog = null;
		private Boolean mBool_error = false;
		
		public void destroy() {
			if (null != this.mPD_Dialog) { this.mPD_Dialog.dismiss(); }
			this.mPD_Dialog = null;
			if (null != this.mAD_appListDialog) { this.mAD_appListDialog.dismiss(); }
			this.mAD_appListDialog = null;
			
			this.mALI_activityItemList = null;
			this.mPM_packageManager = null;
		}
		
		@Override
		protected void onPreExecute() {
			// Orientation stays locked while loading and is unlocked in onPostExecute.
			AppUtils.lockOrientation(mContext);
			mBool_error = false;
			super.onPreExecute();
			mPD_Dialog = new ProgressDialog(mContext);
			mPD_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPD_Dialog.setMessage(resources.getString(
					R.string.TEXT_PROGRESS_DLG_LOADING_APPS
			));
			mPD_Dialog.setIndeterminate(false);
			mPD_Dialog.setCancelable(false);
			mPD_Dialog.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			final ProgressDialog pd_Dialog = this.mPD_Dialog;
			PackageManager pm = mContext.getPackageManager();
			this.mPM_packageManager = pm;
			final Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			List<ResolveInfo> theAppsList = pm.queryIntentActivities(intent, 0);
			// Progress runs from 1 up to the number of apps, one step per loaded icon.
			pd_Dialog.setMax(theAppsList.size());
			Collections.sort(
					theAppsList,
					new ResolveInfo.DisplayNameComparator(this.mPM_packageManager)
			);
			
			// Get activity list from main activity
			ActivityListItem[] activityListItem_mainAct = ((MainActivity) mContext)
				.getActivityList();
			// Check existing list is same as new
			Boolean bool_sameList = true;
			// The cached list is reused only when it has the same length and the same activity at
			// every index. Both lists are sorted by display name, so the comparison is positional.
			if ((activityListItem_mainAct == null)
			|| (activityListItem_mainAct.length == 0)
			|| (activityListItem_mainAct.length != theAppsList.size())
			) {
				bool_sameList = false;
			} else {
				for(int k = 0; k < activityListItem_mainAct.length; k++) {
					if (
							!activityListItem_mainAct[k].mResInf_resInfo.activityInfo.packageName
							.equals(theAppsList.get(k).activityInfo.packageName)
							|| !activityListItem_mainAct[k].mResInf_resInfo.activityInfo.name
							.equals(theAppsList.get(k).activityInfo.name)
					) {
						bool_sameList = false;
						break;
					}
				}
			}
			
			if (bool_sameList) {
				mALI_activityItemList = activityListItem_mainAct;
			} else {
				mALI_activityItemList = new ActivityListItem[theAppsList.size()];
				int int_count = 0;
				for (ResolveInfo theInfo_thisEntry : theAppsList) {
					// Get an icon for the activity we want to launch
					try {
						Intent i = new Intent();
						i.setClassName(
								theInfo_thisEntry.activityInfo.applicationInfo.packageName,
								theInfo_thisEntry.activityInfo.name
							);
						// Icons that are not BitmapDrawables (adaptive, vector) are drawn into a bitmap.
						Bitmap iconBitmap = AppUtils.getBitmapFromDrawable(pm.getActivityIcon(i));
						// resize&compress
						BitmapDrawable iconBitmapDraw = new BitmapDrawable(
								mContext.getResources(), 
								Bitmap.createScaledBitmap(
										iconBitmap,
										AppUtils.getPixelFromDpi(36, mContext),
										AppUtils.getPixelFromDpi(36, mContext),
										true
									)
								);

					
						ActivityListItem item = new ActivityListItem(iconBitmapDraw, theInfo_thisEntry);
						// int_count advances only on success, so skipped entries leave null slots
						// at the end of the array before cleaning.
						mALI_activityItemList[int_count] = item;
						int_count += 1;
						publishProgress(int_count);
					} catch (Exception e) {
						this.mBool_error = true;
					}
				}
				// Clean the list
				this.mALI_activityItemList = AppUtils.cleanActivityInfoList(this.mALI_activityItemList);
				// Save into main activity
				((MainActivity) mContext).setActivityList(this.mALI_activityItemList);
			}
			

			// Fills the bar (its max is the number of apps) and then delays onPostExecute by 500 ms.
			try {
				publishProgress(theAppsList.size());
				Thread.sleep(500);
			} catch (InterruptedException e) {
				this.mBool_error = true;
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Exceptions are ignored here, for example a null dialog after destroy().
			try {
				super.onProgressUpdate(progress);
				mPD_Dialog.setProgress(progress[0]);
			} catch (Exception ex) {
				// Nothing
			}
		}

		@Override
		protected void onPostExecute(Void result) {
			// mContext is null after destroy(); nothing is shown then.
			if (mContext != null) {
				mPD_Dialog.dismiss();
				mPD_Dialog = null;
	
				try {
					// Show created list in a dialog
					((Activity) mContext).runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// With a null or empty list no picker dialog is shown and the open flag
							// is cleared.
							if (
									(mALI_activityItemList != null)
									&& (mALI_activityItemList.length != 0)
							) {
								mMyAA_adapter = new MyAppListAdapter(
										mPM_packageManager, 
										mALI_activityItemList
									);
				
								Resources resources = SmartCarDock.getContext().getResources();
								AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
									.setTitle(
											resources
											.getString(R.string.TEXT_PLEASE_SELECT_APP)
									);
								builder.setAdapter(mMyAA_adapter, DialogAppList.this);
								// Cancelling the picker clears the open flag; choosing an app
								// clears it in onClick.
								builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
									
									@Override
									public void onCancel(DialogInterface arg0) {
										((MainActivity) mContext).setAppListDialogOpen(false);
										arg0.dismiss();
									}
								});
								mAD_appListDialog = builder.create();
								mAD_appListDialog.show();
							} else {
								((MainActivity) mContext).setAppListDialogOpen(false);
							}
						}
					});

					AppUtils.unlockOrientation(mContext);
					// An error still lets the picker show whatever entries did load.
					if (this.mBool_error) {
						Toast.makeText(
								mContext,
								resources
								.getString(R.string.TEXT_ERROR_GETTING_LIST),
								Toast.LENGTH_LONG
						).show();
						((MainActivity) mContext).setAppListDialogOpen(false);
					}
					
				} catch (Exception ex) {
					// Don't need to display stack if exception happened....
				}
			}
		}
	}
}
