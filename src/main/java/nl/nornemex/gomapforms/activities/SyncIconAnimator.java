/*
 * Rotates the action bar icon through four images, one step per second, while the activity's
 * syncing flag is set, by posting itself again on the activity's handler. Once the flag is
 * cleared, the next run shows the upright icon and stops.
 */
package nl.nornemex.gomapforms.activities;

import nl.nornemex.gomapforms.R;

class SyncIconAnimator implements Runnable {
    final BaseActivity2 activity;

    SyncIconAnimator(BaseActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.syncing) {
            // The counter is advanced before it is shown, so the frames run 1, 2, 3, 0 starting
            // with the 90-degree image.
            activity.iconFrame++;
            activity.iconFrame = activity.iconFrame % 4;
            switch (activity.iconFrame) {
                case 0: activity.actionBar.setIcon(R.drawable.ic_launcer);break;
                case 1: activity.actionBar.setIcon(R.drawable.ic_launcer_r90);break;
                case 2: activity.actionBar.setIcon(R.drawable.ic_launcer_r180);break;
                case 3: activity.actionBar.setIcon(R.drawable.ic_launcer_r270);break;
            }
            activity.handler.postDelayed(activity.iconRunnable, 1000);
        } else {
            activity.actionBar.setIcon(R.drawable.ic_launcer);
        }
    }
}
