// A small stand-in for the mobile-keys SDK's SecureElementListener, which is not served here.
package com.assaabloy.mobilekeys.api.secureelement;

public interface SecureElementListener {
    void onSecureElementChange();
}
