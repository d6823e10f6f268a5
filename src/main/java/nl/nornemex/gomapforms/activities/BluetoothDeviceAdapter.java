/*
 * List adapter that shows Bluetooth devices as rows, each with the device name and a selection
 * icon. The icon is shown only for the item whose address equals the selected string. setDevices
 * and setSelected both call notifyDataSetChanged so the list redraws, and rows are recycled
 * through a DeviceViewHolder stored as the view tag.
 */
package nl.nornemex.gomapforms.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import nl.nornemex.gomapforms.R;

/**
 * Adapter for showing bluetooth devices
 *
 */
class BluetoothDeviceAdapter extends BaseAdapter {
	
	/**
	 * Raw list whose elements getView casts to BluetoothDeviceItem.
	 */
	private List devices;
	/**
	 * Holds a device address, compared with each item's address in getView.
	 */
	private String selected;
	final BluetoothGPSEditorActivity activity;
		
	public BluetoothDeviceAdapter(BluetoothGPSEditorActivity activity, List devices){
		this.activity = activity;
		this.devices=devices;
	}

	public void setDevices(List devices) {
		this.devices = devices;
		this.notifyDataSetChanged();
	}
	
	public String getSelected() {
		return this.selected;
	}
	
	public void setSelected(String device) {
		this.selected=device;
		this.notifyDataSetChanged();		
	}

	@Override
	public int getCount() {
		return this.devices.size();
	}

	@Override
	public Object getItem(int index) {
		return this.devices.get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the id.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		View v; 
		   
		BluetoothDeviceItem it = (BluetoothDeviceItem)getItem(index);
		DeviceViewHolder holder;

		// A row is inflated and its views looked up only when no recycled view is offered; a
		// recycled row reuses the holder in its tag.
		if(convertView == null) {
			holder = new DeviceViewHolder(this);
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
            v = inflater.inflate(R.layout.activity_bluetooth_gps_item, parent, false);
            // Initialize the views in the layout
            holder.name = (TextView)v.findViewById(R.id.bluetoothDevname);
            holder.selectedIcon = (ImageView)v.findViewById(R.id.bluetoothIsSelectedDevice);
            // Set the holder as tag for the view for a quick access every time
            // we need it
            v.setTag(holder);
        } else {
            v = convertView;
            holder = (DeviceViewHolder) v.getTag();
        }
		 
		holder.name.setText(it.name);
        // An item with a null address is never marked, and a null selection matches no item.
        boolean isSelected = ((it.address != null) ? it.address.equals(selected) : false);
		holder.selectedIcon.setVisibility(isSelected ? View.VISIBLE : View.GONE);

		return v;
	} 
}
