/*
 * Waits for a connectivity broadcast while a network is available, then unregisters itself through
 * the owner and starts the sync services for the owner's account. Broadcasts received while
 * offline are ignored.
 */
package nl.nornemex.gomapforms.logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class NetworkChangeReceiver extends BroadcastReceiver {

    final AppLogic owner;

    NetworkChangeReceiver(AppLogic owner){
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (owner.app.isNetworkAvailable()){
            owner.unregisterConnectivity();
            owner.startSyncServices(owner.getAccount());
        }
    }
}
