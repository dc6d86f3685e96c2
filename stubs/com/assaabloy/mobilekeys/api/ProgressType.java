// A small stand-in for the mobile-keys SDK's ProgressType, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.endpointApi.dto.SeosCommandType;

/** What a step of a key-server transaction did. */
public enum ProgressType {
    /** The server had nothing to do yet. */
    POLL,
    MOBILE_KEY_ISSUE,
    MOBILE_KEY_REVOKE,
    MOBILE_KEY_UPDATE,
    ENDPOINT_TEARDOWN;

    public static ProgressType fromCommandType(SeosCommandType commandType) {
        switch (commandType) {
            case ISSUE:
                return MOBILE_KEY_ISSUE;
            case REVOKE:
                return MOBILE_KEY_REVOKE;
            case UPDATE:
                return MOBILE_KEY_UPDATE;
            case UNINSTALL:
                return ENDPOINT_TEARDOWN;
            default:
                return POLL;
        }
    }
}
