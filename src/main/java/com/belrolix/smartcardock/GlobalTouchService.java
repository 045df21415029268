package com.belrolix.smartcardock;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

/*
 * GlobalTouchService
 *
 * This service creates a global floating button that the user can tap at anytime.
 * The button is placed at the position saved in the preferences. After a long click
 * the button can be dragged around and its new position is saved. A plain click goes
 * to the home screen and then back to the application.
 *
 */

public class GlobalTouchService extends Service {

    private ViewGroup mView = null;
    private LayoutInflater inflater = null;
    private ImageButton mainButton = null;
    private Boolean wasMoving = false;
    private WindowManager wm = null;

    /**
     * Set by the long click and cleared by the next click. While it is set, touches move the
     * window instead of acting as a tap.
     */
    Boolean longClickHappened = false;
    float last_posX = 0, last_posY = 0;

    /**
     * Returning null means the service can only be started, never bound.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        //set the flag and gravity of this window, this is a non-focusable overlay window
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,                  //make sure it's always on top
                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // With TOP|LEFT gravity, x and y are offsets from the top-left corner of the screen. This
        // is the same origin the drag code uses when it saves the position.
        params.gravity = Gravity.TOP | Gravity.LEFT;

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
        Resources resources = SmartCarDock.getContext().getResources();

        int last_X = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_RETURN_BTN_POS_X),
                resources.getInteger(R.integer.DEFAULT_PREF_RETURN_BTN_POS_X));
        int last_Y = preferenceManager.getInt(resources.getString(R.string.KEY_PREF_RETURN_BTN_POS_Y),
                resources.getInteger(R.integer.DEFAULT_PREF_RETURN_BTN_POS_Y));

        //init drawing of button
        params.x = last_X;
        params.y = last_Y;

        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        inflater  = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        mView = (ViewGroup) inflater.inflate(R.layout.service_lay, null);
        mainButton = (ImageButton)mView.findViewById(R.id.button_serv);

        //add the view to the window
        wm.addView(mView, params);

        //enable the buttons to listen to clicks
        buttonListeners();

        //enable the full button to listen to dragging
        dragDrop();
        }

    public  void dragDrop() {
        //enable full button to listen to touching and dragging
        mainButton.setOnTouchListener(new View.OnTouchListener(){

            int x = ((WindowManager.LayoutParams) mView.getLayoutParams()).x;
            int y = ((WindowManager.LayoutParams) mView.getLayoutParams()).y;
            int xOffset;
            int yOffset;

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The non-short-circuit | evaluates both sides, but it gives the same result as
                // ||.
                if((event.getAction() == MotionEvent.ACTION_MOVE) |(event.getAction() == MotionEvent.ACTION_DOWN)){

                    if (longClickHappened) {

                        // The window origin is placed one button width left of the finger and 1.5
                        // heights above it. For example, a 100x100 button touched at raw (500,
                        // 800) moves to (400, 650). With odd sizes, integer division drops one
                        // pixel.
                        xOffset = v.getWidth()/2;
                        yOffset = v.getHeight()/2;
                        x = (int) event.getRawX() - xOffset*2;
                        y = (int) event.getRawY() - yOffset*3;

                        //set the flag and gravity of this window, this is a non-focusable, non-modal overlay window
                        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                WindowManager.LayoutParams.WRAP_CONTENT,
                                x,
                                y,
                                WindowManager.LayoutParams.TYPE_PHONE,                           // * Make sure it's always on top
                                WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH |
                                        WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                                        WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                                PixelFormat.TRANSLUCENT);
                        params.gravity = Gravity.TOP | Gravity.LEFT;

                        //move the button to the new position
                        wm.updateViewLayout(mView, params);

                        last_posX = v.getX();
                        last_posY = v.getY();

                        return true;
                    }
                }

                // The touch listener runs before the view's own click handling, so wasMoving is
                // already set when onClick reads it on the same release.
                if( event.getAction() == MotionEvent.ACTION_UP){

                    if (longClickHappened) {
                        wasMoving = true;

                        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(SmartCarDock.getContext());
                        Resources resources = SmartCarDock.getContext().getResources();

                        SharedPreferences.Editor editor = preferenceManager.edit();
                        // Stores the last position computed by a MOVE or DOWN while in drag mode.
                        // If there was no such move, the fields still hold the button's position
                        // (the one it was placed at, or the previous drag's).
                        editor.putInt(resources.getString(R.string.KEY_PREF_RETURN_BTN_POS_X), x);
                        editor.putInt(resources.getString(R.string.KEY_PREF_RETURN_BTN_POS_Y), y);
                        editor.apply();
                    } else {
                        wasMoving = false;
                    }
                }

                // Returning false leaves the button's own handling in place, which is what
                // produces the click and long-click callbacks.
                return false;
            }
        });
    }

    public void buttonListeners(){

        //enable full button to listen to clicks
        mainButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A release that ends a drag still produces a click, but wasMoving suppresses the
                // home jump.
                if (!wasMoving) {
                    //Go to home screen when clicked
                    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
                    homeIntent.addCategory(Intent.CATEGORY_HOME);
                    homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(homeIntent);

                    //Go back to application when clicked
                    final String PACKAGE_NAME = SmartCarDock.getContext().getPackageName();
                    // The activity is resolved by name, so MainActivity must sit directly in the
                    // app's package. For example, package a.b gives a.b.MainActivity.
                    final String MAIN_ACT = PACKAGE_NAME + ".MainActivity";

                    ComponentName cn = new ComponentName(PACKAGE_NAME, MAIN_ACT);
                    Intent i = new Intent(Intent.ACTION_MAIN);
                    i.addCategory(Intent.CATEGORY_LAUNCHER);
                    i.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setComponent(cn);

                    startActivity(i);
                }
                // Every click ends drag mode. A new long click is needed before the button can be
                // moved again.
                longClickHappened = false;
            }
        });

        //a long click only enables dragging, so the click handling above stays intact
        mainButton.setOnLongClickListener(new View.OnLongClickListener()
        {
            @Override
            public boolean onLongClick(View v)
            {
                longClickHappened = true;
                return false;
            }
        });
    }

    /**
     * Removes the overlay that onCreate added. The window manager throws if the view is not
     * attached.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        //close the window (for overlays)
        ((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(mView);

        mView        = null;
        inflater     = null;
        mainButton   = null;
        wm           = null;
    }
}
