/*
 * Lets the user pick a bonded Bluetooth device and edit the GPS fix-quality settings held by the
 * GpsConnectionManager singleton. onCreate copies six maximum HDOP values and six enabled flags
 * from the shared GpsSettings into paired text fields and check boxes, and wires up the
 * external-GPS toggle and the device list. onResume rebuilds the device list from the bonded
 * devices and registers this activity as a GpsListener. onPause unregisters it, writes the widget
 * values back into the settings and passes them to setSettings, so edits only take effect when the
 * screen is left.
 */
package nl.nornemex.gomapforms.activities;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.location.Location;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.List;

import nl.nornemex.gomapforms.R;
import nl.nornemex.gomapforms.logic.AppLogic;
import nl.nornemex.gomapforms.logic.BooleanValue;
import nl.nornemex.gomapforms.logic.ConnectionState;
import nl.nornemex.gomapforms.logic.GpsConnectionManager;
import nl.nornemex.gomapforms.logic.GpsListener;
import nl.nornemex.gomapforms.logic.GpsSettings;
import nl.nornemex.gomapforms.logic.Screen;
import nl.nornemex.gomapforms.logic.ScreenParams;

public class BluetoothGPSEditorActivity extends BaseActivity2 implements GpsListener {

	/**
	 * Each check box pairs with the value field below it, and both map to one fix type in
	 * GpsSettings: first is normal, then DGPS, PPS, RTK, float RTK, and sixth is estimated.
	 */
	private CheckBox firstCheckBox;
	private EditText firstValueField;

	private CheckBox secondCheckBox;
	private EditText secondValueField;

	private CheckBox thirdCheckBox;
	private EditText thirdValueField;

	private CheckBox fourthCheckBox;
	private EditText fourthValueField;

	private CheckBox fifthCheckBox;
	private EditText fifthValueField;

	private CheckBox sixthCheckBox;
	private EditText sixthValueField;
	
	ListView devicesList;
	GpsConnectionManager gpsSettingsManager;

	private ToggleButton useExternalGpsToggle;
	/**
	 * The adapter created in onCreate receives this list, and onResume clears and refills it with
	 * the bonded devices.
	 */
	private List devices = new ArrayList();

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bluetooth_gps);

		devicesList = (ListView) findViewById(R.id.bthLstDevices);
		useExternalGpsToggle = (ToggleButton) findViewById(R.id.bthTglUseExternalGPS);
		firstValueField  = (EditText) findViewById(R.id.bthEditText1);
		secondValueField = (EditText) findViewById(R.id.bthEditText2);
		thirdValueField  = (EditText) findViewById(R.id.bthEditText3);
		fourthValueField = (EditText) findViewById(R.id.bthEditText4);
		fifthValueField  = (EditText) findViewById(R.id.bthEditText5);
		sixthValueField  = (EditText) findViewById(R.id.bthEditText6);

		firstCheckBox  = (CheckBox) findViewById(R.id.bthCheckBox1);
		secondCheckBox = (CheckBox) findViewById(R.id.bthCheckBox2);
		thirdCheckBox  = (CheckBox) findViewById(R.id.bthCheckBox3);
		fourthCheckBox = (CheckBox) findViewById(R.id.bthCheckBox4);
		fifthCheckBox  = (CheckBox) findViewById(R.id.bthCheckBox5);
		sixthCheckBox  = (CheckBox) findViewById(R.id.bthCheckBox6);

		gpsSettingsManager = GpsConnectionManager.getInstance();
		GpsSettings settings = gpsSettingsManager.getSettings();

		// Float.toString renders 2.5f as "2.5", so an unedited field parses back to the same value
		// in onPause.
		firstValueField.setText( Float.toString(settings.normalMaxHdop) );
		secondValueField.setText( Float.toString(settings.dgpsMaxHdop) );
		thirdValueField.setText( Float.toString(settings.ppsMaxHdop) );
		fourthValueField.setText( Float.toString(settings.rtkMaxHdop) );
		fifthValueField.setText( Float.toString(settings.floatRtkMaxHdop) );
		sixthValueField.setText( Float.toString(settings.estimatedMaxHdop) );

		firstCheckBox.setChecked( settings.normalFixEnabled );
		secondCheckBox.setChecked( settings.dgpsFixEnabled );
		thirdCheckBox.setChecked( settings.ppsFixEnabled );
		fourthCheckBox.setChecked( settings.rtkFixEnabled );
		fifthCheckBox.setChecked( settings.floatRtkFixEnabled );
		sixthCheckBox.setChecked( settings.estimatedFixEnabled );

		// The toggle shows external GPS as on whenever AppLogic does not use the internal GPS. The
		// listener is attached after setChecked, so setting this initial value does not fire it.
		useExternalGpsToggle.setChecked( !AppLogic.getInstance().usesInternalGps() );
		useExternalGpsToggle.setOnCheckedChangeListener( new BluetoothGpsCheckedListener(this) );

		BluetoothDeviceAdapter adapter = new BluetoothDeviceAdapter(this, devices);
		devicesList.setAdapter(adapter);

        // The list is still empty here because devices is only filled in onResume. The stored
        // address is selected first, and the adapter's selection is then passed to the connection
        // manager so both name the same device.
        adapter.setSelected( AppLogic.getInstance().getBluetoothGpsDeviceAddress() );
		gpsSettingsManager.setDeviceAddress(adapter.getSelected());
        devicesList.setOnItemClickListener( new DeviceClickListener(this));
	}

	public void onResume() {
		super.onResume();
        // Without this clear, each resume would append the bonded devices again and list them
        // twice.
        devices.clear();

		// getDefaultAdapter returns null on hardware without Bluetooth. Both null checks leave the
		// list empty instead of failing.
		if( BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null ) {
			for( BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices() ) {
				devices.add(new BluetoothDeviceItem(this, device.getName(), device.getAddress()));
            }
		}

		((BluetoothDeviceAdapter)devicesList.getAdapter()).setDevices(devices);
		// The listener is added in onResume and removed in onPause, so GPS callbacks only arrive
		// while this screen is in the foreground.
		gpsSettingsManager.addListener( this );
	}

	public void onPause() {
		super.onPause();
		gpsSettingsManager.removeListener( this );

		// The object returned by getSettings is updated field by field and then passed to
		// setSettings below.
		GpsSettings settings = gpsSettingsManager.getSettings();

		settings.normalFixEnabled = firstCheckBox.isChecked();
		settings.dgpsFixEnabled = secondCheckBox.isChecked();
		settings.ppsFixEnabled = thirdCheckBox.isChecked();
		settings.rtkFixEnabled = fourthCheckBox.isChecked();
		settings.floatRtkFixEnabled = fifthCheckBox.isChecked();
		settings.estimatedFixEnabled = sixthCheckBox.isChecked();

		// Each field is read with Float.parseFloat. Empty or non-numeric text keeps the stored
		// value.
		settings.normalMaxHdop    = parseOrKeep(firstValueField, settings.normalMaxHdop);
		settings.dgpsMaxHdop      = parseOrKeep(secondValueField, settings.dgpsMaxHdop);
		settings.ppsMaxHdop       = parseOrKeep(thirdValueField, settings.ppsMaxHdop);
		settings.rtkMaxHdop       = parseOrKeep(fourthValueField, settings.rtkMaxHdop);
		settings.floatRtkMaxHdop  = parseOrKeep(fifthValueField, settings.floatRtkMaxHdop);
		settings.estimatedMaxHdop = parseOrKeep(sixthValueField, settings.estimatedMaxHdop);

		gpsSettingsManager.setSettings(settings);
	}

	/**
	 * Float.parseFloat trims surrounding whitespace and also accepts forms such as "1e1" (stored
	 * as 10.0) and "NaN", which are stored exactly as parsed.
	 */
	private static float parseOrKeep(EditText field, float current) {
		try {
			return Float.parseFloat(field.getText().toString());
		} catch (NumberFormatException e) {
			return current;
		}
	}

    @Override
    public Screen getScreenType() {
        return Screen.EditBluetoothGPS;
    }

    @Override
    @com.squareup.otto.Subscribe
    public void screenTransitionHandler(ScreenParams params) {
        super.screenTransitionHandler(params);
    }

    @Override
    @com.squareup.otto.Subscribe
    public void serverSynchronizationHandler(BooleanValue success) {
        super.serverSynchronizationHandler(success);
    }

    /**
     * This screen does not use location updates.
     */
    @Override
	public void onLocationUpdate(Location location) {
	}

	@Override
	public void onStateChanged(ConnectionState newState) {
		// No interest in this..
	}
}
