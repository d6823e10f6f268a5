/*
 * Names of the app's screens; a ScreenParams object carries one of these along with its other
 * values.
 */
package nl.nornemex.gomapforms.logic;

public enum Screen
{
  Splash,
  Login,
  CreateNewUser,
  CreateNewAccount,
  FormOverView,
  FormEditor,
  DrawingEditor,
  AttributeDialog,
  ShowBitmap,
  ShowHelp,
  EditUser,
  FreeDrawingEditor,
  EditBluetoothGPS;
}
