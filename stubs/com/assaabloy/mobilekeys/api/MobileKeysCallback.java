// A small stand-in for the mobile-keys SDK's MobileKeysCallback, which is not served here.
package com.assaabloy.mobilekeys.api;

/** Hears how an SDK transaction ended. */
public interface MobileKeysCallback {
    void handleMobileKeysTransactionCompleted();

    void handleMobileKeysTransactionFailed(MobileKeysException exception);
}
