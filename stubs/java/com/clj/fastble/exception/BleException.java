// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// why a Bluetooth LE operation failed: a GATT status (or -1) and a description.
package com.clj.fastble.exception;

public class BleException {
    private final int code;
    private final String description;

    public BleException(int code, String description) {
        this.code = code;
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException { code=" + code + ", description='" + description + "' }";
    }
}
