package com.belrolix.smartcardock;
import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity
{
	private AppWidgetManager mAppWidgetManager							= null;		//!< for setting shortcuts and widgets
	private List<View> mListV_pages										= null;		//!< Views = pages
	private MySQLiteHelper m_sqlLiteDb									= null;		//!< data base
	private MyViewPager mVP_viewPager									= null;		//!< View pager
	private LocationManager mLM_locationManager							= null;		//!< location manager
	private MyLocationListener mLocList_LocationListener				= null;		//!< location listener
	private Page mPageAr_page_array[]									= null;		//!< all page data
	private List<GpsBtn> mList_gpsBtn_list								= null;		//!< list of all GPS buttons
	private GpsStatusChangedListener mGPSStat_gpsStatusListener			= null;		//!< status listener
	private LinearLayout mLL_layoutCurrentLocation						= null;		//!< current location layout
	private DialogsMain	mDM_mainDialogs									= null;		//!< all dialogs
	private Drawable mDraw_shortcutIconToSet							= null; 	//!< shortcut drawable
	private String mStr_shortcutInfoToSet								= null;		//!< shortcut button info
	private Boolean mBool_ShortcutAndOrientationLocked					= false;    //!< orientation locked
	private IAB_helper mIABH_myIAB_helper								= null;		//!< @brief for handling In App Billing
	
	
	/// =================================================================================
	/// @fct	MainActivity::AddOrRemoveLocationUpdates
	/// @brief	add or remove location updates
	/// 
	public void AddOrRemoveLocationUpdates()
	{
		SmartCarDock	mSCD_mainApp				= (SmartCarDock)SmartCarDock.getContext();
		SharedPreferences sharedPref 				= PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
		Resources res 								= SmartCarDock.getContext().getResources();
		int gpsMinDistance 							= sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_DIST), res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_DIST));
		int gpsMinTime 								= sharedPref.getInt(res.getString(R.string.KEY_PREF_GPS_MIN_TIME), res.getInteger(R.integer.DEFAULT_PREF_GPS_MIN_TIME));
		int networkMinDistance 						= sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_DIST), res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
		int networkMinTime 							= sharedPref.getInt(res.getString(R.string.KEY_PREF_NETWORK_MIN_TIME), res.getInteger(R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
		int currentLocationCounter 					= sharedPref.getInt(res.getString(R.string.KEY_PREF_LOCATION_UPDATE_COUNTER), res.getInteger(R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
		Boolean currentLocationToggleOnOff 			= sharedPref.getBoolean(res.getString(R.string.KEY_PREF_LOCATION_TOGGLE_ON_OFF), res.getBoolean(R.bool.DEFAULT_PREF_LOCATION_TOGGLE_ON_OFF));
		// The three flags cover separate cases. Stop when there are no GPS buttons and the
		// current-location panel is hidden or toggled off. Use GPS only when GPS buttons exist and
		// the panel is hidden or off. Use both providers when the panel is shown and toggled on.
		// mLL_layoutCurrentLocation must already be set, because every test dereferences it.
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
		
		// This test alone decides the current-location case, whether or not GPS buttons exist.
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
			// All listeners are removed before returning, so no provider keeps delivering fixes
			// once nothing needs them.
			mSCD_mainApp.setGPSOnlyNeeded(false); 
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			return;
		}

		if (gpsOnlyNeeded == true)
		{
			mSCD_mainApp.setGPSOnlyNeeded(true);
			// Removing existing registrations first means that no earlier network registration
			// survives when GPS is missing or disabled.
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			// Updates are requested only from a provider the device has and the user has enabled.
			if (mLM_locationManager.getAllProviders().contains("gps") == true && mLM_locationManager.isProviderEnabled("gps"))
			{
				mLM_locationManager.requestLocationUpdates("gps", gpsMinTime, gpsMinDistance, mLocList_LocationListener);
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
			mSCD_mainApp.setGPSOnlyNeeded(false); 
			mLM_locationManager.removeGpsStatusListener(mGPSStat_gpsStatusListener);
			mLM_locationManager.removeUpdates(mLocList_LocationListener);
			
			if (mLM_locationManager.getAllProviders().contains("gps") == true && mLM_locationManager.isProviderEnabled("gps"))
			{
				// The stored times are multiplied by 1000 for the millisecond argument, so a
				// setting of 30 asks for fixes at most every 30,000 ms.
				mLM_locationManager.requestLocationUpdates("gps", (gpsMinTime * 1000), gpsMinDistance, mLocList_LocationListener);
				mLM_locationManager.addGpsStatusListener(mGPSStat_gpsStatusListener);
			}
			// Network is requested independently of GPS. When both are enabled, the same listener
			// receives fixes from both providers.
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
		// Only the short-dial case sets this flag, and that case then falls through into the
		// short-message case.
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
			
			// Request codes here are string resource ids, and each case compares against one of
			// them.
			switch (requestCode)
			{
					//	---------------------------------------------
					//	CASE: result from widget picker
					//	---------------------------------------------
				case R.string.REQUEST_PICK_APPWIDGET:
				{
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

					// The target button and page come from the app object, not from the result
					// intent.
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
								// Columns are read by position below, so this projection order
								// must match the indexes 0 to 4 used for number, type, contact id,
								// name and photo id.
								FPP_cursor = getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_ID }, null, null, null);

								// Only the first row is used. With a null or empty cursor the
								// button is left unchanged and orientation stays as it was.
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
											// Any other phone type gives an empty label, so the
											// button text ends in "-".
											phoneTypeName = "";
										}
										break;
									}
									
									// The value 1 selects a direct call and 2 a direct message.
									// completeSettingDirectDial treats any value other than 1 as a
									// message.
									completeSettingDirectDial(getContentResolver(), contactId, contactPhotoId, phoneNumber, contactName, phoneTypeName, isShortdial ? 1 : 2);

									AppUtils.unlockOrientation(this);
									mBool_ShortcutAndOrientationLocked = false;
								}
							}
							finally
							{
								// Closing in finally releases the cursor even if applying the
								// contact throws.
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
					
					// On any failure while reading extras, the intent to store becomes null. The
					// update below still runs if shortcut info and an icon are already held.
					try
					{
							//	---------------------------------------------
							//	read icon and intent
							//	---------------------------------------------
						Bitmap iconResource = (Bitmap)intent.getExtras().get(Intent.EXTRA_SHORTCUT_ICON);
						Intent shortcutIntent = (Intent)intent.getExtras().get(Intent.EXTRA_SHORTCUT_INTENT);
						// Without a new icon, the icon already held in mDraw_shortcutIconToSet is
						// kept.
						if (iconResource != null)
							mDraw_shortcutIconToSet = new BitmapDrawable(getResources(),iconResource);

							//	---------------------------------------------
							//	get the shortcut name from the intent added bundle #2
							//	instead of the one from the programm picker and add it
							//	to the shortcut string
							//	the format is: page;btn;shortcutName
							//	---------------------------------------------
						String shortcutToSetName = (String)intent.getExtras().get(Intent.EXTRA_SHORTCUT_NAME);
						if (	shortcutToSetName != null
							&&	mStr_shortcutInfoToSet != null
							&&	mStr_shortcutInfoToSet.isEmpty() == false)
						{
							// A split limited to 2 parts keeps everything after the first
							// semicolon, so "1;4" becomes "1;4;New". Info without any semicolon
							// has no second element, and the catch below handles the exception
							// this causes.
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
						String String			= null;
						// With a limit of 3, any later semicolons stay in the name, so "1;4;A;B"
						// gives page 1, button 4 and the name "A;B". Page and button must be
						// numeric for parseInt.
						String createShortcutToSetArray[] = mStr_shortcutInfoToSet.split(";",3);
						
						nPageToUSe = Integer.parseInt(createShortcutToSetArray[0]);
						nButtonPost = Integer.parseInt(createShortcutToSetArray[1]);
						String = createShortcutToSetArray[2];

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
						// The host view is child index 2 of the button's parent.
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

						mVP_viewPager.setCurrentItem(nPageToUSe);

						mPageAr_page_array[nPageToUSe].text_views[nButtonPost].setText(String);
						
						// The cast relies on mDraw_shortcutIconToSet holding a BitmapDrawable,
						// which is what the assignment above creates.
						String strIcon = AppUtils.encodeTobase64(((BitmapDrawable)(mDraw_shortcutIconToSet)).getBitmap());
						imageButton.setTag(R.string.TAG_BTN_IMAGE, strIcon);
						AppUtils.scaleButtonPicture(imageButton, this);

						// Clearing the info stops a later result without fresh info from rewriting
						// this button.
						mStr_shortcutInfoToSet = null;

						//********************************************
						//
						// SQLLite
						//
						//********************************************
						String stringIntent = getStringFromIntentExtras(intentToConfigure);
						// Every button must carry TAG_BTN_DB_ID. Unboxing a missing tag throws
						// NullPointerException.
						int dbButtontID = (Integer)imageButton.getTag(R.string.TAG_BTN_DB_ID);
						Button_db button_db = new Button_db(dbButtontID, nPageToUSe, String, "Shortcut,", strIcon, stringIntent,"","");
						m_sqlLiteDb.updateButton(button_db);
						// A button that becomes a shortcut leaves the GPS list, so location
						// updates are re-evaluated right after.
						AppUtils.removeFromGpsList(Arrays.asList(mPageAr_page_array[nPageToUSe].image_buttons).indexOf(imageButton), nPageToUSe, mList_gpsBtn_list);
						AddOrRemoveLocationUpdates();
					}
					// Orientation is unlocked whether or not a button was updated.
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
					int[] tSFPP_ButtonToChangeImageID = mSCD_mainApp.getbuttonIDToSetImage();
					// This only selects which error text the catch below shows.
					Boolean BFPP_appDoesSupportPerms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
					
						//	---------------------------------------------
						//	KitKat or later
						//	---------------------------------------------
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
					{
						final boolean isKitKat = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

						if (	(isKitKat)
							&&	(DocumentsContract.isDocumentUri(this, FPP_imageUri)))
						{
							// ExternalStorageProvider
							if (AppUtils.isExternalStorageDocument(FPP_imageUri))
							{
								final String docId = DocumentsContract.getDocumentId(FPP_imageUri);
								// Document ids take the form "type:rest", so "primary:DCIM/a.jpg"
								// gives the type "primary" and the relative path "DCIM/a.jpg".
								final String[] split = docId.split(":");
								final String type = split[0];

								if ("primary".equalsIgnoreCase(type))
								{
									FPP_imageFilePath = Environment.getExternalStorageDirectory() + "/" + split[1];
								}
								// For volumes other than "primary" the path stays null but the
								// file counts as found. new File(null) then throws, and the catch
								// shows the error toast.
								BPP_fileFound = true;
							}
							// DownloadsProvider
							else if (AppUtils.isDownloadsDocument(FPP_imageUri))
							{
								final String id = DocumentsContract.getDocumentId(FPP_imageUri);
								// Long.valueOf needs a numeric document id. This call sits outside
								// the try below.
								final Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));

								FPP_imageFilePath = AppUtils.getDataColumn(this, contentUri, null, null);
								BPP_fileFound = true;
							}
							// MediaProvider
							else if (AppUtils.isMediaDocument(FPP_imageUri))
							{
								final String docId = DocumentsContract.getDocumentId(FPP_imageUri);
								final String[] split = docId.split(":");
								final String type = split[0];

								Uri contentUri = null;
								// Only image types and unrecognised types mark the file as found.
								// Video and audio documents end in the no-picture dialog.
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

								// The second part of the document id is matched against the _id
								// row of the chosen media table.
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
							if (AppUtils.isGooglePhotosUri(FPP_imageUri))
								FPP_imageUri.getLastPathSegment();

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
							// Any other scheme counts as found with a null path, and the catch
							// below turns that into the error toast.
							BPP_fileFound = true;
						}
					}
					else
					{// only for until KitKat
					
						// with this solution, only the file is known but it is necessary to get back inSDdirectory/filename later to read it.
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						// Before KitKat the path comes from the DATA column of the first row.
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

							// Integer division floors the size, so a 65,535-byte file counts as 63
							// KB and passes, and files up to 66,559 bytes (64 KB) pass. A file of
							// 66,560 bytes counts as 65 KB and gets the too-large dialog. The
							// limit applies to the file size, not the decoded bitmap.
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
									// The stored row is read back and only its image string is
									// replaced, so the other fields are kept.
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
		// The button image is chosen in order: the contact's photo stream, then the photo data
		// row, then the "unknown" picture. Each is overlaid with the call or message badge. With a
		// null or empty contact id, steps 2 and 3 are skipped and the image string stays null.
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
			// contactID must be numeric for Long.valueOf.
			long _id = Long.valueOf(contactID);
			Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, _id);
		    InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(resolver, contactUri);
		    
		    if (input != null)
			{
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
		    // This step runs only when a contact id was given but had no photo stream.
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
			
		// The stored action is a keyword, a comma and a URI, such as "Directcall,tel:" plus the
		// number.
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
		int[] tSCP_ButtonToChangeImageID = ((SmartCarDock)SmartCarDock.getContext()).getbuttonIDToSetShortdial();	// page = index 1 and button = index 0
		// The array holds the button at index 0 and the page at index 1, so {3, 1} means button 3
		// on page 1.
		int nPage = tSCP_ButtonToChangeImageID[1];
		int nButton = tSCP_ButtonToChangeImageID[0];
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

		// The name is cut to 12 characters before the type is appended, so "Emergency Service"
		// with WORK gives "Emergency Se-WORK". A null contactName throws here.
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
			// The constructor arguments follow the shortcut case: db id, page, label, action,
			// image, then three strings left empty here.
			Button_db button_db = new Button_db(dbButtontID, nPage, uiString, phoneNumberWithPrefix, SP_imageString,"","","");
			m_sqlLiteDb.updateButton(button_db);
			// The button index doubles as the position key for removing the button from the GPS
			// list.
			AppUtils.removeFromGpsList(nButton, nPage, mList_gpsBtn_list);
			AddOrRemoveLocationUpdates();
	}
	
}
