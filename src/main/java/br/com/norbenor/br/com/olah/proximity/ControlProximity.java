/*
 * Finds nearby Bluetooth devices and runs a one-shot RFCOMM listener that other devices can
 * connect to. newInstance hands out a single shared instance and swaps in the latest listener each
 * time; that listener supplies the Context for preferences, receiver registration and the email
 * fallback. startFindNearFriends registers a discovery receiver and starts scanning.
 * startBluetoothService launches the BluetoothServer task, and the outer class reads the task's
 * bluetoothServiceStarted flag to avoid starting a second listener.
 */
package br.com.norbenor.br.com.olah.proximity;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.IntentFilter;
import android.util.Log;

import br.com.norbenor.BroadcastReceiverBluetoothDiscovery;
import br.com.norbenor.ControlPrincipal;
import android.os.AsyncTask;
import br.com.norbenor.olahservices.model.OlahUser;
import br.com.norbenor.utils.Utils;

import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class ControlProximity {

	private IListenerProximity listenerProximity;
	private List<String> listUsersUnknownProximity;
	private static ControlProximity controlProximity;
	private BluetoothAdapter mBluetoothAdapter;
	private BroadcastReceiverBluetoothDiscovery mReceiver;
	private boolean bluetoothServiceStarted;
	private BluetoothServer bluetoothServer;
	private long idUserFake;

	private ControlProximity(IListenerProximity listenerProximity) {
		this.listenerProximity = listenerProximity;
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		bluetoothServiceStarted = false;
		idUserFake = 0;
		bluetoothServer = new BluetoothServer();
	}

	/**
	 * The listener passed on the first call goes to the constructor; later calls keep the same
	 * instance but replace its listener, so the last caller's context is the one used.
	 */
	public static ControlProximity newInstance(
			IListenerProximity listenerProximity) {
		if (controlProximity == null) {
			controlProximity = new ControlProximity(listenerProximity);
		}

		controlProximity.setListenerProximity(listenerProximity);
		return controlProximity;
	}

	public void setListenerProximity(IListenerProximity listenerProximity) {
		this.listenerProximity = listenerProximity;
	}

	public void startFindNearFriends() {
		try {
			// The adapter is fetched again on each search; on a device without Bluetooth it is
			// null and nothing is registered or started.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

			if (mBluetoothAdapter != null) {
				// guarda o nome do dispositivo bluetooth em preferences
				String deviceName = mBluetoothAdapter.getName();
				if (deviceName != null && !deviceName.isEmpty()) {
					Utils.addPreferences(listenerProximity.getContext(),
							"tagDeviceName", deviceName);
				}

				IntentFilter filter = new IntentFilter(
						BluetoothDevice.ACTION_FOUND);

				filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
				filter.addAction(BluetoothDevice.ACTION_UUID);
				// Registra o BroadcastReceiver
				// The one an earlier search registered is let go first (none the first time,
				// which throws and is ignored).
				try {
					listenerProximity.getContext().unregisterReceiver(mReceiver);
				}
				catch (Exception ex) {
				}
				mReceiver = new BroadcastReceiverBluetoothDiscovery(
						listenerProximity);

				listenerProximity.getContext().registerReceiver(mReceiver,
						filter);

				// Starts an asynchronous scan; results arrive later through the receiver
				// registered above, and any failure here is only printed.
				mBluetoothAdapter.startDiscovery();
			}
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Cria um servidor para estabelecer a comunicação bluetooth
	 */
	public void startBluetoothService() {
		// Guarded by bluetoothServiceStarted, which is set once listening begins and cleared after
		// the connection closes or fails, and by the task's status before that, so only one
		// listener runs at a time.
		if (!bluetoothServiceStarted && bluetoothServer != null
				&& bluetoothServer.getStatus() != AsyncTask.Status.RUNNING
				&& mBluetoothAdapter != null
				&& mBluetoothAdapter.isEnabled()) {
			// An AsyncTask runs only once: after a previous connection the task is FINISHED and
			// this call throws IllegalStateException. The catch below answers by closing the old
			// sockets and starting a fresh BluetoothServer.
			try {
				bluetoothServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			catch (Exception ex) {
				bluetoothServer.closeAll();
				bluetoothServer.cancel(true);
				bluetoothServer = new BluetoothServer();
				bluetoothServer.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				ex.printStackTrace();
			}

		} else {
			Log.i(Utils.tag,
					"bluetoothServer não iniciado! bluetoothServer: "
							+ bluetoothServer + " mBluetoothAdapter: "
							+ mBluetoothAdapter + " mBluetoothAdapter.isEnabled: "
							+ (mBluetoothAdapter != null && mBluetoothAdapter.isEnabled()) + " bluetoothServiceStarted: "
							+ bluetoothServiceStarted);
		}

	}

	/**
	 * Accepts a single RFCOMM connection, then closes both sockets. It stops listening after that.
	 * It runs on the thread pool, since accept blocks and would hold up the app's other tasks.
	 */
	class BluetoothServer extends AsyncTask<Void, Void, Void> {

		private BluetoothSocket serverSocket;
		BluetoothServerSocket btServerSocket;

		public BluetoothServer() {
			// Refreshes the outer adapter field, so each new server also updates the adapter that
			// startBluetoothService checks.
			mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (mBluetoothAdapter != null) {
				Log.i(Utils.tag, "macaddress " + mBluetoothAdapter.getAddress());
			}
		}
		
		/**
		 * Closes whichever sockets exist, each in its own try so a failure on one still closes the
		 * other. It then clears them and the started flag so a new server may be launched.
		 */
		public void closeAll() {
			try {
				if(btServerSocket != null) {
					btServerSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			try {
				if(serverSocket != null) {
					serverSocket.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			btServerSocket = null;
			serverSocket = null;
			bluetoothServiceStarted = false;
		}

		@Override
		protected Void doInBackground(Void... params) {
			try {
				
				if (mBluetoothAdapter != null) {
					OlahUser user = ControlPrincipal.newInstance()
							.getUserLogged();
					String email = null;
					// Without a logged user, the email comes from the stored Facebook session
					// preference.
					if (user != null) {
						email = user.getEmail();
					} else {
						email = Utils.getValuePreferences(listenerProximity
								.getContext(), "tagEmailSessionFacebook");
					}

					Log.i(Utils.tag, "listening bluetooth... uuid do email "
							+ email);

					// A name-based UUID built from the email bytes: the same email always yields
					// the same UUID, so the service id is fixed per account.
					UUID uuid = UUID.nameUUIDFromBytes(email.getBytes());
					Log.i(Utils.tag, "listening bluetooth... uuid do email "
							+ email + " uuid " + uuid.toString());

					// ESPERA CONEXOES
					btServerSocket = mBluetoothAdapter
							.listenUsingRfcommWithServiceRecord(
									"olah", uuid);

					// Set before accept, which blocks until one device connects; the flag then
					// keeps startBluetoothService from launching a second listener.
					bluetoothServiceStarted = true;
					serverSocket = btServerSocket.accept();

					Log.i(Utils.tag, "closing bluetooth server...");
					btServerSocket.close();
					serverSocket.close();
					btServerSocket = null;
					serverSocket = null;
					bluetoothServiceStarted = false;
				}

			}
			catch (Exception ex) {

				// Any failure, including accept being interrupted when the sockets are closed,
				// clears the flag so the service can be started again.
				bluetoothServiceStarted = false;
				ex.printStackTrace();
				Log.i(Utils.tag, "conexão recebida error " + ex.getMessage());
			}

			return null;
		}

	}
}
