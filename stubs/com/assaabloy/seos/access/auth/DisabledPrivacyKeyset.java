// A small stand-in for the Seos access API's DisabledPrivacyKeyset, which is not served here.
package com.assaabloy.seos.access.auth;

import com.assaabloy.seos.access.domain.KeyNumber;

/** No privacy protection, with the given key number. */
public final class DisabledPrivacyKeyset implements PrivacyKeyset {
    private final KeyNumber keyNumber;

    public DisabledPrivacyKeyset(KeyNumber keyNumber) {
        this.keyNumber = keyNumber;
    }

    @Override
    public String toString() {
        return "DisabledPrivacyKeyset(" + keyNumber + ")";
    }
}
