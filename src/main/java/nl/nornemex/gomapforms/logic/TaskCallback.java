/*
 * Progress hooks for background tasks; FormCopyTask calls onStart for each copy and onFinish once
 * when done.
 */
package nl.nornemex.gomapforms.logic;

public interface TaskCallback {

    void onStart();
    void onFinish();
}
