/*
 * Runnable that clears the form's stored last location when it runs.
 */
package nl.nornemex.gomapforms.activities;

class ClearPendingTask implements Runnable {
    final FormDetails details;

    ClearPendingTask(FormDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.lastLocation = null;
    }
}
