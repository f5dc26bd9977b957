/*
 * Collects nearby Bluetooth devices during discovery, then asks them one at a time for their
 * service UUIDs and hands each result to an IListenerProximity. ACTION_FOUND fills btDeviceList
 * without duplicate addresses. ACTION_DISCOVERY_FINISHED starts a 5-second loop that requests
 * UUIDs for the head of that list. ACTION_UUID reports the device and removes it, which moves the
 * next device to the head. Once the list is empty the loop starts a new discovery, so discovery
 * and UUID fetching keep alternating.
 */
package br.com.norbenor;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Parcelable;
import android.util.Log;

import br.com.norbenor.br.com.olah.proximity.IListenerProximity;
import br.com.norbenor.entidade.DeviceBluetooth;
import br.com.norbenor.utils.Utils;

import java.util.ArrayList;
import java.util.Iterator;

public class BroadcastReceiverBluetoothDiscovery extends BroadcastReceiver
{
    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

    /**
     * Devices still waiting for a UUID reply, in discovery order; only the first entry is queried
     * at a time.
     */
    private ArrayList<BluetoothDevice> btDeviceList = new ArrayList<>();

    private IListenerProximity listenerProximity;


    public BroadcastReceiverBluetoothDiscovery(IListenerProximity listenerProximity)
    {
        this.listenerProximity = listenerProximity;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action))
            {
                Log.i(Utils.tag, "Discovery Started...");
            }
            else if (BluetoothDevice.ACTION_FOUND.equals(action))
            {
                Log.i(Utils.tag, "Action Found...");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.i(Utils.tag, "Device: " + device.getName() + ", " + device);

                // Repeated ACTION_FOUND broadcasts for the same address are ignored, so each
                // device is queued once per pass.
                if (!isDeviceAdded(device))
                {
                    btDeviceList.add(device);
                }
            }
            else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action))
            {
                Log.i(Utils.tag, "Discovery Finished");
                // new Handler() binds to the looper of the thread running onReceive, so the
                // runnable later runs on that same thread.
                final Handler handler = new Handler();
                // Keeps fetching UUIDs while devices remain, then restarts discovery
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(btDeviceList.size() > 0) {
                            Log.i(Utils.tag, "Devices remaining " + btDeviceList.size() );
                            Log.i(Utils.tag, "Buscando UUIDs ");
                            getUuids();
                            // A device whose SDP request started but whose ACTION_UUID has not
                            // arrived stays at the head, so the next tick asks it again.
                            handler.postDelayed(this, 5000);
                        }else{
                            Log.i(Utils.tag, "Start Discovery...");
                            mBluetoothAdapter.startDiscovery();
                        }
                    }
                }, 5000);
                Log.i(Utils.tag, "Buscando UUIDs");
                // Queries the head right away instead of waiting for the first 5-second tick.
                getUuids();
            } else if (BluetoothDevice.ACTION_UUID.equals(action)) {

                Log.i(Utils.tag, "Action UUID...");
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Parcelable[] uuids = intent.getParcelableArrayExtra(BluetoothDevice.EXTRA_UUID);
                if (uuids != null && uuids.length > 0)
                {
                    DeviceBluetooth deviceBluetooth = new DeviceBluetooth();
                    deviceBluetooth.setName(device.getName());
                    deviceBluetooth.setMacAddress(device.getAddress());
                    // Without an available Bluetooth class, 0 is reported as the device class.
                    if (device.getBluetoothClass() != null)
                    {
                        deviceBluetooth.setDeviceClass(device.getBluetoothClass().getDeviceClass());
                    }
                    else
                    {
                        deviceBluetooth.setDeviceClass(0);
                    }

                    ArrayList<String> listUuids = new ArrayList<>();
                    for (int i=0; i<uuids.length; i++)
                    {
                        Log.i(Utils.tag, "Device: " + device.getName() + ", " + device + ", Service: " + uuids[i].toString());
                        listUuids.add(uuids[i].toString());
                    }
                    deviceBluetooth.setUuids(listUuids);
                    listenerProximity.onNearDeviceFound(deviceBluetooth);
                    removeDevice(device);
                }
                else
                {
                    Log.i(Utils.tag, "uuid == null");
                    // A null or empty UUID array still removes the device, so a device that
                    // reports no services cannot hold up the queue.
                    removeDevice(device);
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Matches by MAC address; a null address on either side never matches, so such a device is
     * queued again on every ACTION_FOUND.
     */
    private boolean isDeviceAdded(BluetoothDevice device)
    {
        boolean isAdded = false;

        for (BluetoothDevice deviceAdded : btDeviceList)
        {
            if (device.getAddress() != null && deviceAdded.getAddress() != null && device.getAddress().equals(deviceAdded.getAddress()))
            {
                isAdded = true;
                break;
            }
        }

        return isAdded;
    }

    /**
     * Only the first listed device is asked per call. fetchUuidsWithSdp answers later with an
     * ACTION_UUID broadcast that this receiver handles, and false means the request could not
     * start.
     */
    private void getUuids()
    {
        try
        {
            Iterator<BluetoothDevice> itr = btDeviceList.iterator();
            if (itr.hasNext())
            {
                BluetoothDevice device = itr.next();
                Log.i(Utils.tag, "Getting Services for " + device.getName() + ", " + device);
                // A device whose services cannot be read is dropped, so the next one gets its turn.
                if (!device.fetchUuidsWithSdp())
                {
                    Log.i(Utils.tag,"SDP Failed for " + device.getName());
                    itr.remove();
                }
            }
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

    }

    /**
     * Removes the first entry with the same address and stops, since isDeviceAdded keeps at most
     * one entry per non-null address.
     */
    private void removeDevice(BluetoothDevice device)
    {
        Iterator<BluetoothDevice> itr = btDeviceList.iterator();
        while (itr.hasNext())
        {
            BluetoothDevice btDevice = itr.next();
            if (btDevice.getAddress().equals(device.getAddress()))
            {
                itr.remove();
                break;
            }
        }
    }
}
