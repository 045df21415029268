package com.belrolix.smartcardock;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Dialog for showing a list of installed widget to the user.
 **/
public class DialogWidgetList implements DialogInterface.OnClickListener {
	private MyAppListAdapter mMyAA_adapter = null;
	/**
	 * Must be a MainActivity. The adapter, onClick and the loading task cast it to Activity or
	 * MainActivity.
	 */
	private Context mContext = null;
	private LoadApps mLA_loadingAppsTask = null;
	
	/**
	 * Constructor
	 * @param Context Context to be used for the dialog
	 */
	public DialogWidgetList(Context context) {
		mContext = context;
	}

	/**
	 * Destroy this object when it is no longer needed.
	 */
	public void destroy() {
		mMyAA_adapter = null;
		// Cancel first, so that a load still running fails quietly on the context dropped below.
		// LoadApps.destroy then dismisses any dialog still showing.
		if (mLA_loadingAppsTask != null) {
			mLA_loadingAppsTask.cancel(true);
			mLA_loadingAppsTask.destroy();
			mLA_loadingAppsTask = null;
		}
		mContext = null;
	}

	/**
	 * Create new dialog and fill it with widget list
	 */
	public void create() {
		// An AsyncTask instance runs only once, so every call replaces the previous task, closing
		// its dialogs, with a new one.
		if (mLA_loadingAppsTask != null) {
			mLA_loadingAppsTask.cancel(true);
			mLA_loadingAppsTask.destroy();
		}
		mLA_loadingAppsTask = null;
		mLA_loadingAppsTask = new LoadApps();
		mLA_loadingAppsTask.execute();
	}
	
	/** 
	 * Arraylist helper class for building up list of widget items
	 * @hide
	 */
	class WidgetListItem {
		public AppWidgetProviderInfo mProvInf_provInfo = null;
		public Drawable mDraw_icon = null;
		
		public WidgetListItem(Drawable draw, AppWidgetProviderInfo provInfo) {
			mProvInf_provInfo = provInfo;
			mDraw_icon = draw;
		}
		
		public WidgetListItem()	{
		}
	}

	/**
	 * @hide
	 */
	private static class MyAppListItemHolder {
		ImageView mImgView_imgIcon;
		TextView mTextView_txtTitle;
	}

	private class MyAppListAdapter extends ArrayAdapter<WidgetListItem> {
		private PackageManager mPM_packageManager = null;
		WidgetListItem[] mWLI_widgetItemList = null;
	
		MyAppListAdapter(PackageManager pkgManager,
				WidgetListItem[] items) {
			super(mContext, R.layout.picker_row, items);
			mPM_packageManager = pkgManager;
			mWLI_widgetItemList = items;
		}
	
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			MyAppListItemHolder holder = null;
	
			if (row == null) {
				LayoutInflater inflater = ((Activity) mContext)
						.getLayoutInflater();
				row = inflater.inflate(R.layout.picker_row, parent, false);
				holder = new MyAppListItemHolder();
				holder.mImgView_imgIcon = (ImageView) row
						.findViewById(R.id.icon);
				holder.mTextView_txtTitle = (TextView) row
						.findViewById(R.id.label);
				row.setTag(holder);
			} else {
				holder = (MyAppListItemHolder) row.getTag();
			}
	
			WidgetListItem curItem = mWLI_widgetItemList[position];
			AppWidgetProviderInfo curApInfo = curItem.mProvInf_provInfo;
	
			// Unlike shortcuts, the label is read directly from the provider info, with no
			// PackageManager lookup.
			CharSequence label = curApInfo.label;
			holder.mTextView_txtTitle.setText(label);
	
			// show the prepared icon
			Drawable iconDrawable = curItem.mDraw_icon;
			holder.mImgView_imgIcon.setImageDrawable(iconDrawable);
	
			return row;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The chosen provider is handed to MainActivity.addWidget, and then the dialog-open flag
		// is cleared.
		WidgetListItem curItem = mMyAA_adapter.getItem(item);
		((MainActivity)mContext).addWidget(curItem.mProvInf_provInfo);
		((MainActivity)mContext).setWidgetListDialogOpen(false);
	}
	
	// compare widgets by label
	private class WidgetComparator implements Comparator<AppWidgetProviderInfo> {
		@Override
		public int compare(AppWidgetProviderInfo left, AppWidgetProviderInfo right) {
			// The order is case-sensitive. A null label throws NullPointerException out of
			// Collections.sort.
			return left.label.compareTo(right.label);
		}
	}
	
	/**
	 * Asyncthread for generating application list. UI interaction needs to be done
	 * via the runOnUiThread method 
	 * */
	private class LoadApps extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog mPD_Dialog = null;
		private WidgetListItem[] mWLI_widgetItemList = null; //all
		private PackageManager mPM_packageManager = null;
		private WidgetComparator comparator = null;
		private Resources resources = SmartCarDock.getContext().getResources();
		private AlertDialog mAD_widgetListDialog = null;
		private Boolean mBool_error = false;
		
		/**
		 * Destroy function
		 */
		public void destroy() {
			if (mPD_Dialog != null) {
				mPD_Dialog.dismiss();
				mPD_Dialog = null;
			}
			if (mAD_widgetListDialog != null) {
				mAD_widgetListDialog.dismiss();
			}
			mAD_widgetListDialog = null;
			mWLI_widgetItemList = null;
			mPM_packageManager = null;
			comparator = null;
		}

		/**
		 * @hide
		 */
		@Override
		protected void onPreExecute() {
			AppUtils.lockOrientation(mContext);

			mBool_error = false;
			super.onPreExecute();
			// Created here on the UI thread, before doInBackground sorts with it.
			comparator = new WidgetComparator();
			mPD_Dialog = new ProgressDialog(mContext);
			mPD_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPD_Dialog.setMessage(resources
					.getString(R.string.TEXT_PROGRESS_DLG_LOADING_WIDGETS));
			mPD_Dialog.setIndeterminate(false);
			mPD_Dialog.setCancelable(false);
			mPD_Dialog.show();
		}
	
		/**
		 * @hide
		 */
		@Override
		protected Void doInBackground(Void... params) {
			mPM_packageManager = mContext.getPackageManager();
			AppWidgetManager appWidgetManager = AppWidgetManager
					.getInstance(mContext);
			final List<AppWidgetProviderInfo> allProviders = appWidgetManager
					.getInstalledProviders();
			mPD_Dialog.setMax(allProviders.size());
			
			// Sorting by label lines up positions with the cached list, which was stored after
			// this same sort.
			Collections.sort(allProviders, comparator);
			
			WidgetListItem[] cachedList = ((MainActivity) mContext).getAppWidgetList();

			// check if the cached list matches the installed providers
			Boolean isEqual = true;
			
			// The cache is reused only if the lengths match and each label matches ignoring case.
			// A missing or empty cache always forces a rebuild.
			if (cachedList == null || cachedList.length == 0 || cachedList.length != allProviders.size()) {
				isEqual = false;
			} else {
				for (int i=0; i < cachedList.length; i++) {
					if (!((cachedList[i].mProvInf_provInfo.label)
							.equalsIgnoreCase(allProviders.get(i).label))) {
						isEqual = false;
						break;
					}
				}				
			}

			if (isEqual == true) {
				mWLI_widgetItemList = cachedList;
			} else {
				// assume no data and reconstruct widget list
				mWLI_widgetItemList = new WidgetListItem[allProviders.size()];
				int i = 0;
				for (AppWidgetProviderInfo provInfo : allProviders) {
					try {
						// The icon id belongs to the provider's package, so it must be resolved
						// against that package's resources, not this app's. A provider with no
						// icon id gets the system's default icon.
						Resources appRes = mContext.getPackageManager()
			           	     .getResourcesForApplication(provInfo.provider.getPackageName());
						Drawable di = (provInfo.icon != 0) ? appRes.getDrawable(provInfo.icon) : mPM_packageManager.getDefaultActivityIcon();
						
						// A non-bitmap icon (adaptive, vector) is drawn into a bitmap.
						Bitmap src = AppUtils.getBitmapFromDrawable(di);

						int icWidth  = AppUtils.getPixelFromDpi(36,mContext);
						int icHeight = AppUtils.getPixelFromDpi(36,mContext);
						
						Bitmap dst = Bitmap.createScaledBitmap(src, icWidth, icHeight, true);
						Drawable iconDrawable = new BitmapDrawable(mContext.getResources(), dst);

						WidgetListItem wliTemp = new WidgetListItem(iconDrawable, provInfo);
						mWLI_widgetItemList[i] = wliTemp;
						// Only loaded entries advance i, so empty slots stay at the end for
						// cleanWidgetList to drop.
						i++;
						// update dialog
						publishProgress(i);
					} catch (Exception e) {
						mBool_error = true;
					}
				}

				// drop the entries that could not be loaded
				mWLI_widgetItemList = AppUtils.cleanWidgetList(mWLI_widgetItemList);
				((MainActivity)mContext).setAppWidgetList(mWLI_widgetItemList);
			}
			
			try {
				// Wait to show that the progress bar reaches the end, and cancel the dialog
				publishProgress(allProviders.size());
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// cancel(true) interrupts this sleep, and onPostExecute is then skipped. That
				// makes this the place to release the lock taken in onPreExecute.
				AppUtils.unlockOrientation(mContext);
			}
			
			return null;
		}
	
		/**
		 * @hide
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// from doInBackground
			try {
				super.onProgressUpdate(progress);
				// Swallowed because destroy() may already have nulled the progress dialog.
				mPD_Dialog.setProgress(progress[0]);
			} catch (Exception e) {
			}
	
		}
	
		/**
		 * @hide
		 */
		@Override
		protected void onPostExecute(Void result) {
			mPD_Dialog.dismiss();
			mPD_Dialog = null;
			try {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no loaded entries no dialog is shown and the open flag is cleared. The
						// error toast below still covers failed entries.
						if (mWLI_widgetItemList == null || mWLI_widgetItemList.length == 0) {
							((MainActivity)mContext).setWidgetListDialogOpen(false);
							return;
						}
						// build the adapter from the loaded items
						mMyAA_adapter = new MyAppListAdapter(mPM_packageManager,
								mWLI_widgetItemList);
	
						Resources res = SmartCarDock.getContext()
								.getResources();
						AlertDialog.Builder ad = new AlertDialog.Builder(mContext)
								.setTitle(res.getString(R.string.TEXT_PLEASE_SELECT_WIDGET));
						ad.setAdapter(mMyAA_adapter, DialogWidgetList.this);	
						ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								((MainActivity)mContext).setWidgetListDialogOpen(false);
								arg0.dismiss();
							}
						});
						mAD_widgetListDialog = ad.create();
						mAD_widgetListDialog.show();
					}
				});
				
				// onPostExecute already runs on the UI thread, so the list dialog above has been
				// shown before orientation is unlocked.
				AppUtils.unlockOrientation(mContext);
	
				if (mBool_error == true) {
					Toast.makeText(mContext, resources.getString(R.string.TEXT_ERROR_GETTING_LIST), Toast.LENGTH_LONG).show();
					// close dialog
					((MainActivity)mContext).setWidgetListDialogOpen(false);
				}
			} catch (Exception e) {
			}

		}
	}
}
