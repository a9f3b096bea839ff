/*
 * Contract for a subject that registers observers and passes a BLE device to them.
 */
package com.example.test02_gloss.comm;

import com.clj.fastble.data.BleDevice;

public interface Observable {

    void addObserver(Observer observer);

    void deleteObserver(Observer observer);

    void notifyObserver(BleDevice bleDevice);
}
