/*
 * An Activity subclass whose onCreate and setContentView only delegate to the platform Activity
 * implementation, adding no behavior of their own.
 */
package nl.nornemex.gomapforms.activities;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

class BaseActivity extends Activity {
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void setContentView(View view) {
    super.setContentView(view);
  }
}
