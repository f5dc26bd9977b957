/*
 * Forwards three system broadcasts to ManagerGamification as service starts carrying the same
 * action. Unlock runs the pending screen-lock check, and a Bluetooth state change restarts
 * proximity. On a clock change, stored entries are cleared while the clock is not network-synced,
 * and again on the first change after sync returns. tagDatetimeSyncNetwork holds "0" or "1" to
 * remember the last state.
 */
package br.com.norbenor;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;
import android.util.Log;

import br.com.norbenor.utils.Utils;

public class ScreenBroadcastReceiver extends WakefulBroadcastReceiver {

	private Context context;
	public ScreenBroadcastReceiver() { }
	@Override
	public void onReceive(Context context, Intent intent) {

		this.context = context;

		if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
			Log.i(Utils.tag, "destravou");
			Intent intentServiceLock = new Intent(context, ManagerGamification.class);
			intentServiceLock.setAction(Intent.ACTION_USER_PRESENT);
			context.startService(intentServiceLock);
		} else if (intent.getAction().equals(Intent.ACTION_TIME_CHANGED)) {

			// Stored entries hold local wall time, so a manual clock change would shift the
			// elapsed time that checkUserWasOff measures.
			if (!Utils.isDatetimeSyncNetwork(this.context)) {
				Intent intentServiceLock = new Intent(context, ManagerGamification.class);
				intentServiceLock.setAction(Intent.ACTION_TIME_CHANGED);
				intentServiceLock.putExtra("deleteTamoJunto", "all");
				context.startService(intentServiceLock);
				Utils.addPreferences(this.context, "tagDatetimeSyncNetwork", "0");
			} else {
				String value = Utils.getValuePreferences(this.context, "tagDatetimeSyncNetwork");
				// Only a switch from unsynced back to synced clears entries; a change while
				// already synced does not.
				if (value != null && value.equals("0")) {
					Intent intentServiceLock = new Intent(context, ManagerGamification.class);
					intentServiceLock.setAction(Intent.ACTION_TIME_CHANGED);
					intentServiceLock.putExtra("deleteTamoJunto", "all");
					context.startService(intentServiceLock);
				}
				Utils.addPreferences(this.context, "tagDatetimeSyncNetwork", "1");
			}

		} else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
			Intent intentServiceLock = new Intent(context, ManagerGamification.class);
			intentServiceLock.setAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			context.startService(intentServiceLock);
		}
	}
}
