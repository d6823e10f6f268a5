/*
 * Caches the name text and selection icon of one Bluetooth row, so BluetoothDeviceAdapter can
 * reuse a row without looking up its views again.
 */
package nl.nornemex.gomapforms.activities;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Viewholder for bluetooth views
 *
 */
class DeviceViewHolder {
	public TextView name;
	public ImageView selectedIcon;
    final BluetoothDeviceAdapter adapter;

    DeviceViewHolder(BluetoothDeviceAdapter adapter) {
        this.adapter = adapter;
    }
}
