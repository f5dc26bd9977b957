/*
 * Handles a broadcast carrying a friend id and, when the user is actively using the device, clears
 * the stored screen-lock time for that friend. onReceive stores the context in a field, so
 * isScreenOn must only run after onReceive has set it.
 */
package br.com.norbenor;

import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;
import android.util.Log;

import br.com.norbenor.utils.Utils;

public class ToleranceScreenOnReceiver extends BroadcastReceiver {

	private Context context;
	private long tamoJuntoId;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		showToast("onReceive ToleranceScreenOnReceiver ");
		
		if(intent != null) {
			
			// A missing extra yields 0, so the key removed below becomes "timeScreenLock#0"; with
			// id 42 it is "timeScreenLock#42".
			tamoJuntoId =  intent.getLongExtra("intentUserFriend", 0);
			
			if(isScreenOn()) {
				Log.i(Utils.tag, "stopSelft ToleranceScreenOnReceiver");
				showToast("removePreference ToleranceScreenOnReceiver " + tamoJuntoId);
				Utils.removeKeyPreferences(context, "timeScreenLock#" + tamoJuntoId);
			}
		}

	}
	
	
	/**
	 * True only when the screen is on and the keyguard is not restricting input; a lit but locked
	 * screen counts as off.
	 */
	private boolean isScreenOn() {
		boolean isScreenOn = false;
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		
		isScreenOn = pm.isScreenOn();
		boolean locked = km.inKeyguardRestrictedInputMode();
		
		if (isScreenOn) {
			if (!locked) {
				isScreenOn = true;
             } else {
            	 showToast("screen on but locked ToleranceScreenOnReceiver");
            	 isScreenOn = false;
             }
		} else {
			showToast("device locked ToleranceScreenOnReceiver");
			isScreenOn = false;
		}
		return isScreenOn;
	}
	
	
	public void showToast(String texto) {
	}

}
