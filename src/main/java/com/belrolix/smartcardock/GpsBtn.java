/*
 * Immutable record linking a button slot on a page to a GPS type code. To move an entry, such as
 * after a tile swap, callers replace it with a new instance.
 */
package com.belrolix.smartcardock;

/*
 * GpsBtn:
 *
 * Used for keeping track of GPS dependent buttons
 *
 */

public class GpsBtn {

    /**
     * Type codes from 0 to 5, stored in mInt_gpsType and returned by getTypeNr.
     */
    public static final int GPS_TYPE_KMH = 0 ;
    public static final int GPS_TYPE_MPH = 1 ;
    public static final int GPS_TYPE_COMPASS_GER = 2 ;
    public static final int GPS_TYPE_COMPASS_ENG = 3 ;
    public static final int GPS_TYPE_ALT_M = 4 ;
    public static final int GPS_TYPE_ALT_FT = 5 ;

    private int mInt_pageNr , mInt_btnNr, mInt_gpsType;

    public GpsBtn (int pageNr, int btnNr, int gpsType){
        mInt_pageNr = pageNr;
        mInt_btnNr = btnNr;
        mInt_gpsType = gpsType;
    }

    public int getPageNr(){
        return mInt_pageNr;
    }

    public int getBtnNr(){
        return mInt_btnNr;
    }

    public int getTypeNr(){
        return mInt_gpsType;
    }

}
