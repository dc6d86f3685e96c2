// A small stand-in for the mobile-keys SDK's InvitationCode, which is not served here.
package com.assaabloy.mobilekeys.common.invitation;

/**
 * The stand-in's own rule: the first character of an invitation code is the environment code
 * as one hex digit (0 to 15), which is the range the environments use.
 */
public final class InvitationCode {
    private InvitationCode() {
    }

    /** Throws IllegalArgumentException for an empty code or one that starts with no hex digit. */
    public static int environmentFromCode(String invitationCode) {
        int code = invitationCode.isEmpty() ? -1 : Character.digit(invitationCode.charAt(0), 16);
        if (code < 0) {
            throw new IllegalArgumentException("Invitation code names no environment: " + invitationCode);
        }
        return code;
    }
}
