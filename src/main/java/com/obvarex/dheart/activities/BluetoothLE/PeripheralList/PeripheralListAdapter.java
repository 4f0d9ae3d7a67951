/*
 * Holds the devices found by a Bluetooth scan for a RecyclerView. addScanResult appends only
 * devices not yet listed, clearScanResults empties the list, and onBindViewHolder labels each row.
 * Rows are read by position from the public data list, which callers can also read through
 * getItemAtPosition.
 */
package com.obvarex.dheart.activities.BluetoothLE.PeripheralList;

import android.bluetooth.BluetoothDevice;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvarex.dheart.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Sensors found by the current scan, one row each (name, or address when the device has no
 * name). A device seen again is not added twice.
 */
class PeripheralListAdapter extends RecyclerView.Adapter<PeripheralListAdapter.ViewHolder> {

    /**
     * Public and final. The list itself is never replaced, only cleared or appended to.
     */
    public final List<BluetoothDevice> data = new ArrayList<>();

    static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mName;

        public ViewHolder(View v) {
            super(v);
            mName = (TextView) v.findViewById(R.id.peripheral_name);
        }
    }

    public void addScanResult(BluetoothDevice device) {
        for (BluetoothDevice known : data) {
            // Devices are matched by hardware address, so the same sensor reported again by the
            // scan is skipped.
            if (known.getAddress().equals(device.getAddress())) {
                return;
            }
        }
        // No notify call is made here, so new rows appear only when the adapter is notified by its
        // caller.
        data.add(device);
    }

    public void clearScanResults() {
        data.clear();
        // Unlike addScanResult, clearing notifies at once, so the list empties on screen
        // immediately.
        notifyDataSetChanged();
    }

    public BluetoothDevice getItemAtPosition(int position) {
        return data.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_peripheral_scan, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice device = data.get(position);
        String name = device.getName();
        // A null or empty name falls back to the address, so every row has a label.
        holder.mName.setText(name != null && !name.isEmpty() ? name : device.getAddress());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
