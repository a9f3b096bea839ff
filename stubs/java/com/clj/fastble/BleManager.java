// Small replacement of the FastBLE library (com.clj.fastble), written from this app's calls only:
// BleManager over Android's own Bluetooth LE API (BluetoothLeScanner, BluetoothGatt). Every
// callback reaches the app on the main thread.
package com.clj.fastble;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelUuid;
import android.text.TextUtils;

import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleMtuChangedCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleRssiCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.scan.BleScanRuleConfig;
import com.clj.fastble.utils.BleLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();
    /** Client Characteristic Configuration descriptor: turns notifications on and off. */
    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Handler main;
    private Context context;
    private BluetoothAdapter adapter;
    private BleScanRuleConfig scanRule = new BleScanRuleConfig.Builder().build();
    private int reConnectCount;
    private long reConnectInterval;
    private long connectOverTime = 10000;
    private long operateTimeout = 5000;
    private final Map<String, Conn> conns = new LinkedHashMap<>();
    private Runnable scanStop;

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application app) {
        context = app;
        main = new Handler(Looper.getMainLooper());
        BluetoothManager bm = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        adapter = bm == null ? null : bm.getAdapter();
        conns.clear();
        scanStop = null;
    }

    public BleManager enableLog(boolean enable) {
        BleLog.isPrint = enable;
        return this;
    }

    /** A failed connection attempt is retried count times, interval ms apart. */
    public BleManager setReConnectCount(int count, long interval) {
        reConnectCount = count;
        reConnectInterval = interval;
        return this;
    }

    public BleManager setConnectOverTime(long time) {
        connectOverTime = time;
        return this;
    }

    /** Time-out of a notify, write, MTU or RSSI request. */
    public BleManager setOperateTimeout(long time) {
        operateTimeout = time;
        return this;
    }

    public void initScanRule(BleScanRuleConfig config) {
        scanRule = config;
    }

    /** Scans with the scan rule for its time-out; each matching device is reported once. */
    public void scan(BleScanCallback callback) {
        cancelScan();
        List<BleDevice> found = new ArrayList<>();
        BluetoothLeScanner scanner = adapter != null && adapter.isEnabled() ? adapter.getBluetoothLeScanner() : null;
        // With Bluetooth off, this stub reports an empty onScanFinished, whereas the library
        // reports onScanStarted(false) and ends without a finish event.
        if (scanner == null) {
            main.post(() -> callback.onScanFinished(found));
            return;
        }
        List<ScanFilter> filters = new ArrayList<>();
        UUID[] uuids = scanRule.getServiceUuids();
        for (UUID uuid : uuids != null ? uuids : new UUID[0]) {
            if (uuid != null) filters.add(filter(uuid));
        }
        if (filters.isEmpty()) filters.add(filter(null));
        ScanCallback scanCallback = new ScanCallback() {
            @Override
            public void onScanResult(int callbackType, ScanResult result) {
                main.post(() -> {
                    if (scanStop == null) return;
                    BluetoothDevice device = result.getDevice();
                    String name = result.getScanRecord() != null && result.getScanRecord().getDeviceName() != null
                            ? result.getScanRecord().getDeviceName() : device.getName();
                    if (!nameMatches(name)) return;
                    for (BleDevice d : found) {
                        if (d.getMac().equals(device.getAddress())) return;
                    }
                    BleDevice bleDevice = new BleDevice(device, name, result.getRssi());
                    found.add(bleDevice);
                    callback.onScanning(bleDevice);
                });
            }

            @Override
            public void onScanFailed(int errorCode) {
                BleLog.i("scan failed: " + errorCode);
                main.post(BleManager.this::cancelScan);
            }
        };
        scanStop = () -> {
            scanStop = null;
            if (adapter.isEnabled()) scanner.stopScan(scanCallback);
            callback.onScanFinished(found);
        };
        scanner.startScan(filters, new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build(), scanCallback);
        main.postDelayed(scanStop, scanRule.getScanTimeOut());
    }

    /** Stops a running scan now; its callback gets onScanFinished. */
    public void cancelScan() {
        Runnable stop = scanStop;
        if (stop == null) return;
        main.removeCallbacks(stop);
        stop.run();
    }

    private ScanFilter filter(UUID uuid) {
        ScanFilter.Builder b = new ScanFilter.Builder();
        if (uuid != null) b.setServiceUuid(new ParcelUuid(uuid));
        if (!TextUtils.isEmpty(scanRule.getDeviceMac())) b.setDeviceAddress(scanRule.getDeviceMac());
        return b.build();
    }

    private boolean nameMatches(String name) {
        String[] names = scanRule.getDeviceNames();
        if (names == null || names.length == 0) return true;
        for (String n : names) {
            if (name != null && (scanRule.isFuzzy() ? name.contains(n) : name.equals(n))) return true;
        }
        return false;
    }

    public void connect(BleDevice bleDevice, BleGattCallback callback) {
        // Unlike the library, this stub neither checks that Bluetooth is on before connecting nor
        // limits how many devices stay connected. The library reports onConnectFail when Bluetooth
        // is off and caps connections at its setMaxConnectCount value.
        Conn conn = new Conn(bleDevice, callback);
        conns.put(bleDevice.getMac(), conn);
        // The library calls onStartConnect before the attempt begins; this stub has no such event.
        conn.open();
    }

    public List<BleDevice> getAllConnectedDevice() {
        List<BleDevice> list = new ArrayList<>();
        for (Conn c : conns.values()) {
            if (c.connected) list.add(c.device);
        }
        return list;
    }

    public boolean isConnected(BleDevice bleDevice) {
        return connected(bleDevice) != null;
    }

    /** The device's BluetoothGatt while it is connected, else null. */
    public BluetoothGatt getBluetoothGatt(BleDevice bleDevice) {
        Conn c = connected(bleDevice);
        return c == null ? null : c.gatt;
    }

    /** Enables notifications (setCharacteristicNotification and the CCC descriptor). */
    public void notify(BleDevice bleDevice, String uuidService, String uuidNotify, BleNotifyCallback callback) {
        Conn c = connected(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidNotify);
        BluetoothGattDescriptor d = ch == null ? null : ch.getDescriptor(CCCD);
        if (d == null || !c.gatt.setCharacteristicNotification(ch, true)) {
            main.post(() -> callback.onNotifyFailure(new BleException(-1, "notify: not connected or no such characteristic")));
            return;
        }
        c.notifyCallbacks.put(ch.getUuid(), callback);
        c.pendingNotify = callback;
        d.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        if (!c.gatt.writeDescriptor(d)) {
            c.pendingNotify = null;
            c.notifyCallbacks.remove(ch.getUuid());
            main.post(() -> callback.onNotifyFailure(new BleException(-1, "notify: descriptor write refused")));
            return;
        }
        main.postDelayed(() -> {
            if (c.pendingNotify != callback) return;
            c.pendingNotify = null;
            c.notifyCallbacks.remove(ch.getUuid());
            callback.onNotifyFailure(new BleException(-1, "notify: time-out"));
        }, operateTimeout);
    }

    public void stopNotify(BleDevice bleDevice, String uuidService, String uuidNotify) {
        Conn c = connected(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidNotify);
        if (ch == null) return;
        c.notifyCallbacks.remove(ch.getUuid());
        c.gatt.setCharacteristicNotification(ch, false);
        BluetoothGattDescriptor d = ch.getDescriptor(CCCD);
        if (d == null) return;
        d.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        c.gatt.writeDescriptor(d);
    }

    /** Writes the data in one write (the app requests a large MTU first). */
    public void write(BleDevice bleDevice, String uuidService, String uuidWrite, byte[] data, BleWriteCallback callback) {
        Conn c = connected(bleDevice);
        BluetoothGattCharacteristic ch = characteristic(c, uuidService, uuidWrite);
        if (ch == null || data == null) {
            main.post(() -> callback.onWriteFailure(new BleException(-1, "write: not connected or no such characteristic")));
            return;
        }
        c.writeCallback = callback;
        c.written = data;
        // The whole array goes out in one characteristic write, and success is reported as packet
        // 1 of 1. By default the library's write splits data into 20-byte packets and calls
        // onWriteSuccess once for each packet.
        ch.setValue(data);
        if (!c.gatt.writeCharacteristic(ch)) {
            c.writeCallback = null;
            main.post(() -> callback.onWriteFailure(new BleException(-1, "write: refused")));
            return;
        }
        main.postDelayed(() -> {
            if (c.writeCallback != callback) return;
            c.writeCallback = null;
            callback.onWriteFailure(new BleException(-1, "write: time-out"));
        }, operateTimeout);
    }

    public void setMtu(BleDevice bleDevice, int mtu, BleMtuChangedCallback callback) {
        Conn c = connected(bleDevice);
        if (c != null) c.mtuCallback = callback;
        if (c == null || !c.gatt.requestMtu(mtu)) {
            if (c != null) c.mtuCallback = null;
            main.post(() -> callback.onSetMTUFailure(new BleException(-1, "mtu: not connected or refused")));
            return;
        }
        main.postDelayed(() -> {
            if (c.mtuCallback != callback) return;
            c.mtuCallback = null;
            callback.onSetMTUFailure(new BleException(-1, "mtu: time-out"));
        }, operateTimeout);
    }

    public void readRssi(BleDevice bleDevice, BleRssiCallback callback) {
        Conn c = connected(bleDevice);
        if (c != null) c.rssiCallback = callback;
        if (c == null || !c.gatt.readRemoteRssi()) {
            if (c != null) c.rssiCallback = null;
            main.post(() -> callback.onRssiFailure(new BleException(-1, "rssi: not connected or refused")));
            return;
        }
        main.postDelayed(() -> {
            if (c.rssiCallback != callback) return;
            c.rssiCallback = null;
            callback.onRssiFailure(new BleException(-1, "rssi: time-out"));
        }, operateTimeout);
    }

    /** Disconnects and closes every device; each callback gets onDisConnected(true, ...). */
    public void disconnectAllDevice() {
        for (Conn c : new ArrayList<>(conns.values())) c.close();
    }

    /** Stops a scan and disconnects every device. */
    public void destroy() {
        cancelScan();
        disconnectAllDevice();
    }

    private Conn connected(BleDevice bleDevice) {
        Conn c = bleDevice == null ? null : conns.get(bleDevice.getMac());
        return c != null && c.connected ? c : null;
    }

    private static BluetoothGattCharacteristic characteristic(Conn c, String uuidService, String uuidCharacteristic) {
        BluetoothGattService service = c == null ? null : c.gatt.getService(UUID.fromString(uuidService));
        return service == null ? null : service.getCharacteristic(UUID.fromString(uuidCharacteristic));
    }

    /** One device's connection: the GATT callback of its BluetoothGatt. */
    private final class Conn extends BluetoothGattCallback {
        final BleDevice device;
        final BleGattCallback callback;
        BluetoothGatt gatt;
        boolean connected;
        int retries = reConnectCount;
        final Map<UUID, BleNotifyCallback> notifyCallbacks = new HashMap<>();
        BleNotifyCallback pendingNotify;
        BleWriteCallback writeCallback;
        byte[] written;
        BleMtuChangedCallback mtuCallback;
        BleRssiCallback rssiCallback;
        final Runnable overTime = () -> failed(-1, "connect time-out");

        Conn(BleDevice device, BleGattCallback callback) {
            this.device = device;
            this.callback = callback;
        }

        boolean current(BluetoothGatt g) {
            return g == gatt && conns.get(device.getMac()) == this;
        }

        void open() {
            if (conns.get(device.getMac()) != this) return;
            main.postDelayed(overTime, connectOverTime);
            gatt = device.getDevice().connectGatt(context, scanRule.isAutoConnect(), this, BluetoothDevice.TRANSPORT_LE);
            if (gatt == null) failed(-1, "connectGatt refused");
        }

        /** A connection attempt failed: retry, or report it. */
        void failed(int status, String description) {
            main.removeCallbacks(overTime);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            if (retries-- > 0) {
                gatt = null;
                main.postDelayed(this::open, reConnectInterval);
                return;
            }
            conns.remove(device.getMac(), this);
            callback.onConnectFail(device, new BleException(status, description));
        }

        void close() {
            conns.remove(device.getMac(), this);
            main.removeCallbacks(overTime);
            if (gatt != null) {
                gatt.disconnect();
                gatt.close();
            }
            BluetoothGatt g = gatt;
            if (connected) main.post(() -> callback.onDisConnected(true, device, g, BluetoothGatt.GATT_SUCCESS));
            else main.post(() -> callback.onConnectFail(device, new BleException(-1, "disconnected while connecting")));
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            main.post(() -> {
                if (!current(g)) return;
                if (!connected && newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) {
                    if (!g.discoverServices()) failed(-1, "service discovery refused");
                } else if (!connected && newState == BluetoothProfile.STATE_DISCONNECTED) {
                    failed(status, "connect failed");
                } else if (connected && newState == BluetoothProfile.STATE_DISCONNECTED) {
                    conns.remove(device.getMac(), this);
                    g.close();
                    callback.onDisConnected(false, device, g, status);
                }
            });
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            main.post(() -> {
                if (!current(g) || connected) return;
                if (status != BluetoothGatt.GATT_SUCCESS) {
                    failed(status, "service discovery failed");
                    return;
                }
                main.removeCallbacks(overTime);
                connected = true;
                callback.onConnectSuccess(device, g, status);
            });
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            main.post(() -> {
                BleNotifyCallback cb = pendingNotify;
                pendingNotify = null;
                if (cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) {
                    cb.onNotifySuccess();
                } else {
                    notifyCallbacks.remove(descriptor.getCharacteristic().getUuid());
                    cb.onNotifyFailure(new BleException(status, "notify: descriptor write failed"));
                }
            });
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            byte[] value = characteristic.getValue();
            main.post(() -> {
                BleNotifyCallback cb = notifyCallbacks.get(characteristic.getUuid());
                if (cb != null && current(g)) cb.onCharacteristicChanged(value);
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            main.post(() -> {
                BleWriteCallback cb = writeCallback;
                writeCallback = null;
                if (cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onWriteSuccess(1, 1, written);
                else cb.onWriteFailure(new BleException(status, "write failed"));
            });
        }

        @Override
        public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
            main.post(() -> {
                BleMtuChangedCallback cb = mtuCallback;
                mtuCallback = null;
                if (cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onMtuChanged(mtu);
                else cb.onSetMTUFailure(new BleException(status, "mtu failed"));
            });
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
            main.post(() -> {
                BleRssiCallback cb = rssiCallback;
                rssiCallback = null;
                if (cb == null) return;
                if (status == BluetoothGatt.GATT_SUCCESS) cb.onRssiSuccess(rssi);
                else cb.onRssiFailure(new BleException(status, "rssi failed"));
            });
        }
    }
}
