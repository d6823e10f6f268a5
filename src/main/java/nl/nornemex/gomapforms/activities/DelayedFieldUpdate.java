/*
 * Runs one deferred save of a watched edit text. It first clears the watcher's pending flag so
 * that later edits can schedule another save.
 */
package nl.nornemex.gomapforms.activities;

class DelayedFieldUpdate implements Runnable {
    final FieldTextWatcher watcher;

    DelayedFieldUpdate(FieldTextWatcher watcher) {
        this.watcher = watcher;
    }

    @Override
    public void run() {
        watcher.pending = false;
        watcher.details.saveFromView(watcher.editText);
    }
}
