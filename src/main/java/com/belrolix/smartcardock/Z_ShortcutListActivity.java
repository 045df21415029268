/*
 * Shows a list of every activity that answers the CREATE_SHORTCUT action and returns a configured
 * shortcut to the caller. onCreate starts LoadApps, which gathers and sorts the activities and
 * scales their icons in the background behind a progress dialog, then installs the adapter. A
 * click launches the chosen activity for a result and keeps the caller's "SET_SHORTCUT_INFO" extra
 * in a field. onActivityResult appends the returned shortcut name to that info, returns it with
 * the result data, and finishes.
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
 * MAIN ACTIVITY for SETTING A SHORTCUT
 * WORK IN PROGRESS MUST BE OPTIMIZED
 */

public class Z_ShortcutListActivity extends ListActivity 
{
  /**
   * Null until LoadApps.onPostExecute installs it; clicks read their item from it.
   */
  MyAppListAdapter mMyAA_adapter = null;
  
  /**
   * Filled on each click and read in onActivityResult, which appends the shortcut name before
   * returning it.
   */
  private String   mStr_shortcutInfoToSet   =null;
  private Drawable mDraw_iconTemp           =null;
  
  @Override
  public void onCreate( Bundle savedInstanceState ) 
  {
      super.onCreate( savedInstanceState );
      setContentView( R.layout.picker_layout );
      
      // The list stays empty until the background load completes and the adapter is set.
      new LoadApps().execute();
  }
  
  @Override
  protected void onListItemClick( ListView list, View view, int position, long id ) 
  {
    //  Get the activity info by this list Item id

    MyAppListItem myItem = mMyAA_adapter.getItem( position );
    // The item's ResolveInfo supplies the package and class name of the chosen shortcut activity.
    ActivityInfo ai = myItem.mResInf_resInfo.activityInfo;
    ComponentName componentToLaunch = new ComponentName( ai.applicationInfo.packageName, ai.name );
  
    //  Create the Shortcut Intent

    Intent shortcutIntent = new Intent( "android.intent.action.CREATE_SHORTCUT" );
      
    // Setting the component makes the CREATE_SHORTCUT intent go only to the activity that was
    // picked.
    shortcutIntent.setComponent( componentToLaunch );
  
    //--- Complete the shortcut info ---------------------------------------------------

    Bundle extras = getIntent().getExtras();
    
    // The extras come from the intent that started this picker and are read without a null check.
    String sInfo = extras.getString("SET_SHORTCUT_INFO");  
    
    mStr_shortcutInfoToSet = extras.getString("SET_SHORTCUT_INFO");  // For the callback function

    // With info "A" this yields "A;Label;pkg,pkg.Act": the label, then package and class joined by
    // a comma.
    sInfo += ";"+ai.loadLabel(getPackageManager());
    sInfo += ";"+ai.applicationInfo.packageName+","+ai.name;  
    
    RelativeLayout layout = (RelativeLayout) view; 
  
    PackageManager pm = getPackageManager();
       
    //--- Retrieve package info for shortcut image (component) ---------------------------------
    
    try
    {
      // This launcher intent is only used to look up the activity's icon through the package
      // manager.
      Intent i = new Intent( Intent.ACTION_MAIN );
      ComponentName cn = new ComponentName(  ai.applicationInfo.packageName , ai.name );
      i.addCategory( Intent.CATEGORY_LAUNCHER );
      i.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED );
      i.setComponent( cn );
      
      mDraw_iconTemp = pm.getActivityIcon( i );
      
      //--- API 15 density specific icons -------------------------------------------------------
      
      if  (Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) // Icon Image Quality and resolution
      { 
        PackageInfo       pInfo = pm.getPackageInfo(ai.applicationInfo.packageName,0);
        // A context for the other package is what allows its drawable resources to be loaded at a
        // chosen density.
        Context           ctx = createPackageContext(ai.applicationInfo.packageName,Context.CONTEXT_IGNORE_SECURITY);
        
        // Each non-null result overwrites the icon, so the last density found wins: TV if present,
        // else HIGH, else XHIGH.
        int[]             iDensityArray = new int[]{DisplayMetrics.DENSITY_XHIGH, DisplayMetrics.DENSITY_HIGH,  DisplayMetrics.DENSITY_TV};
  
        for( int densityDpi :iDensityArray )
        {
          Drawable drawIcon;
          
          try 
          {
            // This looks up the application icon id from the package info, not the activity's own
            // icon.
            drawIcon = ctx.getResources().getDrawableForDensity( pInfo.applicationInfo.icon , densityDpi);
            
            if( drawIcon != null )
              mDraw_iconTemp = drawIcon;
          } 
          catch ( Resources.NotFoundException e ) 
          {
          }
        }    
      }
    } 
    catch ( PackageManager.NameNotFoundException e ) 
    {
      // A missing package keeps any icon already obtained, and the shortcut activity is still
      // launched.
      e.printStackTrace();
    }
        
    //---Get the Shortcut result from the following ACTIVITY --------------------------------
      
    startActivityForResult( shortcutIntent, 1 );
  }
  
  @Override
  protected void onActivityResult( int requestCode, int resultCode, Intent data) 
  {
    super.onActivityResult(requestCode, resultCode, data);
    
    // Request code 1 matches the startActivityForResult call made on a click.
    if( requestCode == 1 )
    {
      if( resultCode == RESULT_OK )
      {
        try
        {
          // Create variables for shortcut info (used for the homescreen shortcut)
          
          Bitmap shortcutIconBitmap  =(Bitmap) data.getExtras().get( Intent .EXTRA_SHORTCUT_ICON );
          Drawable shortcutIcon = null;
          
          if( shortcutIconBitmap != null )
            shortcutIcon = new BitmapDrawable( getResources(), shortcutIconBitmap );
          
          String shortcutName =(String)data.getExtras().get( Intent.EXTRA_SHORTCUT_NAME );
          
          if( shortcutName != null )
          {
            // A limit of 3 keeps any further ';' inside the last part. For example, "a;b;c;d"
            // splits into "a", "b", "c;d" and is rebuilt as "a;b;c;d;Name". Fewer than two ';' or
            // a null info throws, and the exception is caught below.
            String[] mainParts = mStr_shortcutInfoToSet.split( ";", 3 );
            mStr_shortcutInfoToSet =mainParts[0] +";"+mainParts[1]+";"+mainParts[2]+";"+shortcutName; 
          }

          // The shortcut (intent, name, icon) goes back with the completed info in "SET_SHORTCUT_INFO".
          setResult( RESULT_OK, data.putExtra( "SET_SHORTCUT_INFO", mStr_shortcutInfoToSet ) );

          // Reached only when no exception occurred. Otherwise the picker stays open and no result
          // is set.
          finish();
        }
        catch ( Exception e ) 
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  //--- Layout elements -------------------------------------------------------
  //---------------------------------------------------------------------------

  private static class MyAppListItemHolder 
  {
    /**
     * Views found once per inflated row and reused through the row's tag.
     */
    ImageView       mImgView_imgIcon;
    TextView        mTextView_txtTitle;
  }
   
  //--- Data -------------------------------------------------------
  //----------------------------------------------------------------
  
  class MyAppListItem extends Object
  {
    /**
     * Icon already scaled to 42x42 by LoadApps.
     */
    public Drawable       mDraw_icon;
    public ResolveInfo    mResInf_resInfo;
    
    public MyAppListItem(Drawable icon, ResolveInfo resolveInfo )
    {
      mResInf_resInfo = resolveInfo;
      mDraw_icon = icon;
    }
    
    public MyAppListItem()
    {
      ;
    }
  }
  
  //----------------------------------------------------------------
  //--- Adapter and worker class thread for loading the icons ------
  //----------------------------------------------------------------
  
  private class MyAppListAdapter extends ArrayAdapter< MyAppListItem > 
  {
    private PackageManager        mPM_packageManager                = null;
    MyAppListItem[]               mMyAI_items_data                  = null;
    
    /**
     * The same array backs both the ArrayAdapter and getView's lookup by position.
     */
    MyAppListAdapter( PackageManager pm, MyAppListItem[] items ) 
    {
      super( Z_ShortcutListActivity.this, R.layout.picker_row, items );
      mPM_packageManager = pm;
      mMyAI_items_data = items;
    }
    
    @Override
    public View getView( int position, View convertView, ViewGroup parent ) 
    {
      MyAppListItemHolder layoutHolder;
      
      // A recycled row already carries its holder, so inflation and findViewById run only for new
      // rows.
      if( convertView == null ) 
      {
        LayoutInflater inflater = getLayoutInflater();
        convertView = inflater.inflate( R.layout.picker_row, parent, false );
        
        layoutHolder = new MyAppListItemHolder();
        layoutHolder.mImgView_imgIcon = ( ImageView ) convertView.findViewById( R.id.icon );
        layoutHolder.mTextView_txtTitle = ( TextView ) convertView.findViewById( R.id.label );
        
        convertView.setTag( layoutHolder );
      } 
      else 
      {
        layoutHolder = ( MyAppListItemHolder ) convertView.getTag();
      }
      
      //--- Set Elements ------------------------------------------------------------------------
      
      MyAppListItem singleItem = mMyAI_items_data[ position ];
      // The label is loaded from the package manager on every bind, while the icon is the cached
      // scaled drawable.
      ActivityInfo ai = singleItem.mResInf_resInfo.activityInfo;
      
      layoutHolder.mTextView_txtTitle.setText( ai.loadLabel( mPM_packageManager ) );
      layoutHolder.mImgView_imgIcon.setImageDrawable( singleItem.mDraw_icon );
      
      return convertView;
    }   
  }
  
  //---------------------------------------------------------
  
  private class LoadApps extends AsyncTask<String,String,String>   
  {
    /**
     * Set in doInBackground and handed to the adapter in onPostExecute.
     */
    PackageManager          mPM_packageManager = null;
    ProgressDialog          mPD_Dialog;
    
    MyAppListItem[]         mMyALI_myItemList;
     
    @Override
    protected void onPreExecute()  
    {
        super.onPreExecute();
        // Created on the UI thread before doInBackground, which updates its progress from the
        // worker thread.
        mPD_Dialog = new ProgressDialog( Z_ShortcutListActivity.this);
        mPD_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mPD_Dialog.setMessage("Loading shortcuts ...");
        mPD_Dialog.setIndeterminate(false);
        mPD_Dialog.setCancelable(false);
        mPD_Dialog.show();    
    }
    
    protected String doInBackground(String...args) 
    {
      mPM_packageManager = getPackageManager();
      
      Intent mainIntent = new Intent( "android.intent.action.CREATE_SHORTCUT" );
  
      // Get list of activities
      List< ResolveInfo > launchables = mPM_packageManager.queryIntentActivities( mainIntent, 0 );
      
      // The maximum equals the number of matching activities, and each successful icon load
      // advances progress by one.
      mPD_Dialog.setMax(launchables.size());
      
      // Sort list of activities
      Collections.sort( launchables, new ResolveInfo.DisplayNameComparator( mPM_packageManager ) );
  
      // Always false, so the else branch always builds the item list.
      Boolean hackishNo2DeviceSpeed = Boolean.valueOf( false );
      
      if( hackishNo2DeviceSpeed )
      {
        mPD_Dialog.setProgress( 100 );
      } 
      else
      {
        // Sized for all matches. Entries whose icon lookup fails leave slots past the counter that
        // are trimmed after the loop.
        mMyALI_myItemList = new MyAppListItem[ launchables.size() ];
      
        // Create corresponding array of entries and load their icons.
        int iTempCountHelper = 0;
      
        for( ResolveInfo launchable : launchables )
        {
          try
          {
            Intent in = new Intent();
            in.setClassName( launchable.activityInfo.applicationInfo.packageName, launchable.activityInfo.name );
          
            Drawable bmDraw = mPM_packageManager.getActivityIcon( in );
          
            // Every icon is normalised to 42x42 pixels with filtering, regardless of its source
            // size.
            Bitmap bmImage = Bitmap.createScaledBitmap( AppUtils.getBitmapFromDrawable( bmDraw ), 42, 42, true);          
                        
            BitmapDrawable bmResult = new BitmapDrawable( getResources(), bmImage);
            
            MyAppListItem item = new MyAppListItem( bmResult, launchable );
                    
            // The counter advances only after a successful load, keeping filled slots contiguous
            // from index 0.
            mMyALI_myItemList[ iTempCountHelper++ ] = item;
          
            int proceeds = mPD_Dialog.getProgress();
            mPD_Dialog.setProgress( proceeds + 1 );
          }
          catch( PackageManager.NameNotFoundException e )
          {
            e.printStackTrace();
          }        
        }
        // Drop the null slots of skipped entries, which the list would show as rows.
        mMyALI_myItemList = Arrays.copyOf( mMyALI_myItemList, iTempCountHelper );
      }// else
      
      return null;
    }
    
    protected void onPostExecute(String args) 
    {
      // Dismissed before the adapter is set, so the list appears as the dialog closes.
      mPD_Dialog.dismiss();
      
      // onPostExecute already runs on the UI thread, so runOnUiThread executes this runnable at
      // once.
      runOnUiThread( new Runnable() 
      {
        public void run() 
        {
          // Replaces any earlier adapter with one built from the trimmed, sorted item array.
          mMyAA_adapter = new MyAppListAdapter( mPM_packageManager, mMyALI_myItemList );
          setListAdapter( mMyAA_adapter );
        }
      });
    }
  }
}
