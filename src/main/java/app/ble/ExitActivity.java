/*
 * Activity that finishes itself as soon as it is created.
 */
package app.ble;

import android.app.Activity;
import android.os.Bundle;

public class ExitActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
