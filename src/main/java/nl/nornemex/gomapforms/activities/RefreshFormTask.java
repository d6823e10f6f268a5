/*
 * Runnable that refreshes the form and then reattaches its views, in that order.
 */
package nl.nornemex.gomapforms.activities;

class RefreshFormTask implements Runnable {
    final FormDetails details;

    RefreshFormTask(FormDetails details) {
        this.details = details;
    }

    @Override
    public void run() {
        details.refresh();
        details.attachViews();
    }
}
