package com.belrolix.smartcardock;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Service for creating the link to the Android GPS system functions.
 * It registers a listener for network and GPS location updates.
 */
public class Z_LocationService extends Service 
{
  //-----------------------------------------------------------------------
  //--- Commands MSGS
  //-----------------------------------------------------------------------

  static final int MSG_RECOGNIZER_START_LISTENING = 1;
  static final int MSG_RECOGNIZER_CANCEL          = 2;
  
  
  //-----------------------------------------------------------------------
  //--- Members
  //-----------------------------------------------------------------------
  
  
  public LocationManager                    locationManager;
  public MyLocationListener                 listener;
  public Location                           previousBestLocation = null;
  Intent                                    intent;
  private static final int                  TWO_MINUTES = 1000 * 60 * 2;
  int                                       counter = 0;
  
  private Location                          mLoc_location = null;
  private List<Address>                     mList_adresses= null;
  static ResultReceiver                     resultReceiver;
  
  //-----------------------------------------------------------------------
  //--- Constants
  //-----------------------------------------------------------------------
  
  static public final String BROADCAST_ACTION = "Hello World";
    
   
  
  public Z_LocationService() 
  {
    super();
  }
  
  
  @Override
  public void onCreate() 
  {
    super.onCreate();
    
    intent = new Intent(BROADCAST_ACTION);
    
    //--- Load preferences -----------------------------------------------------
    
    Resources resources             = SmartCarDock.getContext().getResources();
    SharedPreferences prefs         = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

    int iGpsMinDistance     = prefs.getInt(resources.getString( R.string.KEY_PREF_GPS_MIN_DIST),resources.getInteger( R.integer.DEFAULT_PREF_GPS_MIN_DIST));
    int iGpsMinTime         = prefs.getInt(resources.getString( R.string.KEY_PREF_GPS_MIN_TIME),resources.getInteger( R.integer.DEFAULT_PREF_GPS_MIN_TIME));
    int iNetworkMinDistance = prefs.getInt(resources.getString( R.string.KEY_PREF_NETWORK_MIN_DIST),resources.getInteger( R.integer.DEFAULT_PREF_NETWORK_MIN_DIST));
    int iNetworkMinTime     = prefs.getInt(resources.getString( R.string.KEY_PREF_NETWORK_MIN_TIME),resources.getInteger( R.integer.DEFAULT_PREF_NETWORK_MIN_TIME));
    int iTriggerAfterNUpdateCounts = prefs.getInt(resources.getString( R.string.KEY_PREF_LOCATION_UPDATE_COUNTER),resources.getInteger( R.integer.DEFAULT_PREF_LOCATION_UPDATE_COUNTER));
    
    //--- Here is the place to create your GPS Listener -----------------------------------------------------
    
    //--------------
    //implementation of location manager and device gps
    //--------------
    
    // Acquire a reference to the system Location Manager
    locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        
    // Define a listener that responds to location updates
    listener = new MyLocationListener();
        
    // Both providers feed the same listener, so network and GPS fixes arrive interleaved;
    // isBetterLocation compares providers for that reason. The network time preference is
    // multiplied by 1000 because requestLocationUpdates takes milliseconds, so a stored 30 becomes
    // 30000 ms.
    locationManager.requestLocationUpdates( LocationManager.NETWORK_PROVIDER,
                                            iNetworkMinTime * 1000, 
                                            iNetworkMinDistance, 
                                            listener);
    
    // The GPS time preference is in seconds too and multiplied the same way. Distances for
    // both providers are in metres.
    locationManager.requestLocationUpdates( LocationManager.GPS_PROVIDER, 
                                            iGpsMinTime * 1000, 
                                            iGpsMinDistance, 
                                            listener);
    
  }
 
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) 
  {
    // Receiver used to report location updates back to the caller; a restart of the sticky
    // service by the system brings no intent and keeps it
    resultReceiver = (intent == null) ? resultReceiver : intent.getParcelableExtra("receiverLoc"); 
    
    // START_STICKY: after the system kills the process it recreates the service
    // and calls onStartCommand again.
    return Service.START_STICKY;
  }
    
  /** 
   * Determine if the new location is a better location 
   * @param location The new measured location
   * @param currentBestLocation The location to check against
   * @return true if the new location is better then current 
  */ 
  protected boolean isBetterLocation(Location location, Location currentBestLocation) 
  {
    if(currentBestLocation == null) 
    {
      // a new location is always better than no location
      return true;
    }
        
    // Check whether the new location fix is newer or older
    boolean bResultFlag = false;
    
    // Fix times are in milliseconds, so TWO_MINUTES is 120000. A fix 150000 ms newer is
    // significantly newer; one 150000 ms older is significantly older.
    long timeDelta = location.getTime() - currentBestLocation.getTime();
    boolean isSignificantlyNewer = timeDelta > TWO_MINUTES;
    boolean isSignificantlyOlder = timeDelta < -TWO_MINUTES;
    boolean isNewer = timeDelta > 0;
    
    // A much newer fix always wins and a much older one always loses, whatever their accuracy.
    // Only fixes within two minutes of each other reach the accuracy checks.
    if(isSignificantlyNewer) 
    {
      return true;
    }
    // If the new location is more than two minutes older, it must be worse
    else
    {
      if(isSignificantlyOlder) 
      {
        return false;
      }
    }
        
    // getAccuracy is a radius in metres, so a larger value is worse. The cast truncates toward
    // zero: 50.9 against 50.2 gives 0, which counts as neither more nor less accurate.
    int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
    boolean isLessAccurate = accuracyDelta > 0;
    boolean isMoreAccurate = accuracyDelta < 0;
    // Example: a new 260 m fix against an old 50 m fix gives 210. That is significantly less
    // accurate, so the fix is rejected by every branch below.
    boolean isSignificantlyLessAccurate = accuracyDelta > 200;
    
    // Check if the old and new location are from the same provider
    boolean isFromSameProvider = isSameProvider(location.getProvider(),
                                                currentBestLocation.getProvider());
        
    // Determine the resulting flag of all checks above
    if(isMoreAccurate) 
    {
      bResultFlag = true;
    } 
    else 
    {
      // A newer fix that is not less accurate wins. A newer fix that is somewhat less accurate
      // (delta 1 to 200) wins only from the same provider. An older fix wins only by being more
      // accurate.
      if(isNewer && !isLessAccurate) 
      {
        bResultFlag = true;
      } 
      else 
      {
        if(isNewer && !isSignificantlyLessAccurate && isFromSameProvider) 
        {
          bResultFlag = true;
        }
      }
    }
    
    return bResultFlag;
    }
 
  /** 
   * Checks whether two providers are the same 
  */ 
  private boolean isSameProvider(String provider1, String provider2) 
  {
    // Two null providers count as equal; a null against a non-null never does.
    if (provider1 == null) 
    {
      return provider2 == null;
    }
    
    return provider1.equals(provider2);
    }

  @Override
  public IBinder onBind(Intent intent) 
  {
    return null;
  }
  
  @Override
    public void onDestroy()
    {
        super.onDestroy();
        //stops location manager and stops using listener for location update
        //this needs to be called otherwise the GPS sensor will drain the battery (even when its not running)
        locationManager.removeUpdates(listener);
    }
    
  @Override
  public void onStart(Intent intent, int startId) 
  {
  }
  
  /**
   * The thread is started before it is returned, so the caller receives a running thread.
   */
  public static Thread performOnBackgroundThread(final Runnable runnable)
  {
    final Thread t = new Thread() 
    {
      @Override
      public void run() 
      {
        runnable.run();
      }
    };
    
    t.start();
    
    return t;
  }
  
  /**
   * This class creates the new device location update
   *  encapsulations for the current GPS location of the OS.
   */
  private class CalcAndUpdateLocation extends AsyncTask < String, Void, String > 
  {
    /**
     * There are two geocoder passes. The first, in the default locale, yields the country code and
     * coordinates of the nearest address. The second repeats the lookup in the chosen language and
     * stores the result in the mList_adresses field, which onPostExecute reads. Any exception,
     * including an empty address list, ends the task with no result.
     */
    @Override
    protected String doInBackground( String... args ) 
    {
      // a lookup that fails leaves no result from an earlier run
      mList_adresses = null;
      try 
      {
        //--- Load preferences -----------------------------------------------------
        
        SharedPreferences prefs         = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources resources             = SmartCarDock.getContext().getResources();
        String sLocationLanguage        = prefs.getString(resources.getString( R.string.KEY_PREF_LANGUAGE_LOCATION),
                                                          resources.getString( R.string.DEFAULT_PREF_LANGUAGE));
        
        List<Address> defaultAddresses = null;
        
        Locale locLocale = null;
        Geocoder geocoder = new Geocoder(SmartCarDock.getContext());
        
        try 
        {
          defaultAddresses        = geocoder.getFromLocation(mLoc_location.getLatitude(), mLoc_location.getLongitude() , 1);
          
          // With "current", the language becomes that of the first available locale whose country
          // matches the address. If no locale matches, the value stays "current".
          if(sLocationLanguage.equals( "current" ))
          {
            String sCountryCode    = defaultAddresses.get(0).getCountryCode();
            Locale[] availableLocales   = Locale.getAvailableLocales();
          
            for(int iLoop=0; iLoop<availableLocales.length; iLoop++)
              if(availableLocales[iLoop].getCountry().equals( sCountryCode ))
              {
                sLocationLanguage = availableLocales[iLoop].getLanguage();
                break; 
              }
          }
          
          locLocale = new Locale(sLocationLanguage);
       } 
        catch (IOException e) 
        {
          // After an IOException the list stays null, so the next get(0) throws and the outer
          // catch ends the task.
          e.printStackTrace();
        }
        
        double lat = defaultAddresses.get(0).getLatitude();
        double lon = defaultAddresses.get(0).getLongitude();
        
        if (locLocale!=null)
        {
            geocoder = new Geocoder(SmartCarDock.getContext(), locLocale);  
            try 
            {
                mList_adresses = geocoder.getFromLocation(lat, lon, 1);
            } 
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }

      } 
      catch (Exception ex) 
      {
        //UPDATING ERROR

      }
      return null;
      
    }
    
    @Override
    protected void onPreExecute() 
    {
      // None
    }
    
    @Override
    protected void onProgressUpdate(Void... v) 
    {
      // None

    }

    @Override
    protected void onPostExecute( String result ) 
    {
      // The receiver is notified only when the localized lookup found at least one address. The
      // result code is 1 and the bundle carries no data.
      if(mList_adresses != null)
        if(mList_adresses.size()>0)
        {
          resultReceiver.send(1, new Bundle());
        }
    }
    
  }
  
  // GPS LISTENER
  
  public class MyLocationListener implements LocationListener 
  {
    @Override
    public void onLocationChanged(Location loc) 
    {
    }
    
        @Override
        public void onProviderDisabled( String provider )
        {
    
        }
    
        @Override
        public void onProviderEnabled( String provider )
        {
    
        }
    
        @Override
        public void onStatusChanged( String provider, int status, Bundle extras )
        {

        }
    }
}
