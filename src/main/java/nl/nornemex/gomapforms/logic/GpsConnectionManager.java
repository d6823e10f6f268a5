/*
 * Single process-wide manager of the Bluetooth GPS link. The first added GpsListener triggers
 * connect, which starts a BluetoothReaderThread for the bonded device whose address matches
 * deviceAddress. Removing the last listener stops that thread. The thread reports states and
 * locations back through notifyState and notifyLocation, which call each listener in a snapshot of
 * the set. Fix filters are held in a GpsSettings object that is loaded from shared preferences on
 * construction and written back by setSettings.
 */
package nl.nornemex.gomapforms.logic;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.SharedPreferences;
import android.location.Location;

import java.util.HashSet;
import java.util.Set;

import nl.nornemex.gomapforms.common.AppUtils;

public class GpsConnectionManager {
	GpsSettings settings;
	/**
	 * Created on the first getInstance call; the constructor reads preferences, so
	 * AppUtils.getPrefs must be usable by then.
	 */
	private static GpsConnectionManager instance = null;
	/**
	 * Set by connect and cleared by disconnect or by the thread when its session ends; non-null
	 * means a session is starting or running.
	 */
	BluetoothReaderThread readerThread;
	private String deviceAddress;
	/**
	 * Guarded by its own monitor; adding the same listener twice keeps a single entry.
	 */
	private Set listeners = new HashSet();

	
	// singleton implementation;
	private GpsConnectionManager() {
		loadSettings();
	}
	
	public static GpsConnectionManager getInstance() {
		if (instance == null) {
			instance = new GpsConnectionManager();
		}
		return instance;
	}
	
	// connect the manager
	public void connect() {
		// The null check also catches a session that is still connecting, whose socket is not yet
		// connected.
		if (readerThread == null && !isConnected()) {
			if (BluetoothAdapter.getDefaultAdapter() != null && BluetoothAdapter.getDefaultAdapter().getBondedDevices() != null) {				
				for (BluetoothDevice bluetoothDevice : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
					// deviceAddress must be set first; with null, no address matches and
					// NoBondedDeviceForAddress is reported.
					if (bluetoothDevice.getAddress().equals(getDeviceAddress())) {
						readerThread = new BluetoothReaderThread(this, bluetoothDevice, this);
						readerThread.start();
						return;
					}
				}				
			}
			// Reached when there is no adapter, no bonded set, or no bonded device with the
			// address.
			notifyState(ConnectionState.NoBondedDeviceForAddress);			
		}
		else {
			notifyState(ConnectionState.AlreadyConnected);
		}
	}
	
	// properly disconnect the Manager.
	public void disconnect() {
		if (readerThread != null) {
			readerThread.requestStop();
			// The thread closes its socket on its own afterwards; clearing the field now lets a
			// new connect start another thread straight away.
			readerThread = null;
		}
	}
	
	// condition that checks if the manager is connected.
	public boolean isConnected() {
		// True only after the thread's socket connect has succeeded.
		return readerThread != null ? readerThread.isConnected() : false;
	}

	public void setDeviceAddress(String deviceAddress) {
		this.deviceAddress = deviceAddress;
	}

	public String getDeviceAddress() {
		return deviceAddress;
	}
	
	public void addListener(GpsListener listener) {
		boolean first;
		synchronized (listeners) {
			listeners.add(listener);
			// The size is read inside the lock, but connect runs outside it. Example: adding A to
			// an empty set gives size 1 and connects, and adding B gives 2 and does nothing.
			// Adding A again while it is alone also gives size 1, so connect runs again and
			// reports AlreadyConnected while a reader thread exists.
			first = listeners.size() == 1;
		}
		if (first) {
			connect();
		}
	}
	
	public void removeListener(GpsListener listener) {
		boolean empty;
		synchronized (listeners) {
			listeners.remove(listener);
			empty = listeners.size() == 0;
		}
		// Removing the last listener stops the reader; on an already empty set, disconnect() does
		// nothing unless a reader thread exists.
		if (empty) {
			disconnect();
		}
	}

	private Object[] listenerSnapshot() {
		synchronized (listeners) {
			// The loops iterate over this copy, so a listener may add or remove listeners inside
			// its callback without disturbing the loop; callbacks run on the notifying thread.
			return listeners.toArray();
		}
	}

	void notifyState(ConnectionState state) {
		for (Object listener : listenerSnapshot()) {
			((GpsListener) listener).onStateChanged(state);
		}
	}

	void notifyLocation(Location location) {
		for (Object listener : listenerSnapshot()) {
			((GpsListener) listener).onLocationUpdate(location);
		}
	}

	private void loadSettings() {
		settings = new GpsSettings(this);
		SharedPreferences sp = AppUtils.getPrefs();
		// Keys FQ1 to FQ6 and HDOP1 to HDOP6 follow the order normal, DGPS, PPS, RTK, float RTK,
		// estimated, matching setSettings. The defaults enable only float RTK, with limit 1.5. A
		// limit of 0 rejects any non-negative HDOP even when that quality is enabled.
		settings.normalFixEnabled = sp.getBoolean("FQ1", false);
		settings.dgpsFixEnabled = sp.getBoolean("FQ2", false);
		settings.ppsFixEnabled = sp.getBoolean("FQ3", false);
		settings.rtkFixEnabled = sp.getBoolean("FQ4", false);
		settings.floatRtkFixEnabled = sp.getBoolean("FQ5", true);
		settings.estimatedFixEnabled = sp.getBoolean("FQ6", false);
		settings.normalMaxHdop = sp.getFloat("HDOP1", 0f);
		settings.dgpsMaxHdop = sp.getFloat("HDOP2", 0f);
		settings.ppsMaxHdop = sp.getFloat("HDOP3", 0f);
		settings.rtkMaxHdop = sp.getFloat("HDOP4", 0f);
		settings.floatRtkMaxHdop = sp.getFloat("HDOP5", 1.5f);
		settings.estimatedMaxHdop = sp.getFloat("HDOP6", 0f);
	}

	public GpsSettings getSettings() {
		return settings;
	}
	
	public void setSettings(GpsSettings settings) {
		// The object is kept by reference, so later field changes affect filtering at once but are
		// only stored by another setSettings call.
		this.settings = settings;
		// Store the settings in a preference manager.
		SharedPreferences sp = AppUtils.getPrefs();
		SharedPreferences.Editor spe = sp.edit();
		spe.putBoolean("FQ1", settings.normalFixEnabled);
		spe.putBoolean("FQ2", settings.dgpsFixEnabled);
		spe.putBoolean("FQ3", settings.ppsFixEnabled);
		spe.putBoolean("FQ4", settings.rtkFixEnabled);
		spe.putBoolean("FQ5", settings.floatRtkFixEnabled);
		spe.putBoolean("FQ6", settings.estimatedFixEnabled);
		spe.putFloat("HDOP1", settings.normalMaxHdop);
		spe.putFloat("HDOP2", settings.dgpsMaxHdop);
		spe.putFloat("HDOP3", settings.ppsMaxHdop);
		spe.putFloat("HDOP4", settings.rtkMaxHdop);
		spe.putFloat("HDOP5", settings.floatRtkMaxHdop);
		spe.putFloat("HDOP6", settings.estimatedMaxHdop);
		// commit writes synchronously, blocking the caller until the values are stored.
		spe.commit();
	}
}
