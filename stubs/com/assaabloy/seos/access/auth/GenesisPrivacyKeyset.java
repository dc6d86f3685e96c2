// A small stand-in for the Seos access API's GenesisPrivacyKeyset, which is not served here.
package com.assaabloy.seos.access.auth;

/** The keyset of a secure element that has not been personalised yet. */
public final class GenesisPrivacyKeyset implements PrivacyKeyset {
}
