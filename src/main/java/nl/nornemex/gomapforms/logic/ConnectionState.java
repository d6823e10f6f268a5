/*
 * States and failure causes passed to GpsListener.onStateChanged during a session.
 */
package nl.nornemex.gomapforms.logic;

public enum ConnectionState {
	Connecting,
	Connected,
	Disconnected,
	NoBondedDeviceForAddress,
	AlreadyConnected,
	ErrorCreatingSocket,
	ErrorConnectingSocket,
	ErrorObtainingInputStream;
}
