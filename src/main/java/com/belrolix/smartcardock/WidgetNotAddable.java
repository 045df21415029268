/*
 * Holds one widget's launch intent together with its database id and page number in a plain
 * mutable record with a getter and setter per field; nothing here checks or derives the values.
 */
package com.belrolix.smartcardock;

import android.content.Intent;

public class WidgetNotAddable {
	private Intent mIntent_intent = null;
	private int mInt_dbId = 0;
	private int mInt_pageNumber = 0;
	
	public WidgetNotAddable(Intent intent, int dbId, int pageNo){
		mIntent_intent = intent;
		mInt_dbId = dbId;
		mInt_pageNumber = pageNo;
	}
	
	public Intent getIntent(){
		return mIntent_intent;
	}
	public void setIntent(Intent widgetIntent){
		mIntent_intent = widgetIntent;
	}
	
	public int getDbID(){
		return mInt_dbId;
	}
	public void setDbID(int dbID){
		mInt_dbId = dbID;
	}
	
	public int getPageNumber(){
		return mInt_pageNumber;
	}
	public void setPageNumber(int pageNum){
		mInt_pageNumber = pageNum;
	}
	
	
}
