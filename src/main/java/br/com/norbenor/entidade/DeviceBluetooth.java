/*
 * Serializable holder for one Bluetooth device's name, class, UUID strings and MAC address, with
 * equality and hashing on the MAC address alone.
 */
package br.com.norbenor.entidade;

import java.io.Serializable;
import java.util.List;

/**
 * A device found by Bluetooth discovery. Two devices are the same when their MAC addresses are.
 */
public class DeviceBluetooth implements Serializable {

    private String name;
    private String macAddress;
    private int deviceClass;
    private List<String> uuids;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getDeviceClass() {
        return deviceClass;
    }

    public void setDeviceClass(int deviceClass) {
        this.deviceClass = deviceClass;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public void setUuids(List<String> uuids) {
        this.uuids = uuids;
    }

    @Override
    public boolean equals(Object other) {
        // Name, class and UUIDs play no part, so two sightings of one device with different names
        // count as one; a null MAC equals nothing.
        return other instanceof DeviceBluetooth && macAddress != null
                && macAddress.equals(((DeviceBluetooth) other).macAddress);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: the same MAC gives the same hash, and a null MAC hashes to 0.
        return macAddress != null ? macAddress.hashCode() : 0;
    }
}
