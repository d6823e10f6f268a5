/*
 * Plain holder that pairs a device's display name with its address, which BluetoothDeviceAdapter
 * shows and matches against its selection.
 */
package nl.nornemex.gomapforms.activities;

class BluetoothDeviceItem {
    final BluetoothGPSEditorActivity activity;

    public BluetoothDeviceItem(BluetoothGPSEditorActivity activity, String name, String address){
        this.activity = activity;
        this.name = name;
        this.address = address;
    }
    public String name;
    public String address;
}
