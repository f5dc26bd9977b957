/*
 * Callback a proximity search reports to: found devices, list clearing, and the Context it runs
 * in.
 */
package br.com.norbenor.br.com.olah.proximity;

import android.content.Context;

import br.com.norbenor.entidade.DeviceBluetooth;

public interface IListenerProximity {
	void onNearDeviceFound(DeviceBluetooth device);
	void clearDevices();
	Context getContext();
}
