/*
 * Handles a tapped group request notification by cancelling that notification. When a non-negative
 * group id arrived, it also starts ManagerGamification with the id and uuid under the action
 * ACTION_INTENT_TAMOJUNTO_REQUEST. Before starting the service, it asks the user to make Bluetooth
 * discoverable if an adapter exists and is not already discoverable, and then continues in
 * onActivityResult under request code 10. The two fields carry the id and uuid from onCreate to
 * that later callback.
 */
package br.com.norbenor;

import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

public class ActivityDialogTamoJunto extends FragmentActivity {

	private BluetoothAdapter mBluetoothAdapter;
	private long tamoJuntoGroupId;
	private String uuidCheckingTamoJunto = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_dialog_tamo_junto);

		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		int height = dm.heightPixels;
		int width = dm.widthPixels;

		WindowManager.LayoutParams params = this.getWindow().getAttributes();

		params.x = 0;
		// The window is shrunk to 60% of the screen in each dimension, so 1080x1920 pixels gives
		// 648x1152. Alpha makes the window itself mostly transparent, while dimAmount darkens what
		// lies behind it.
		params.height = (int) (height * 0.6);
		params.width = (int) (width * 0.6);
		params.y = 0;
		params.alpha = 0.2f;
		params.dimAmount = 0.5f;

		getWindow().setAttributes(params);

		Intent intentReceberPropostaTamoJunto = this.getIntent();
		// The id defaults to -1 when the extra is absent, and any negative id skips the Bluetooth
		// and service steps; only the notification is cancelled.
		this.tamoJuntoGroupId = intentReceberPropostaTamoJunto.getLongExtra("idTamoJunto", -1);
		int idNotification = intentReceberPropostaTamoJunto.getIntExtra("notificationId", -1);

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		
    	if (this.tamoJuntoGroupId < 0) {
    		notificationManager.cancel("tagNotifyTamoJuntoRequest", idNotification);
		} else {
			notificationManager.cancel("tagNotifyTamoJuntoRequest", idNotification);
			
			this.uuidCheckingTamoJunto = intentReceberPropostaTamoJunto.getStringExtra("uuidTamoJunto");
			
			this.mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			
			// With no adapter (null), or one already connectable and discoverable, the service
			// starts at once without a prompt and the activity finishes.
			if (this.mBluetoothAdapter != null && this.mBluetoothAdapter.getScanMode() != BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
				Intent discoverableIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE);
				discoverableIntent.putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 0);
				startActivityForResult(discoverableIntent, 10);
			} else {
				Intent intentServiceTamoJunto = new Intent(this, ManagerGamification.class);
				intentServiceTamoJunto.putExtra("idTamoJunto", this.tamoJuntoGroupId);
				intentServiceTamoJunto.putExtra("uuidTamoJunto", this.uuidCheckingTamoJunto);
				intentServiceTamoJunto.setAction("ACTION_INTENT_TAMOJUNTO_REQUEST");
				startService(intentServiceTamoJunto);
				
				finish();
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// resultCode is not checked, so the service starts after the discoverability prompt
		// whether the user accepted it or not, using the id and uuid saved in onCreate.
		case 10:
			Intent intentServiceTamoJunto = new Intent(this, ManagerGamification.class);
			intentServiceTamoJunto.putExtra("idTamoJunto", this.tamoJuntoGroupId);
			intentServiceTamoJunto.putExtra("uuidTamoJunto", this.uuidCheckingTamoJunto);
			intentServiceTamoJunto.setAction("ACTION_INTENT_TAMOJUNTO_REQUEST");
			startService(intentServiceTamoJunto);
			
			finish();
			break;
		default:
			break;
		}
	}	
	
	public void showToast(String mensagem) {
		Toast.makeText(this, mensagem, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
