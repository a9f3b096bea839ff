// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// the result of enabling notifications and each notified value, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleNotifyCallback {
    public abstract void onNotifySuccess();

    public abstract void onNotifyFailure(BleException exception);

    public abstract void onCharacteristicChanged(byte[] data);
}
