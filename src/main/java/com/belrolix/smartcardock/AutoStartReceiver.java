package com.belrolix.smartcardock;

import android.app.UiModeManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

/**
 * Class which receives <b>various Android Intents</b>:
 * 
 * BluetoothDevice Intents: - receives and handles all incoming Intents from
 * connected Bluetooth devices (android.bluetooth.device.action.ACL_CONNECTED,
 * android.bluetooth.device.action.ACL_DISCONNECTED and
 * android.bluetooth.device.action.ACL_DISCONNECT_REQUESTED)
 * 
 * ACTION_POWER_Intents: - receives Intents caused by connecting/disconnecting
 * device to/from ACTION_Power - Intents: ACTION_POWER_CONNECTED =
 * "android.intent.action.ACTION_POWER_CONNECTED"; ACTION_POWER_DISCONNECTED =
 * "android.intent.action.ACTION_POWER_DISCONNECTED"
 * 
 */
public class AutoStartReceiver extends BroadcastReceiver {

    /**
     * Bluetooth broadcasts are acted on only in Bluetooth simulation mode, and power broadcasts
     * only in power mode. A car mode exit is handled in every mode.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        SharedPreferences pref = null;
        pref = PreferenceManager.getDefaultSharedPreferences(context);
        // Strings and defaults are read through SmartCarDock.getContext(), not through the context
        // passed to the receiver.
        Resources res = SmartCarDock.getContext().getResources();

        // get preferences
        String powerSourceCarDockSimul = pref.getString(res.getString(R.string.KEY_PREF_CAR_DOCK_SIMUL), res.getString(R.string.DEFAULT_PREF_CAR_DOCK_SIMUL));
        Boolean set_brightness_control = pref.getBoolean(res.getString(R.string.KEY_PREF_BRIGHTNESS_CONTROL), res.getBoolean(R.bool.DEFAULT_PREF_BRIGHTNESS_CONTROL));

        // A null simulation preference skips both simulations, but the manual car mode exit below
        // still runs.
        if(powerSourceCarDockSimul != null) {
            // *************************************
            // Car Dock Simulation based on Bluetooth connection of the chosen device
            // ************************************
            if(powerSourceCarDockSimul.equals(res.getString(R.string.VALUE_CAR_DOCK_SIMUL_BLUETOOTH))) {
                // only react if a Bluetooth device has been stored in Android preferences
                String selectedBTDeviceName = pref
                        .getString(res.getString(R.string.KEY_PREF_CAR_DOCK_BT_SELECTED_DEVICE), null);
                Boolean bluetooth_correct = false;
                // Bluetooth mode acts only once a device name has been saved. With a null or empty
                // name, every Bluetooth broadcast is ignored.
                if((selectedBTDeviceName != null) && (!selectedBTDeviceName.equals(""))) {
                    // name of Bluetooth device saved in Android Settings
                    BluetoothDevice btDevice = intent
                            .getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

                    if(btDevice != null) {
                        // name of connected Bluetooth device
                        String btDeviceName = btDevice.getName();

                        if(btDeviceName != null) {
                            if(!btDeviceName.isEmpty()) {
                                // Devices are matched by exact, case-sensitive name, so any device
                                // reporting the saved name triggers car mode.
                                if(selectedBTDeviceName.equals(btDeviceName)) {
                                    // selected Bluetooth device in settings, equals message action_xx Bluetooth device.   
                                    bluetooth_correct = true;
                                }
                            }
                        }
                    }
                }
                // The action is checked only after the device matched, so connects and disconnects
                // of other devices change nothing.
                if(bluetooth_correct) {
                    if(action.equals(BluetoothDevice.ACTION_ACL_CONNECTED)) {
                        // start car dock mode
                        AppUtils.enableCarMode(context);
                    }
                    // Either a completed disconnect or a disconnect request ends car mode.
                    if(action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED) || action.equals(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED)) {
                        // stop car dock mode
                        // if auto answer function in background active, stop it
                        AppUtils.disableCarMode(context);
                        // Car mode is disabled first, then auto answer is stopped. The brightness
                        // activity runs only when brightness control is enabled.
                        AppUtils.deactivateAutoAnswerCall();

                        // turn brightness control back on
                        if(set_brightness_control) {
                            AppUtils.startDummyBrightnessActivity(context);
                        }
                    }
                }
            }

            // *************************************
            // Car Dock Simulation based on power connection of device
            // ************************************
            if(powerSourceCarDockSimul.equals(res.getString(R.string.VALUE_CAR_DOCK_SIMUL_POWER))) {
                // Any power connection starts car mode and any removal ends it, whatever the power
                // source.
                if(action.equals(Intent.ACTION_POWER_CONNECTED)) {
                    // start car dock mode
                    AppUtils.enableCarMode(context);
                }
                if(action.equals(Intent.ACTION_POWER_DISCONNECTED)) {
                    // stop car dock mode
                    // if auto answer function in background active, stop it
                    AppUtils.disableCarMode(context);
                    AppUtils.deactivateAutoAnswerCall();

                    // turn brightness control back on
                    if(set_brightness_control) {
                        AppUtils.startDummyBrightnessActivity(context);
                    }
                }
            }
        }

        // *************************************
        // Car Dock Simulation based manually by user decision
        // ************************************
        if(action.equals(UiModeManager.ACTION_EXIT_CAR_MODE)) {
            // stop car dock mode
            // if auto answer function in background active, stop it
            AppUtils.disableCarMode(context);
            AppUtils.deactivateAutoAnswerCall();

            // turn brightness control back on
            if(set_brightness_control) {
                AppUtils.startDummyBrightnessActivity(context);
            }

            // Only the manual exit resets DONT_SAVE_BRIGHTNESS_AGAIN. The Bluetooth and power
            // exits above leave it unchanged.
            SharedPreferences.Editor editor = pref.edit();
            editor.putBoolean("DONT_SAVE_BRIGHTNESS_AGAIN", false);
            editor.apply();
        }
        // Entering car mode needs no action here.
        if(action.equals(UiModeManager.ACTION_ENTER_CAR_MODE)) {

        }
    }

}
