/*
 * Single callback an Observer implements; it is called with a BLE device.
 */
package com.example.test02_gloss.comm;

import com.clj.fastble.data.BleDevice;

public interface Observer {

    void disConnected(BleDevice bleDevice);

}
