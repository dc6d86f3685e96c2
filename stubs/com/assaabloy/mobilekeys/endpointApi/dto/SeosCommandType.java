// A small stand-in for the mobile-keys SDK's SeosCommandType, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

/** What a key-server command asks of the secure element. */
public enum SeosCommandType {
    POLL,
    ISSUE,
    REVOKE,
    UPDATE,
    UNINSTALL
}
