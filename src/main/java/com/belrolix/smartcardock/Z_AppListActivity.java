/*
 * Shows a list of launchable activities and returns the one the user picks. LoadApps queries the
 * package manager off the UI thread, sorts by display name, turns each icon into a 42x42 drawable
 * and fills MyAppListAdapter when done. onListItemClick reads the caller's "SET_APP_INFO" extra,
 * extends it with the label and component, and sends it back. The adapter field stays null until
 * loading ends, so item clicks rely on the list being filled only after the adapter is set.
 */
package com.belrolix.smartcardock;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Lists launcher activities sorted by display name. A tap builds the launch intent and settings
 * string for that activity, returns them as the result, then closes the list.
 */
public class Z_AppListActivity extends ListActivity {

	MyAppListAdapter mMyAA_adapter = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    setContentView(R.layout.picker_layout);
		        
			// Loading runs asynchronously; the list has no adapter and no rows until onPostExecute
			// sets one.
			new LoadApps().execute();

	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		
		// The position indexes the adapter's array, which holds only successfully loaded entries,
		// so it matches the visible row.
		MyAppListItem myAppItem = mMyAA_adapter.getItem(position);
		ActivityInfo activity = myAppItem.mResInf_resInfo.activityInfo;
		
		ComponentName name = new ComponentName(activity.applicationInfo.packageName,
				activity.name);

		Intent i = new Intent(Intent.ACTION_MAIN);

		i.addCategory(Intent.CATEGORY_LAUNCHER);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		i.setComponent(name);
		
		// The launching intent must carry a "SET_APP_INFO" string; without any extras getExtras()
		// returns null and this line throws.
		String buttonSettingsFull = getIntent().getExtras().getString("SET_APP_INFO");
		
		String label = activity.loadLabel(this.getPackageManager()).toString();
		// Result format is caller text, label, then "package,class", separated by ';'. For
		// example, "X" with label "Maps" becomes "X;Maps;com.pkg,com.pkg.Main".
		buttonSettingsFull += ";" + label;
		
		String packageClassNames = activity.applicationInfo.packageName + "," + activity.name;
		buttonSettingsFull += ";" + packageClassNames;
		
	// The row view is a RelativeLayout whose first child is the icon image, as inflated from
	// picker_row.
	RelativeLayout rl = (RelativeLayout) v;
	ImageView img = (ImageView) rl.getChildAt(0);
		
	final PackageManager _Pm = this.getPackageManager();
	
	try {
		Intent intentForIcon = new Intent(Intent.ACTION_MAIN);
		ComponentName nameForIcon = new ComponentName(activity.applicationInfo.packageName,activity.name);
		intentForIcon.addCategory(Intent.CATEGORY_LAUNCHER);
		intentForIcon.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		intentForIcon.setComponent(nameForIcon);
		_Pm.getActivityIcon(intentForIcon);
		
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1){
			PackageInfo packageInfo = _Pm.getPackageInfo (activity.applicationInfo.packageName, 0);
			Context context = createPackageContext(activity.applicationInfo.packageName, Context.CONTEXT_IGNORE_SECURITY);
			
			int[] densites = {DisplayMetrics.DENSITY_TV, 
		    		      DisplayMetrics.DENSITY_HIGH, 
		    		      DisplayMetrics.DENSITY_XHIGH, 
		    		      DisplayMetrics.DENSITY_XXXHIGH, };

			for (int densityDPI : densites){
			try{
			context.getResources().getDrawableForDensity(packageInfo.applicationInfo.icon, densityDPI);
			}
			catch(Resources.NotFoundException nfe){	}
			 }
		}	
		
	} catch (PackageManager.NameNotFoundException e) {
		// A missing package is only logged; the result is still set and the activity still closes
		// below.
		e.printStackTrace();
	}
	
	// The pick goes back as the launch intent, the settings string in its "SET_APP_INFO" extra.
	setResult(RESULT_OK, i.putExtra("SET_APP_INFO", buttonSettingsFull));
	
	// Finishing right after setResult delivers the result to the caller immediately after a single
	// tap.
	this.finish();
	
	}

	/**
	 * One list entry: the pre-scaled icon plus the ResolveInfo that supplies the label and
	 * component when shown or clicked.
	 */
	class MyAppListItem {
		public Drawable mDraw_icon = null;
		public ResolveInfo mResInf_resInfo = null;

		public MyAppListItem() {

		}

		public MyAppListItem(Drawable draw_icon, ResolveInfo resInfo) {
			mResInf_resInfo = resInfo;
			mDraw_icon = draw_icon;
		}
	}

	/**
	 * Caches a row's child views in its tag so recycled rows skip findViewById.
	 */
	private static class MyAppListItemHolder {
		TextView mTextView_txtTitle;
		ImageView mImgView_imgIcon;
	}

	private class MyAppListAdapter extends ArrayAdapter<MyAppListItem> {
		private PackageManager mPM_packageManager = null;
		MyAppListItem[] mMyAI_items_data = null;

		/**
		 * The same array goes both to ArrayAdapter, for getItem and the count, and to getView
		 * through mMyAI_items_data, so both read identical positions.
		 */
		MyAppListAdapter(PackageManager packageManager, MyAppListItem[] itemList) {
			super(Z_AppListActivity.this, R.layout.picker_row, itemList);
			mPM_packageManager = packageManager;
			mMyAI_items_data = itemList;

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View rowView = convertView;
			MyAppListItemHolder viewHolder = null;

			// A null convertView means a new row must be inflated; otherwise the recycled row's
			// holder is reused and only its contents change.
			if (rowView == null) {
				LayoutInflater inflater = getLayoutInflater();
				rowView = inflater.inflate(R.layout.picker_row, parent, false);
				viewHolder = new MyAppListItemHolder();
				viewHolder.mImgView_imgIcon = (ImageView) rowView
						.findViewById(R.id.icon);
				viewHolder.mTextView_txtTitle = (TextView) rowView
						.findViewById(R.id.label);
				rowView.setTag(viewHolder);
			} else {
				viewHolder = (MyAppListItemHolder) rowView.getTag();
			}

			MyAppListItem myItem = mMyAI_items_data[position];

			ActivityInfo activity = myItem.mResInf_resInfo.activityInfo;

			// The label is loaded again on every bind rather than cached in the item.
			viewHolder.mTextView_txtTitle.setText(activity
					.loadLabel(mPM_packageManager));
			viewHolder.mImgView_imgIcon.setImageDrawable(myItem.mDraw_icon);

			return rowView;
		}
	}

	private class LoadApps extends AsyncTask<String, String, String> {
		ProgressDialog mPD_Dialog;
		PackageManager mPM_packageManager;
		MyAppListItem[] mMyALI_myItemList;

		/**
		 * The dialog cannot be cancelled, so the user waits until onPostExecute dismisses it.
		 */
		protected void onPreExecute() {
			super.onPreExecute();
			mPD_Dialog = new ProgressDialog(Z_AppListActivity.this);
			mPD_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mPD_Dialog.setMessage("Loading apps ...");

			mPD_Dialog.setIndeterminate(false);
			mPD_Dialog.setCancelable(false);
			mPD_Dialog.show();
		}

		protected String doInBackground(String... args) {

					// Only activities with ACTION_MAIN and CATEGORY_LAUNCHER are returned, meaning
					// those that appear in a launcher.
					mPM_packageManager = getPackageManager();
					Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
					mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
					List<ResolveInfo> availableActivities = mPM_packageManager
							.queryIntentActivities(mainIntent, 0);
					
					// The maximum is the number of found activities, and each successful entry
					// adds one to the progress below.
					mPD_Dialog.setMax(availableActivities.size());

					// Sorting comes before the loop, so the array and the list follow display-name
					// order.
					Collections.sort(availableActivities,
							new ResolveInfo.DisplayNameComparator(
									mPM_packageManager));

					Boolean bool_wasNull = false;
					if (bool_wasNull) {
						mPD_Dialog.setProgress(100);
					} else {
						mMyALI_myItemList = new MyAppListItem[availableActivities
								.size()];
						int listIndex = 0;
						
						for (ResolveInfo ri : availableActivities) {
							try {
								Intent i = new Intent();
								i.setClassName(ri.activityInfo.applicationInfo.packageName, ri.activityInfo.name);
	
								Drawable icon = mPM_packageManager.getActivityIcon(i);
	
								Bitmap theBitmap = AppUtils.getBitmapFromDrawable(icon);
								// Every icon is scaled to 42 by 42 pixels with filtering, whatever
								// its source size.
								Bitmap bitmapResized = Bitmap.createScaledBitmap(theBitmap, 42, 42, true);
								BitmapDrawable drawableResized = new BitmapDrawable(getResources(), bitmapResized);
								
								MyAppListItem application = new MyAppListItem(drawableResized, ri);
								mMyALI_myItemList[listIndex] = application;
		
								// The index moves only after an entry succeeds; an entry that
								// throws NameNotFoundException leaves no gap in the filled part.
								listIndex++;
								int progressValue = mPD_Dialog.getProgress();
								mPD_Dialog.setProgress(progressValue + 1);
								
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}
						}
						// Drop the null slots of skipped entries, which the list would show as rows.
						mMyALI_myItemList = Arrays.copyOf(mMyALI_myItemList, listIndex);
					}

			return null;
		}

		protected void onPostExecute(final String strFromDoInBg) {

			mPD_Dialog.dismiss();

			// onPostExecute already runs on the UI thread, so the posted Runnable runs there too
			// and sets the adapter built from the finished array.
			runOnUiThread(new Runnable() {
				public void run() {
					// Get the available applications:
					mMyAA_adapter = new MyAppListAdapter(mPM_packageManager, mMyALI_myItemList);
					setListAdapter(mMyAA_adapter);

				}
			});

		}

	}

}
