// A small stand-in for the Seos access API's privacy keysets, which are not served here.
package com.assaabloy.seos.access.auth;

/**
 * The keys a session would use to protect its traffic. The stand-in writes no authentication
 * protocol, so a keyset is carried with the session parameters and not used.
 */
public interface PrivacyKeyset {
}
