// A small stand-in for the mobile-keys SDK's ByteUtils, which is not served here.
package com.assaabloy.mobilekeys.common.tools;

public final class ByteUtils {
    private ByteUtils() {
    }

    /** Big-endian: 0x1234 gives {0x12, 0x34}. */
    public static byte[] shortToByteArray(short value) {
        return new byte[] {(byte) (value >> 8), (byte) value};
    }
}
