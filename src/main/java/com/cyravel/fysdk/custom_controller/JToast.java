/*
 * Shows a short message near the bottom centre of the screen, always doing the work on the main
 * activity's UI thread so any caller can use it.
 */
package com.cyravel.fysdk.custom_controller;

import android.view.Gravity;
import android.widget.Toast;

import com.cyravel.fysdk.utils.GlobalVarHelper;

public class JToast {
    private static Toast toast;
    public static void showToast(final String msg){

        GlobalVarHelper.getMainActivityObject().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The previous toast is cancelled first, so a new message replaces it instead of
                // waiting behind it.
                if(toast != null){
                    toast.cancel();
                }
                toast = Toast.makeText(GlobalVarHelper.getMainActivityObject(),msg,Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,100);
                toast.show();
            }
        });
    }
}
