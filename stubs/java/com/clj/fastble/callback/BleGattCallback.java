// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// the connection's events, delivered on the main thread.
package com.clj.fastble.callback;

import android.bluetooth.BluetoothGatt;

import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;

public abstract class BleGattCallback {
    public abstract void onConnectFail(BleDevice bleDevice, BleException exception);

    /** Connected and services discovered. */
    public abstract void onConnectSuccess(BleDevice bleDevice, BluetoothGatt gatt, int status);

    /** isActiveDisConnected: the app asked for it (disconnect/destroy), not the link dropped. */
    public abstract void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status);
}
