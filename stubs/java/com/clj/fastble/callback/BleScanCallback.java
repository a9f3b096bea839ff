// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// a scan's results, delivered on the main thread.
package com.clj.fastble.callback;

import com.clj.fastble.data.BleDevice;

import java.util.List;

public abstract class BleScanCallback {
    /** A device that matches the scan rule, reported once per scan. */
    public abstract void onScanning(BleDevice bleDevice);

    /** The scan stopped (time-out or cancel); all devices found. */
    public abstract void onScanFinished(List<BleDevice> scanResultList);
}
