// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// the result of an MTU request, on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.exception.BleException;

public abstract class BleMtuChangedCallback {
    public abstract void onSetMTUFailure(BleException exception);

    public abstract void onMtuChanged(int mtu);
}
