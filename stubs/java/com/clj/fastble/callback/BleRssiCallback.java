// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// the result of an RSSI read, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleRssiCallback {
    public abstract void onRssiFailure(BleException exception);

    public abstract void onRssiSuccess(int rssi);
}
