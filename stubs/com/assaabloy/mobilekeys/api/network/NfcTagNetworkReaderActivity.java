// A small stand-in for the mobile-keys SDK's NfcTagNetworkReaderActivity, which is not served here.
package com.assaabloy.mobilekeys.api.network;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.assaabloy.mobilekeys.api.MobileKeysApi;

/**
 * Started by an NFC tag that holds a network reader's URL: while network openings via NFC are
 * enabled, it asks the reader connection controller to open that reader, then finishes.
 */
public class NfcTagNetworkReaderActivity extends Activity {
    private static volatile boolean enabled;

    public static void setEnabled(boolean enabled) {
        NfcTagNetworkReaderActivity.enabled = enabled;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri reader = getIntent().getData();
        if (enabled && reader != null && MobileKeysApi.getInstance().isInitialized()) {
            MobileKeysApi.getInstance().getReaderConnectionController().openNetworkReader(reader.toString());
        }
        finish();
    }
}
