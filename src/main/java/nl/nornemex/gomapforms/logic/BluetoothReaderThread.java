/*
 * Runs one Bluetooth GPS session on its own thread. It reports Connecting, opens an RFCOMM socket
 * to the device and attaches an NMEA sentence reader whose GGA listener hands fixes back through
 * deliverLocation. The thread then blocks until requestStop. After that it stops the reader,
 * closes the socket, reports Disconnected and clears the manager's readerThread field. A failure
 * while opening reports its own error state and ends the session early.
 */
package nl.nornemex.gomapforms.logic;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.location.Location;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

import net.sf.marineapi.nmea.io.SentenceReader;

class BluetoothReaderThread extends Thread {

	final GpsConnectionManager owner;
	private BluetoothDevice device;
	private boolean stopRequested;
	private BluetoothSocket socket;
	private SentenceReader reader;
	private GpsConnectionManager manager;

	public BluetoothDevice getDevice() {
		return device;
	}

	/**
	 * owner receives the Connecting and Disconnected states, while manager receives connection
	 * results, locations and the readerThread reset; GpsConnectionManager.connect passes itself as
	 * both.
	 */
	public BluetoothReaderThread(GpsConnectionManager owner, BluetoothDevice device, GpsConnectionManager manager) {
		this.owner = owner;
		this.device = device;
		this.manager = manager;
	}

	public boolean isConnected() {
		return socket != null ? socket.isConnected() : false;
	}

	public void requestStop() {
		synchronized (this) {
			stopRequested = true;
			this.notify();
		}
	}

	@Override
	public void run() {
		owner.notifyState(ConnectionState.Connecting);
		readSentences();
		// Disconnected follows every return from readSentences, including the early error returns.
		owner.notifyState(ConnectionState.Disconnected);
		manager.readerThread = null;
	}

	private void readSentences() {
		socket = null;
		try {
			// This UUID is the standard Serial Port Profile service id used by Bluetooth serial
			// devices.
			socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
		} catch (IOException e) {
			e.printStackTrace();
			manager.notifyState(ConnectionState.ErrorCreatingSocket);
			return;
		}
		try {
			socket.connect();
		} catch (IOException e) {
			e.printStackTrace();
			manager.notifyState(ConnectionState.ErrorConnectingSocket);
			return;
		}
		InputStream in;
		try {
			in = socket.getInputStream();
		} catch (IOException e) {
			e.printStackTrace();
			manager.notifyState(ConnectionState.ErrorObtainingInputStream);
			return;
		}
		manager.notifyState(ConnectionState.Connected);
		reader = new SentenceReader(in);
		reader.addSentenceListener(new GgaSentenceListener(owner, this));
		reader.start();
		synchronized (this) {
			// The flag is rechecked because wait can also return on interrupt, which is only
			// logged; only requestStop ends the loop.
			while (!stopRequested) {
				try {
					this.wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		reader.stop();
		try {
			socket.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void deliverLocation(Location location) {
		manager.notifyLocation(location);
	}
}
