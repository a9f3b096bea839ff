/*
 * Scans for BLE devices, lists each MAC once, and connects to the tapped device through the shared
 * BleManager, reporting through MainActivity's static fields. initView wires the list and the scan
 * button, sets an empty scan rule, asks for permissions and starts a first scan; a permission
 * result retries the scan. MainActivity.g_bluetoothConnectState guards connecting: 0 allows a
 * connect, 1 is set while one is under way, and a failure puts it back to 0. On success the device
 * is stored in MainActivity.g_bleDevice and BLE_OpenNotify is called; release cancels any running
 * scan.
 */
package com.example.test02_gloss.fragment;

import android.Manifest;
import android.bluetooth.BluetoothGatt;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleScanCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.example.test02_gloss.MainActivity;
import com.example.test02_gloss.R;
import com.example.test02_gloss.adapter.DeviceAdapter;

import java.util.List;

/**
 * Device list pushed over a page by its connect button: scans with MainActivity's scan rule, lists
 * the meters found and connects to the one tapped. On success MainActivity.BLE_OpenNotify takes
 * over (its connectSuccess calls pop this page); a disconnect goes back to state 0.
 */
public class BlueToothFragment extends BaseFragment {
    private DeviceAdapter mDeviceAdapter;
    private Button mBtnScan;

    @Override
    protected int getSubId() {
        return R.layout.fragment_bluetooth;
    }

    @Override
    protected void initView(View rootView) {
        mDeviceAdapter = new DeviceAdapter(getContext());
        ListView listView = rootView.findViewById(R.id.list_device);
        listView.setAdapter(mDeviceAdapter);
        // Every tap goes to connect, which ignores it unless no connection is under way.
        listView.setOnItemClickListener((parent, view, position, id) -> connect(mDeviceAdapter.getItem(position)));
        mBtnScan = rootView.findViewById(R.id.btn_scan);
        mBtnScan.setOnClickListener(v -> startScan());
        MainActivity.g_mainActivity.setScanRule("");
        MainActivity.g_mainActivity.getPermision();
        startScan();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Retries for any request code. startScan returns early while the Android 12 permissions
        // are still missing, so a denial leaves the list as it is.
        startScan();
    }

    @Override
    protected void release() {
        BleManager.getInstance().cancelScan();
    }

    private boolean granted(String permission) {
        return ContextCompat.checkSelfPermission(getContext(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    private void startScan() {
        // From Android 12 scanning and connecting need the permissions getPermision asks for.
        if (Build.VERSION.SDK_INT >= 31 && !(granted(Manifest.permission.BLUETOOTH_SCAN) && granted(Manifest.permission.BLUETOOTH_CONNECT))) {
            return;
        }
        // Connected devices are dropped before the new scan so the list only offers ones that can
        // still be chosen. Other devices found earlier stay, and addDevice skips repeats by MAC.
        mDeviceAdapter.clearConnectedDevice();
        mDeviceAdapter.notifyDataSetChanged();
        // The button stays disabled until onScanFinished, so it cannot start a second scan while
        // one runs.
        mBtnScan.setEnabled(false);
        mBtnScan.setText(R.string.ble_scanning);
        BleManager.getInstance().scan(new BleScanCallback() {
            @Override
            public void onScanning(BleDevice bleDevice) {
                mDeviceAdapter.addDevice(bleDevice);
                mDeviceAdapter.notifyDataSetChanged();
            }

            @Override
            public void onScanFinished(List<BleDevice> scanResultList) {
                mBtnScan.setEnabled(true);
                mBtnScan.setText(R.string.ble_scan);
            }
        });
    }

    private void connect(BleDevice bleDevice) {
        if (MainActivity.g_bluetoothConnectState != 0) {
            return;
        }
        // Scanning stops before connecting. State 1 then makes connect ignore further taps until a
        // failure resets it to 0.
        BleManager.getInstance().cancelScan();
        MainActivity.g_bluetoothConnectState = 1;
        MainActivity.progressDialog.show();
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {
            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
                MainActivity.g_bluetoothConnectState = 0;
                MainActivity.progressDialog.dismiss();
                Toast.makeText(MainActivity.g_mainActivity, R.string.ble_connect_failed, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                MainActivity.g_bleDevice = device;
                // g_bleDevice is set before BLE_OpenNotify is called. The progress dialog shown in
                // connect is not dismissed in this callback.
                MainActivity.BLE_OpenNotify();
            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                // Notifications are stopped and the stored device is cleared; this callback does
                // not change g_bluetoothConnectState.
                MainActivity.BLE_StopNotify();
                MainActivity.g_bleDevice = null;
            }
        });
    }
}
