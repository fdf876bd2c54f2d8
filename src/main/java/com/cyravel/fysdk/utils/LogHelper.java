/*
 * Writes non-null messages to logcat under tag FySDK, only while GlobalVarHelper's log switch is
 * on.
 */
package com.cyravel.fysdk.utils;

import android.util.Log;

public class LogHelper {
	public static void showLog (String message) {
		
	    boolean isShow = GlobalVarHelper.getIsOpenLogOutput();
	    if ((message != null) && isShow) {
	    	Log.d("FySDK", "*** FySDK Msg *** : "+ message);
	    }
	}
	
}
