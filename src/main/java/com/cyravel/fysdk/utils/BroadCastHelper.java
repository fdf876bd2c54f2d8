/*
 * Stateless singleton that passes receiver registration, unregistration and broadcasts straight
 * through to the Activity given on each call, so it adds no behaviour of its own.
 */
package com.cyravel.fysdk.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

public class BroadCastHelper {
	private static BroadCastHelper broadCastHelper;
	public static BroadCastHelper sharedInstance() {
		if(broadCastHelper == null) {
			broadCastHelper = new BroadCastHelper();
		}
		return broadCastHelper;
	}
    
    public void registerReceiver(Activity act,BroadcastReceiver receiver,IntentFilter filter) {
    	// The registration belongs to act, so unregisterReceiver must later be given the same
    	// Activity and the same receiver object.
    	act.registerReceiver(receiver, filter);
    }
    public void unregisterReceiver(Activity act,BroadcastReceiver receiver) {
    	act.unregisterReceiver(receiver);
    }
    public void sendBroadCast(Activity act,Intent intent) {
    	act.sendBroadcast(intent);
    }
}
