// A small stand-in for the mobile-keys SDK's MobileKeysProgressCallback, which is not served here.
package com.assaabloy.mobilekeys.api;

/** Also hears each step of a transaction that changes keys. */
public interface MobileKeysProgressCallback extends MobileKeysCallback {
    void handleMobileKeysTransactionProgress(ProgressEvent progressEvent);
}
