// Stand-in for the handheld colour meter (a Bluetooth LE device) under Robolectric; see the class comment.
package com.example.test02_gloss.meter;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the handheld colour meter (the Bluetooth LE device), for runs under Robolectric.
 * It does the host's part through Robolectric's Bluetooth shadows: turns the adapter on, grants
 * the Bluetooth permissions (the user's "allow"), advertises service fff0 (the app's scan rule)
 * under the name "ColorMeter", accepts a GATT connection (connection interceptor), offers service
 * ffe0 with write ffe3 and notify ffe4 (+ CCC descriptor), and answers each command frame written
 * to ffe3 with one notification on ffe4 while notifications are on (shared/PROTOCOL.md, status
 * byte [2] = 0 for success):
 * - 5A .. C4 role: measurement C4 role 00 light 00 00 + the reading's floats (LE) + 00 00;
 * - 5A .. C0 01: parameters C0 01 00 00 00 00 colourSpace level; C0 00 + parameters: C0 00 ack;
 * - 5A .. CA n: calibration CA n; C1 00: C1 00 .. X Y Z at 6/10/14; C1 01 X Y Z: C1 01 ack;
 * - 5A .. C2: factory restore C2 00 ack (colour space, light, calibration values to factory);
 * - other commands (SecondActivity's 01..0A, handshake, power off): no reply. A frame whose length
 *   is not byte[1] + 2 gets status 02.
 * The readings are input: a text file, one reading a line (the frame's floats, separated by spaces
 * or commas: 8 reflectances 0..1, X Y Z, optionally X2 Y2 Z2; '#' starts a comment), used in turn.
 * The file is install's argument, else -Dmeter.readings, else readings.txt beside this file.
 * -Dmeter.level sets the product level it reports (default 1, pro).
 */
public class StandInMeter {
    public static final String ADDRESS = "00:11:22:AA:BB:CC";
    public static final String NAME = "ColorMeter";
    static final String DEFAULT_READINGS = "stubs/host/com/example/test02_gloss/meter/readings.txt";
    static final UUID ADVERTISED = uuid16(0xfff0);
    static final UUID SERVICE = uuid16(0xffe0);
    static final UUID WRITE = uuid16(0xffe3);
    static final UUID NOTIFY = uuid16(0xffe4);
    static final UUID CCCD = uuid16(0x2902);
    static final float[] FACTORY_CALIBRATION = {96.5f, -0.45f, 1.8f};

    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<float[]> readings;
    private int next;
    private byte colorSpace, light1;
    private final byte level = (byte) (int) Integer.getInteger("meter.level", 1);
    private float[] calibration;
    private boolean failNext, shortNext;
    private int cutNext;

    private StandInMeter(List<float[]> readings) {
        this.readings = readings;
        factory();
    }

    private static UUID uuid16(int id) {
        return UUID.fromString(String.format("0000%04x-0000-1000-8000-00805f9b34fb", id));
    }

    /** Puts the meter in range of the app's Bluetooth adapter; readingsFile null: see above. */
    public static StandInMeter install(String readingsFile) throws IOException {
        String file = readingsFile != null ? readingsFile : System.getProperty("meter.readings", DEFAULT_READINGS);
        List<float[]> readings = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(file), StandardCharsets.UTF_8)) {
            String text = line.replaceAll("#.*", "").trim();
            if (text.isEmpty()) continue;
            String[] parts = text.split("[\\s,]+");
            float[] reading = new float[parts.length];
            for (int i = 0; i < parts.length; i++) reading[i] = Float.parseFloat(parts[i]);
            readings.add(reading);
        }
        if (readings.isEmpty()) throw new IOException("no reading in " + file);
        StandInMeter meter = new StandInMeter(readings);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.ACCESS_FINE_LOCATION);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothDevice device = adapter.getRemoteDevice(ADDRESS);
        shadowOf(device).setName(NAME);
        shadowOf(device).setGattConnectionInterceptor(meter::accept);
        // Advertising data: flags, complete list of 16-bit service UUIDs (fff0), complete local name.
        byte[] name = NAME.getBytes(StandardCharsets.US_ASCII);
        ByteBuffer adv = ByteBuffer.allocate(7 + 2 + name.length);
        adv.put(new byte[]{2, 0x01, 0x06, 3, 0x03, (byte) 0xf0, (byte) 0xff, (byte) (name.length + 1), 0x09}).put(name);
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, ScanRecord.parseFromBytes(adv.array()), -50, System.nanoTime()));
        return meter;
    }

    /** The next reply carries a failed status ([2] = 01). */
    public void failNext() {
        failNext = true;
    }

    /** The next reply is cut to 5 bytes. */
    public void shortNext() {
        shortNext = true;
    }

    /** The next reply is cut to n bytes (its status kept). */
    public void cutNext(int n) {
        cutNext = n;
    }

    private void factory() {
        colorSpace = 0;     // CieLab
        light1 = 5 << 3 | 1; // D65, 10°
        calibration = FACTORY_CALIBRATION.clone();
    }

    /** A new GATT connection from the app: offer the service, answer writes, then connect. */
    private void accept(BluetoothGatt gatt) {
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic notify = new BluetoothGattCharacteristic(NOTIFY,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        BluetoothGattDescriptor cccd = new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE);
        notify.addDescriptor(cccd);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);

        BluetoothGattCallback app = shadow.getGattCallback();
        // The shadow reports the app's own operations to the callback: pass them on, and answer
        // what is written to the write characteristic.
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
                app.onDescriptorWrite(g, descriptor, status);
            }

            @Override
            public void onMtuChanged(BluetoothGatt g, int mtu, int status) {
                app.onMtuChanged(g, mtu, status);
            }

            @Override
            public void onReadRemoteRssi(BluetoothGatt g, int rssi, int status) {
                app.onReadRemoteRssi(g, rssi, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
                app.onCharacteristicWrite(g, characteristic, status);
                byte[] reply = characteristic == write ? reply(characteristic.getValue()) : null;
                if (reply == null) return;
                main.post(() -> {
                    if (!shadow.isConnected() || !Arrays.equals(cccd.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)) return;
                    // As Android's BluetoothGatt does: the value is set, then the callback runs.
                    notify.setValue(reply);
                    app.onCharacteristicChanged(g, notify, reply);
                });
            }
        });
        main.post(() -> shadow.notifyConnection(ADDRESS));
    }

    /** The reply to one command frame, or null for none. */
    private byte[] reply(byte[] f) {
        if (f == null || f.length < 3 || (f[0] & 0xff) != 0x5a) return null;
        int op = f[2] & 0xff;
        int sub = f.length > 3 ? f[3] & 0xff : 0;
        ByteBuffer in = ByteBuffer.wrap(f).order(ByteOrder.LITTLE_ENDIAN);
        ByteBuffer r;
        if (op != 0xc4 && op != 0xc0 && op != 0xca && op != 0xc1 && op != 0xc2) return null;
        if (f.length != (f[1] & 0xff) + 2) {
            r = frame(6, op, sub);
            r.put(2, (byte) 2);
        } else if (op == 0xc4) {
            float[] reading = readings.get(next++ % readings.size());
            r = frame(6 + 4 * reading.length + 2, op, sub);
            r.put(3, light1).position(6);
            for (float v : reading) r.putFloat(v);
        } else if (op == 0xc0 && sub == 1) {
            r = frame(8, op, 1);
            r.put(6, colorSpace).put(7, level);
        } else if (op == 0xc0) {
            colorSpace = f[4];
            light1 = f[5];
            r = frame(6, op, 0);
        } else if (op == 0xc1 && sub == 1) {
            calibration = new float[]{in.getFloat(6), in.getFloat(10), in.getFloat(14)};
            r = frame(6, op, 1);
        } else if (op == 0xc1) {
            r = frame(18, op, 0);
            r.putFloat(6, calibration[0]).putFloat(10, calibration[1]).putFloat(14, calibration[2]);
        } else if (op == 0xc2) {
            factory();
            r = frame(6, op, 0);
        } else {
            r = frame(6, op, sub); // 0xca: calibration done
        }
        byte[] out = r.array();
        if (failNext) out[2] = 1;
        if (shortNext) out = Arrays.copyOf(out, 5);
        if (cutNext > 0) out = Arrays.copyOf(out, cutNext);
        failNext = shortNext = false;
        cutNext = 0;
        return out;
    }

    private static ByteBuffer frame(int size, int op, int sub) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN).put(0, (byte) op).put(1, (byte) sub);
    }
}
