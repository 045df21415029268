/*
 * Picks a launcher activity for a default button by matching keywords against installed package
 * names. All launcher activities are queried and sorted by display name. Each one is scored by how
 * many keywords its package name contains, and the first activity with the highest score wins. If
 * nothing matches, the activity at a given position is used instead.
 */
package com.belrolix.smartcardock;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DefaultBtnFinder {
	public Intent getIntentFromBestMatch(List<String> theListOfAppNames, int defaultPos) {
		Intent i = new Intent();
		List<DefaultBtnEl> list_matches = new ArrayList<DefaultBtnEl>();
		List<ResolveInfo> theAppsList = null;

		DefaultBtnEl tmp_el = null;

		// TODO: Find a better way of getting the activities (PERFORMANCE)!
		PackageManager pm = SmartCarDock.getContext().getPackageManager();
		final Intent intent = new Intent(Intent.ACTION_MAIN, null);
		intent.addCategory(Intent.CATEGORY_LAUNCHER);
		theAppsList = pm.queryIntentActivities(intent, 0);
		Collections.sort(theAppsList, new ResolveInfo.DisplayNameComparator(pm));

		for (ResolveInfo ri : theAppsList) {
			try {
				final String pack_name = ri.activityInfo.packageName;

				i = new Intent();
				i.setClassName(
						ri.activityInfo.applicationInfo.packageName,
						ri.activityInfo.name
					);

				tmp_el = new DefaultBtnEl();
				int int_keywordMatch = 0;
				// The comparison ignores case and counts each keyword at most once. For example,
				// the keywords "nav" and "Maps" against "org.nav.maps" give a score of 2.
				for (String str : theListOfAppNames) {
					if (
							ri.activityInfo.applicationInfo
							.packageName.toString().toLowerCase()
							.contains(str.toLowerCase())
					) {
						int_keywordMatch += 1;
						tmp_el.setMatchesCount(int_keywordMatch);
					}
				}
				tmp_el.setResolveInfo(ri);
				list_matches.add(tmp_el);
				
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		int int_bestMatch_el_Index = 0;
		int int_bestMatchCount = 0;
		// The comparison is strict, so on a tie the earlier entry in display-name order is kept.
		// If every score is 0, the fallback branch runs.
		for (DefaultBtnEl el : list_matches) {
			if (el.getMatchesCount() > int_bestMatchCount) {
				int_bestMatchCount = el.getMatchesCount();
				int_bestMatch_el_Index = list_matches.indexOf(el);
			}
		}
		if (int_bestMatchCount > 0) {
			i.setClassName(
					list_matches.get(int_bestMatch_el_Index)
					.getResolveInfo().activityInfo.applicationInfo.packageName,
					list_matches.get(int_bestMatch_el_Index)
					.getResolveInfo().activityInfo.name
				);
		} else {
			// defaultPos indexes the sorted list_matches and must lie within its size, or get
			// throws.
			i.setClassName(
					list_matches.get(defaultPos)
					.getResolveInfo().activityInfo.applicationInfo.packageName,
					list_matches.get(defaultPos)
					.getResolveInfo().activityInfo.name
				);
		}
		return i;
	}
	
	/**
	 * Pairs an activity with its keyword score, which stays 0 unless a keyword matched.
	 */
	private class DefaultBtnEl {
		private ResolveInfo mRI_resolvInfo = null;
		private int mInt_matchesCount = 0;
		
		public DefaultBtnEl() {
			
		}
		
		public DefaultBtnEl(ResolveInfo ri, int int_matchedCount){
			this.mRI_resolvInfo = ri;
		}

		public int getMatchesCount() {
			return mInt_matchesCount;
		}
		
		public void setMatchesCount(int theInt) {
			this.mInt_matchesCount = theInt;
		}
		
		public ResolveInfo getResolveInfo() {
			return mRI_resolvInfo;
		}

		public void setResolveInfo(ResolveInfo mRI_resolv) {
			this.mRI_resolvInfo = mRI_resolv;
		}

		
	}
}
