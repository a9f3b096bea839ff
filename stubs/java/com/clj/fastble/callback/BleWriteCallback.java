// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// the result of a characteristic write, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleWriteCallback {
    /** The data is written in one packet here, so current = total = 1. */
    public abstract void onWriteSuccess(int current, int total, byte[] justWrite);

    public abstract void onWriteFailure(BleException exception);
}
