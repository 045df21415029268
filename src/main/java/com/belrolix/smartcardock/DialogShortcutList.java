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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Collections;
import java.util.List;

/**
 * Dialog for showing a list of installed shortcuts to the user.
 **/
public class DialogShortcutList implements DialogInterface.OnClickListener {
	private MyAppListAdapter mMyAA_adapter = null;

	private Drawable mDraw_iconTemp = null;

	/**
	 * Must be a MainActivity. The adapter, the click handler and the loading task all cast it to
	 * Activity or MainActivity.
	 */
	private Context mContext = null;

	private LoadApps mLA_loadingAppsTask = null;

	/**
	 * Constructor
	 * @param Context Context to be used for the dialog
	 */
	public DialogShortcutList(Context context) {
		mContext = context;
		mLA_loadingAppsTask = new LoadApps();
	}

	/**
	 * Destroy this object when it is no longer needed.
	 */
	public void destroy() {
		// Cancel first so the background loop stops. LoadApps.destroy then dismisses any progress
		// or list dialog still on screen.
		if (mLA_loadingAppsTask != null) {
			mLA_loadingAppsTask.cancel(true);
			mLA_loadingAppsTask.destroy();
			mLA_loadingAppsTask = null;
		}
		mContext = null;
		mDraw_iconTemp = null;
		mMyAA_adapter = null;
	}

	/**
	 * Create new dialog and fill it with shortcut list
	 */
	public void create() {
		// An AsyncTask instance can be executed only once, so each call cancels the previous load,
		// closing its dialogs, and starts a fresh task.
		if (mLA_loadingAppsTask != null) {
			mLA_loadingAppsTask.cancel(true);
			mLA_loadingAppsTask.destroy();
		}
		mLA_loadingAppsTask = null;
		mLA_loadingAppsTask = new LoadApps();
		mLA_loadingAppsTask.execute();
	}

	/**
	 * Arraylist helper class for building up list of application shortcuts
	 * @hide
	 */
	public class ShortcutListItem {
		public ShortcutListItem(Drawable draw, ResolveInfo resInfo) {
			mResInf_resInfo = resInfo;
			mDraw_icon = draw;
		}

		public ShortcutListItem() {
		}

		public ResolveInfo mResInf_resInfo = null;

		public Drawable mDraw_icon = null;

	}

	// utility class for holding resources for views
	private static class MyAppListItemHolder {
		ImageView mImgView_imgIcon;

		TextView mTextView_txtTitle;
	}

	/**
	 * @see android.widget.ArrayAdapter
	 */
	private class MyAppListAdapter extends ArrayAdapter<ShortcutListItem> {
		private PackageManager mPM_packageManager = null;

		ShortcutListItem[] mMyAI_items_data = null;

		/**
		 * constructor
		 * @param PkgManager pkgManager package manager application context
		 * @param ShortcutListItem[] items list of items to be displayed
		 */
		MyAppListAdapter(PackageManager pkgManager,
				ShortcutListItem[] items) {
			super(mContext, R.layout.picker_row, items);
			mPM_packageManager = pkgManager;
			mMyAI_items_data = items;
		}

		/**
		 * @hide
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View row = convertView;
			MyAppListItemHolder holder = null;

			// The list hands back recycled rows. A row is inflated only when none is offered, and
			// its holder is kept in the tag so reused rows skip findViewById.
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

			ShortcutListItem curItem = mMyAI_items_data[position];
			ResolveInfo curRessInfo = curItem.mResInf_resInfo;
			ActivityInfo activityInfo = curRessInfo.activityInfo;

			CharSequence label = activityInfo.loadLabel(mPM_packageManager);
			holder.mTextView_txtTitle.setText(label);

			// show the prepared icon
			Drawable iconDrawable = curItem.mDraw_icon;
			holder.mImgView_imgIcon.setImageDrawable(iconDrawable);

			return row;
		}
	}

	@Override
	public void onClick(DialogInterface dialog, int item) {
		// The position comes from the list dialog, which uses this adapter, so it indexes the same
		// sorted item array.
		ActivityInfo activityInfo = mMyAA_adapter
				.getItem(item).mResInf_resInfo.activityInfo;

		ComponentName name = new ComponentName(
				activityInfo.applicationInfo.packageName, activityInfo.name);

		String pkgName = name.getPackageName();
		String className = name.getClassName();
		// This launcher intent is built only to fetch the app icon. The shortcut itself comes from
		// the CREATE_SHORTCUT activity started below.
		Intent intent = new Intent(Intent.ACTION_MAIN);

		ComponentName cnActivity = new ComponentName(pkgName, className);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intent.setComponent(cnActivity);

		// extract icon here
		mDraw_iconTemp = AppUtils.getAppIconFromIntent(intent, mContext);
		((MainActivity) mContext).setShortcutIconToSet(mDraw_iconTemp);

		// The icon is passed to MainActivity before the shortcut activity starts, so it is already
		// set when the result returns. The result comes back with R.string.REQUEST_CREATE_SHORTCUT
		// as its request code, and MainActivity must match on that same value.
		Intent sIntent = new Intent("android.intent.action.CREATE_SHORTCUT");
		sIntent.setComponent(name);
		
		((MainActivity) mContext).startActivityForResult(sIntent,
				R.string.REQUEST_CREATE_SHORTCUT);
		
		((MainActivity) mContext).setShortcutListDialogOpen(false);
		
		// lock orientation!
		AppUtils.lockOrientation(mContext);
		((MainActivity) mContext).setShortcutAndOrientationLocked(true);
	}

	/**
	 * Asyncthread task for generating application list. UI interaction needs to
	 * be done via the runOnUiThread method
	 **/
	private class LoadApps extends AsyncTask<Void, Integer, Void> {
		private ProgressDialog mPD_Dialog = null;

		private ShortcutListItem[] mSLI_shortcutItemList = null;

		private PackageManager mPM_packageManager = null;

		private Resources resources = SmartCarDock.getContext().getResources();

		private AlertDialog mAD_shortcutListDialog = null;

		/**
		 * Set when any entry fails to load. It makes onPostExecute show an error toast and clear
		 * the dialog-open flag.
		 */
		private Boolean mBool_error = false;

		/**
		 * Call on destroy to free resources
		 */
		public void destroy() {
			if (mPD_Dialog != null) {
				mPD_Dialog.dismiss();
				mPD_Dialog = null;
			}
			if (mAD_shortcutListDialog != null) {
				mAD_shortcutListDialog.dismiss();
				mAD_shortcutListDialog = null;
			}
			mSLI_shortcutItemList = null;
			mPM_packageManager = null;
		}

		/**
		 * Run on UI Thread prior to execution
		 * @hide
		 */
		@Override
		protected void onPreExecute() {
			// Orientation stays locked while the progress dialog is up. onPostExecute unlocks it.
			AppUtils.lockOrientation(mContext);

			mBool_error = false;
			super.onPreExecute();

			mPD_Dialog = new ProgressDialog(mContext);
			mPD_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPD_Dialog.setMessage(resources
					.getString(R.string.TEXT_PROGRESS_DLG_LOADING_SHORTCUTS));
			mPD_Dialog.setIndeterminate(false);
			// The user cannot back out of the progress dialog. It closes only in onPostExecute or
			// destroy.
			mPD_Dialog.setCancelable(false);
			mPD_Dialog.show();
		}

		/**
		 * Run on background thread, however - show dialogs need to be run like
		 * asyncTask.runOnUiThread(new Runnable();
		 * @hide
		 */
		@Override
		protected Void doInBackground(Void... params) {
			mPM_packageManager = mContext.getPackageManager();
			Intent main = new Intent(Intent.ACTION_CREATE_SHORTCUT);

			final List<ResolveInfo> allApps = mPM_packageManager.queryIntentActivities(main, 0);
			
			mPD_Dialog.setMax(allApps.size());

			// Sorting by display name makes the order repeatable, so the cached list can be
			// compared position by position. It also lists the entries alphabetically.
			Collections.sort(allApps, new ResolveInfo.DisplayNameComparator(
					mPM_packageManager));

			// reuse the cached list when it matches the installed shortcuts
			ShortcutListItem[] cachedList = ((MainActivity) mContext).getShortcutList();
			
			Boolean isEqual = true;

			// The cache is reused only when it has the same length and the same activity at every
			// position. A missing or empty cache always forces a rebuild.
			if (cachedList == null || cachedList.length == 0
					|| cachedList.length != allApps.size()) {
				isEqual = false;
			} else {
				for (int i=0; i < cachedList.length; i++) {
					if (!cachedList[i].mResInf_resInfo.activityInfo.packageName.equals(allApps.get(i).activityInfo.packageName)
							|| !cachedList[i].mResInf_resInfo.activityInfo.name.equals(allApps.get(i).activityInfo.name)) {
						isEqual = false;
						break;
					}
				}
			}

			if (isEqual == true) {
				mSLI_shortcutItemList = cachedList;
			} else {

				// assume no data and reconstruct shortcutlist
				mSLI_shortcutItemList = new ShortcutListItem[allApps.size()];
				int i = 0;
				// A failing entry leaves its slot null and does not advance i, so the next entry
				// fills that slot and the nulls collect at the end. Progress counts only loaded
				// entries.
				for (ResolveInfo ri : allApps) {

					try {
						Intent intent = new Intent();
						intent.setClassName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);

						Drawable iconDrawableold = mPM_packageManager.getActivityIcon(intent);
						// An icon that is not a BitmapDrawable (adaptive, vector) is drawn into a
						// bitmap.
						Bitmap src = AppUtils.getBitmapFromDrawable(iconDrawableold);

						// Both sides use 36, so every row icon is square and the same size
						// whatever size the app supplies.
						int icWidth = AppUtils.getPixelFromDpi(36,mContext);
						int icHeight = AppUtils.getPixelFromDpi(36,mContext);

						Bitmap dst = Bitmap.createScaledBitmap(src, icWidth,
								icHeight, true);
						Drawable iconDrawable = new BitmapDrawable(
								mContext.getResources(), dst);

						ShortcutListItem silTemp = new ShortcutListItem(
								iconDrawable, ri);
						mSLI_shortcutItemList[i] = silTemp;

						i++;
						// update dialog
						publishProgress(i);
					} catch (Exception e) {
						mBool_error = true;
					}
				}

				// drop the entries that could not be loaded
				mSLI_shortcutItemList = AppUtils.cleanShortcutItemList(mSLI_shortcutItemList);
				((MainActivity) mContext).setShortcutList(mSLI_shortcutItemList);
			}

			try {

				// The bar's max is the number of entries, so this shows the bar full.
				publishProgress(allApps.size());
				// Wait to show that the progress bar reaches the end, and
				// cancel the dialog
				Thread.sleep(500L);
			} catch (InterruptedException e) {
				// cancel(true) interrupts this sleep, and the flag records that the load did not
				// end normally.
				mBool_error = true;
			}
			return null;
		}

		/**
		 * used when update progress status
		 * @param Integer p[] input data passed from background.
		 * @hide
		 */
		@Override
		protected void onProgressUpdate(Integer... progress) {
			// from doInBackground
			try {
				// Exceptions are swallowed because destroy() may already have dismissed and nulled
				// the progress dialog.
				super.onProgressUpdate(progress);
				mPD_Dialog.setProgress(progress[0]);
			} catch (Exception e) {

			}

		}

		/**
		 * Function called when post execute, need to be done in UI thread to
		 * avoid problems
		 * @param Void result result (not used)
		 * @hide
		 */
		@Override
		protected void onPostExecute(Void result) {
			// Not called after cancel(), because AsyncTask runs onCancelled instead, so a
			// cancelled load never shows the list.
			mPD_Dialog.dismiss();
			mPD_Dialog = null;

			try {
				((Activity) mContext).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// With no loaded entries no list is shown and the open flag is cleared. The
						// error toast below still appears if any entry failed.
						if (mSLI_shortcutItemList == null
								|| mSLI_shortcutItemList.length == 0) {
							((MainActivity) mContext).setShortcutListDialogOpen(false);
							return;
						}

						// build the adapter from the loaded items
						mMyAA_adapter = new MyAppListAdapter(
								mPM_packageManager, mSLI_shortcutItemList);

						Resources res = SmartCarDock.getContext()
								.getResources();
						AlertDialog.Builder ad = new AlertDialog.Builder(mContext)
								.setTitle(res
										.getString(R.string.TEXT_PLEASE_SELECT_SHORTCUT));
						ad.setAdapter(mMyAA_adapter, DialogShortcutList.this);
						// Backing out resets MainActivity's open flag. Picking an item resets the
						// same flag in onClick.
						ad.setOnCancelListener(new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface arg0) {
								((MainActivity) mContext)
										.setShortcutListDialogOpen(false);
								arg0.dismiss();
							}
						});
						mAD_shortcutListDialog = ad.create();
						mAD_shortcutListDialog.show();
					}
				});

				AppUtils.unlockOrientation(mContext);

				if (mBool_error == true) {
					Toast.makeText(
							mContext,
							resources
									.getString(R.string.TEXT_ERROR_GETTING_LIST),
							Toast.LENGTH_LONG).show();
					// close dialog
					((MainActivity) mContext).setShortcutListDialogOpen(false);
				}
			} catch (Exception e) {
			}

		}
	}
}
