package com.example.test02_gloss.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the meters found by a scan: one row per device with its name and MAC address.
 */
public class DeviceAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<BleDevice> mDevices = new ArrayList<>();

    public DeviceAdapter(Context context) {
        mContext = context;
    }

    /** Adds the device unless one with the same MAC is already listed. */
    public void addDevice(BleDevice device) {
        for (BleDevice d : mDevices) {
            if (d.getMac().equals(device.getMac())) return;
        }
        mDevices.add(device);
    }

    /** Removes the devices that are connected. */
    public void clearConnectedDevice() {
        mDevices.removeIf(d -> BleManager.getInstance().isConnected(d));
    }

    @Override
    public int getCount() {
        return mDevices.size();
    }

    @Override
    public BleDevice getItem(int position) {
        return mDevices.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView
                : LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_2, parent, false);
        BleDevice device = mDevices.get(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(device.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(device.getMac());
        return row;
    }
}
