// A small stand-in for the Seos access API's SeosConstants, which is not served here.
package com.assaabloy.seos.access.util;

/**
 * Application identifiers of the two applets in the secure element. The real ones are not
 * served; these are the stand-in's own, from the proprietary range (first byte F0). An HCE AID
 * filter must list the access applet's, F00000000101.
 */
public final class SeosConstants {
    private static final byte[] SEOS_APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x01};
    private static final byte[] SEOS_FILE_SYSTEM_APPLET_AID = {(byte) 0xF0, 0x00, 0x00, 0x00, 0x01, 0x02};

    private SeosConstants() {
    }

    public static byte[] getSeosAppletAid() {
        return SEOS_APPLET_AID.clone();
    }

    public static byte[] getSeosFileSystemAppletAid() {
        return SEOS_FILE_SYSTEM_APPLET_AID.clone();
    }
}
