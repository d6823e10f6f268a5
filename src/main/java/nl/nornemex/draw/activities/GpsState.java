/*
 * GPS states: off, waiting for a first fix, or receiving fixes.
 */
package nl.nornemex.draw.activities;

enum GpsState
{
	Off,
	WaitingForFix,
	ReceivingFixes
}
