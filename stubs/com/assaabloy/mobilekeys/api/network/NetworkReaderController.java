// A small stand-in for the mobile-keys SDK's NetworkReaderController, which is not served here.
package com.assaabloy.mobilekeys.api.network;

import android.net.Uri;

/** Opens readers over the network (implemented on the SDK side). */
public interface NetworkReaderController {
    NetworkParameters networkConfiguration();

    /** The URI is the network reader's URL. */
    void openNetworkReader(Uri reader);
}
