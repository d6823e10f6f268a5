package nl.nornemex.gomapforms.activities;

import android.widget.CompoundButton;

import nl.nornemex.gomapforms.logic.AppLogic;

class BluetoothGpsCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final BluetoothGPSEditorActivity activity;

    BluetoothGpsCheckedListener(BluetoothGPSEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The value is inverted: checking the box (use the external GPS) turns the internal GPS
        // off, and unchecking it turns it back on.
        AppLogic.getInstance().setUseInternalGps(!isChecked);
    }
}
