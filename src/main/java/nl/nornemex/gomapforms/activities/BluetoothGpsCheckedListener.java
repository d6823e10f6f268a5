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
        // The value is inverted: checking the box turns keep-screen-on off, and unchecking it
        // turns it back on.
        AppLogic.getInstance().setUseInternalGps(!isChecked);
    }
}
