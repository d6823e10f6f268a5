/*
 * Reacts to a selection in an adapter view on the login screen by recording the chosen account on
 * the activity and in its settings.
 */
package nl.nornemex.gomapforms.activities;

import android.view.View;
import android.widget.AdapterView;

import nl.nornemex.db.types.Account;

class AccountSelectionListener implements AdapterView.OnItemSelectedListener {
  final LoginActivity activity;

  AccountSelectionListener(LoginActivity loginActivity) {
    this.activity = loginActivity;
  }

  @Override
  public void onItemSelected(AdapterView parent, View view, int position, long id) {
    // Position is used directly as an index into accounts, so that list must follow the adapter's
    // order.
    this.activity.selectedAccount = (Account) this.activity.accounts.get(position);
    this.activity.settings.setAccount(this.activity.selectedAccount);
  }

  @Override
  public void onNothingSelected(AdapterView parent) {
  }
}
