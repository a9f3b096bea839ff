// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only;
// which devices a scan reports (service UUIDs, names, MAC), how long it runs, and the
// autoConnect flag used to connect.
package com.clj.fastble.scan;

import java.util.UUID;

public class BleScanRuleConfig {
    private UUID[] serviceUuids;
    private String[] deviceNames;
    private boolean fuzzy;
    private String deviceMac;
    private boolean autoConnect;
    private long scanTimeOut = 10000;

    public UUID[] getServiceUuids() { return serviceUuids; }
    public String[] getDeviceNames() { return deviceNames; }
    /** Names match when the device name contains one (true) or equals one (false). */
    public boolean isFuzzy() { return fuzzy; }
    public String getDeviceMac() { return deviceMac; }
    public boolean isAutoConnect() { return autoConnect; }
    public long getScanTimeOut() { return scanTimeOut; }

    public static class Builder {
        private final BleScanRuleConfig config = new BleScanRuleConfig();

        /** Null or null entries: no service filter for them. */
        public Builder setServiceUuids(UUID[] uuids) {
            config.serviceUuids = uuids;
            return this;
        }

        /** Null or empty names: no name filter. */
        public Builder setDeviceName(boolean fuzzy, String... names) {
            config.fuzzy = fuzzy;
            config.deviceNames = names;
            return this;
        }

        /** Null or empty: any address. */
        public Builder setDeviceMac(String mac) {
            config.deviceMac = mac;
            return this;
        }

        public Builder setAutoConnect(boolean autoConnect) {
            config.autoConnect = autoConnect;
            return this;
        }

        public Builder setScanTimeOut(long timeOut) {
            config.scanTimeOut = timeOut;
            return this;
        }

        public BleScanRuleConfig build() {
            return config;
        }
    }
}
