package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.gomapforms.logic.AppLogic;

class DeviceClickListener implements AdapterView.OnItemClickListener {
  final BluetoothGPSEditorActivity activity;

  DeviceClickListener(BluetoothGPSEditorActivity editorActivity) {
    this.activity = editorActivity;
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id) {
    // Position indexes the adapter's items. The chosen address is saved to GPS settings,
    // highlighted in the list and passed to setBluetoothGpsDeviceAddress.
    BluetoothDeviceAdapter adapter = (BluetoothDeviceAdapter) this.activity.devicesList.getAdapter();
    BluetoothDeviceItem item = (BluetoothDeviceItem) adapter.getItem(position);
    this.activity.gpsSettingsManager.setDeviceAddress(item.address);
    adapter.setSelected(item.address);
    AppLogic.getInstance().setBluetoothGpsDeviceAddress(item.address);
  }
}
