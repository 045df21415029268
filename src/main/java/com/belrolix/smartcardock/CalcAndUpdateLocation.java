package com.belrolix.smartcardock;

import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * An asynchronous task for calculating current location.
 */

public class CalcAndUpdateLocation extends AsyncTask<String, Void, String> {

    /** TextView for city */
    private TextView mTV_currentLocationCity = null; 

    /** TextView for street */    
    private TextView mTV_currentLocationStreet = null; 

    /** Location */    
    private Location mLoc_location = null;    

    /** Boolean which indicates if city should be updated */
    private Boolean mBool_showCity = false;

    /** Boolean which indicates if street should be updated */
    private Boolean mBool_showStreet = false;
    
    /** Boolean which indicates if current view is cockpit view */
    private Boolean mBool_isCockpitview = false;  

    /** List of addresses for calculated location */     
    List<Address> addresses = null;  

    /**
     * Constructor
     * 
     * @param city - TextView with current city
     * @param street - TextView with current street
     * @param isCockpitview - Boolean which indicates if current view is cockpit view 
     * 
     */
    public CalcAndUpdateLocation(TextView city, TextView street, Boolean isCockpitview){
        // setLocation() must be called before execute(), because doInBackground reads the location
        // directly. If it is null, the outer catch swallows the failure, addresses stays null and
        // no view is updated.
        mTV_currentLocationCity = city;
        mTV_currentLocationStreet = street;
        mBool_isCockpitview = isCockpitview;
    }

    /**
     * Destroy and dereference leaked context
     * 
     * @param - No parameter needed.
     * @return - Nothing
     * 
     */
    public void destroy(){
        // Drops the view references so a task that outlives its screen does not hold them. Every
        // view update in onPostExecute is null-checked, so the task then changes nothing.
        mTV_currentLocationCity = null;
        mTV_currentLocationStreet = null;
    }   

    /**
     * Before starting background task
     * 
     * @param - No parameter needed.
     * @return - Nothing
     * 
     */
    @Override
    protected void onPreExecute() {

    }

    /**
     * Set current location
     * 
     * @param location - current location of device
     * @return - Nothing
     * 
     */
    public void setLocation(Location location){
        mLoc_location = location;
    }

    /**
     * Set city visibility.
     * If set to true also city will be updated asynchronously
     * 
     * @param show_city - true if city has to be shown, otherwise false
     * @return - Nothing
     * 
     */
    public void setCityVisibility(Boolean show_city){
        // The visibility flags are read only in onPostExecute. With both false, no view is
        // touched.
        mBool_showCity = show_city;

    }

    /**
     * Set street visibility.
     * If set to true also street will be updated asynchronously
     * 
     * @param show_street - true if street has to be shown, otherwise false
     * @return - Nothing
     * 
     */
    public void setStreetVisibility(Boolean show_street){
        mBool_showStreet = show_street;

    }

    /**
     * Background task for calculating address
     * (city and street).
     *  
     * @param params - parameters (none)
     * @return - String return value
     * 
     */    
    @Override
    protected String doInBackground(String... params) {
        // Runs two geocoder passes. The first, in the default locale, finds the country and
        // coordinates; the second re-queries those coordinates in the chosen language. The result
        // reaches onPostExecute through the addresses field, not the return value.
        try{
            // extract language preference
            // or for location calculated language
            Locale locale = null;
            Resources res = SmartCarDock.getContext().getResources(); 
            String locationLanguage = null;
            String countryCode = null;
            SharedPreferences pref = null;
            pref = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());

            // When this equals VALUE_LANGUAGE_CURRENT, it is replaced below by a language derived
            // from the country of the location.
            locationLanguage = pref.getString(res.getString(R.string.KEY_PREF_LANGUAGE_LOCATION ), res.getString(R.string.DEFAULT_PREF_LANGUAGE));

            Geocoder geocoder;
            geocoder = new Geocoder(SmartCarDock.getContext());

            // addresses in default language, only used to find country and coordinates
            List<Address> defaultAddresses = null;
            double lon = 0;
            double lat = 0;    
            try {
                // Asks for at most one result.
                defaultAddresses = geocoder.getFromLocation(mLoc_location.getLatitude(), mLoc_location.getLongitude(), 1); // get location with geocoder
                if(defaultAddresses != null) {
                    // calculate correct country code and language, e.g. CN for china and zh for chinese
                    if(locationLanguage.equals(res.getString(R.string.VALUE_LANGUAGE_CURRENT)) == true){ // only necessary for current language
                        countryCode = defaultAddresses.get(0).getCountryCode();
                        Locale[] locales = Locale.getAvailableLocales();
                        // The first available locale whose country matches wins, so the result
                        // follows the platform's locale order. If none matches, locationLanguage
                        // stays VALUE_LANGUAGE_CURRENT and that string becomes the Locale
                        // language.
                        for(int i = 0 ; i < locales.length ; i++) {
                            if(locales[i].getCountry().equals(countryCode)){
                                locationLanguage = locales[i].getLanguage();
                                break;                           
                            }
                        } 
                    }                                

                }

                // determine locale for specified location language
                locale = new Locale(locationLanguage);

                // update location
                if(defaultAddresses.get(0) != null) {
                    // Coordinates come from the resolved address rather than the raw fix, so the
                    // second query uses the point the first one found.
                    lat = defaultAddresses.get(0).getLatitude();  // save latitude for using geocoder with specified language
                    lon = defaultAddresses.get(0).getLongitude(); // save longitude for using geocoder with specified language  
                }                    
            } catch (IOException e) {
                e.printStackTrace();
                // Nulling the locale skips the second query, so addresses stays null and
                // onPostExecute leaves the views unchanged.
                locale = null;
            }   

            // compute address with specified language preferences
            // update views with new address
            if(locale != null) {
                // Same coordinates, now with the target locale, so city and street names come back
                // in that language.
                geocoder = new Geocoder(SmartCarDock.getContext(), locale);
                try {
                    // An IOException here leaves addresses null.
                    addresses = geocoder.getFromLocation(lat, lon, 1);

                } catch (IOException e) {
                    e.printStackTrace();
                }    
            }
        }catch(Exception ex){
            // do nothing
        }
        
        // Always returns null. AsyncTask runs onPostExecute on the UI thread after this method,
        // where the addresses field is read.
        return null;
    }

    /**
     * On progress update of background task
     *  
     * @param progress - parameters (unused)
     * @return - Nothing
     * 
     */    
    @Override
    protected void onProgressUpdate(Void... progress) {

    }

    /**
     * On post execute of background task
     *  
     * @param result - string return value
     * @return - Nothing
     * 
     */    
    @Override
    protected void onPostExecute(String result) {
        SmartCarDock context = (SmartCarDock)SmartCarDock.getContext();
        if(addresses != null) {
            if(addresses.size() >0)  {
                // The address text is expected as the city on the first line and the street on the
                // second, separated by "\n".
                String address = AppUtils.determineLocationFromAddress(addresses.get(0), mBool_isCockpitview);                

                // transform address into city and street
                String[] separated = null;  
                String city = null;
                String street = null;
                for (int i = 0; i < address.length(); i++) {
                    separated = address.split("\n");  
                }                    
                if(separated[0] != null){
                    city = separated[0];
                }
                if(separated[1] != null){
                    street = separated[1];  
                }     

                // check if street and city is equal, if true set street "--"
                if(city != null){
                    if(!city.isEmpty()){
                        if(street != null){
                            if(!street.isEmpty()){
                                // The comparison ignores case: city "Berlin" with street "BERLIN"
                                // shows the street as "--".
                                if(street.equalsIgnoreCase(city)){
                                    street = "--";
                                }
                            }
                        }
                    }                            
                }                   

                // check if city and/or street should only be shown
                if(mBool_showCity || mBool_showStreet){
                    if((mBool_showCity == true) && (mBool_showStreet == false)){
                        if(mTV_currentLocationCity != null){
                            mTV_currentLocationCity.setVisibility(View.VISIBLE);                               
                        }
                        if(mTV_currentLocationStreet != null){
                            mTV_currentLocationStreet.setVisibility(View.GONE);
                        }
                        if(city != null){
                            if(city.isEmpty() == false){
                                if(mTV_currentLocationCity != null){
                                    mTV_currentLocationCity.setText(city);
                                }
                            }
                        }
                        // Outside cockpit view, a single shown line uses text size 23 (scaled
                        // pixels, the unit of setTextSize(float)).
                        if(mBool_isCockpitview == false){
                            if(mTV_currentLocationCity != null){
                                mTV_currentLocationCity.setTextSize(23);
                            }
                        }
                    }
                    if((mBool_showCity == false) && (mBool_showStreet == true)){
                        if(mTV_currentLocationCity != null){
                            mTV_currentLocationCity.setVisibility(View.GONE);                               
                        }
                        if(mTV_currentLocationStreet != null){
                            mTV_currentLocationStreet.setVisibility(View.VISIBLE);
                        }
                        if(street != null){
                            if(street.isEmpty() == false){
                                if(mTV_currentLocationStreet != null){
                                    mTV_currentLocationStreet.setText(street);
                                }
                            }
                        }  
                        if(mBool_isCockpitview == false){
                            if(mTV_currentLocationStreet != null){
                                mTV_currentLocationStreet.setTextSize(23);
                            }
                        }    
                    }
                    // With both shown outside cockpit view, the text size is 20 in portrait and 23
                    // in landscape.
                    if((mBool_showCity == true) && (mBool_showStreet == true)){
                        if(mTV_currentLocationCity != null){
                            mTV_currentLocationCity.setVisibility(View.VISIBLE);                               
                        }
                        if(mTV_currentLocationStreet != null){
                            mTV_currentLocationStreet.setVisibility(View.VISIBLE);
                        }   
                        if(city != null){
                            if(city.isEmpty() == false){
                                if(mTV_currentLocationCity != null){
                                    mTV_currentLocationCity.setText(city);
                                }
                            }
                        }
                        if(street != null){
                            if(street.isEmpty() == false){
                                if(mTV_currentLocationStreet != null){
                                    mTV_currentLocationStreet.setText(street);
                                }
                            }
                        }
                        // set smaller text size when not in cockpit view
                        if(mBool_isCockpitview == false){
                            if(mTV_currentLocationCity != null){
                                mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_PORTRAIT_SIZE);
                            }
                            if(mTV_currentLocationStreet != null){
                                mTV_currentLocationStreet.setTextSize(Constants.TEXTVIEW_LOCATION_PORTRAIT_SIZE);
                            }
                            // for landscape change text size to default size for city and street
                            if(AppUtils.inLandscape() == true){
                                if(mTV_currentLocationCity != null){
                                    mTV_currentLocationCity.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
                                }
                                if(mTV_currentLocationStreet != null){
                                    mTV_currentLocationStreet.setTextSize(Constants.TEXTVIEW_LOCATION_LANDSCAPE_SIZE);
                                }                                        
                            }
                        }
                        // for landscape show city and street in same TextView
                        // and hide street TextView
                        if(AppUtils.inLandscape() == true){
                            if(city != null){
                                if(city.isEmpty() == false){
                                    if(street != null){
                                        if(street.isEmpty() == false){
                                            if(mTV_currentLocationCity != null){
                                                mTV_currentLocationCity.setText(city + "     " + street);
                                            } 
                                        }
                                    }
                                }
                            }
                            if(mTV_currentLocationStreet != null){
                                mTV_currentLocationStreet.setVisibility(View.GONE);
                            }   
                        }
                    }                       
                }
            }                  
        }

        // dereference other classes
        mTV_currentLocationCity = null;
        // The views are released after one update, so this task instance cannot update them again.
        mTV_currentLocationStreet = null;
    }

    /**
     * Set language according to specified value
     *  
     * @param countryCodeValueString - language value
     * @return - Nothing
     * 
     */
    private void setLanguage(String countryCodeValueString) {
        // Changes the process default Locale and the app Resources configuration, so it affects
        // all later string lookups, not just this task.
        Resources res = SmartCarDock.getContext().getResources();
        if(countryCodeValueString.equals(res.getString(R.string.VALUE_LANGUAGE_ENGLISH))){
            countryCodeValueString = res.getString(R.string.VALUE_LANGUAGE_ENGLISH);
        }
        if(countryCodeValueString.equals(res.getString(R.string.VALUE_LANGUAGE_GERMAN))){
            countryCodeValueString = res.getString(R.string.VALUE_LANGUAGE_GERMAN);
        }

        // explicitly set programmatically new language
        Locale locale = new Locale(countryCodeValueString);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        res.updateConfiguration(config, res.getDisplayMetrics());
    }

    /**
     * Return new simplified language from specified country code:
     * 
     * - Chinese language for China
     * - German language for Germany
     * - Russian language for Russia
     * - English language for all other countries (default)
     *  
     * @param countryCodeValueString - country code value (e.g. CN for china)
     * @return - language for the country
     * 
     */
    private String getLanguageFromCountryCode(String countryCodeValueString) {
        // Maps CN to "zh", DE to the German value and RU to "ru". A null or any other code, such
        // as "FR", gives the English value. Matching is case-sensitive, so "cn" also gives
        // English.
        Resources res = SmartCarDock.getContext().getResources();

        if(countryCodeValueString != null){
            if(countryCodeValueString.equals("CN")){
                return "zh"; // return Chinese as language for China
            }
            if(countryCodeValueString.equals("DE")){
                return res.getString(R.string.VALUE_LANGUAGE_GERMAN); // return German as language for Germany
            }
            if(countryCodeValueString.equals("RU")){
                return "ru"; // return Russian as language for Russia
            }
        }

        return res.getString(R.string.VALUE_LANGUAGE_ENGLISH); // return English as default language
    }
}
