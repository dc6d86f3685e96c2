// A small stand-in for the Seos access API's SeosApduFactory, which is not served here.
package com.assaabloy.seos.access.apdu;

/**
 * The commands the SDK side sends to its applets. SELECT and GET RESPONSE are ISO 7816-4; the
 * two file-system commands (class 80, proprietary) use this stand-in's own instruction bytes,
 * since the real ones are not served.
 */
public final class SeosApduFactory {
    private static final int CLA_PROPRIETARY = 0x80;
    private static final int INS_CLEAR_FILE_SYSTEM = 0x0E;
    private static final int INS_INITIALIZE_FILE_SYSTEM = 0xE2;

    private SeosApduFactory() {
    }

    public static ApduCommand selectAidCommand(byte[] aid) {
        return new ApduCommand(0x00, 0xA4, 0x04, 0x00, aid, 256);
    }

    /** Asks for the bytes that a 61 xx status announced (xx of them, 00 meaning 256). */
    public static ApduCommand getResponseCommand(StatusWord status) {
        return new ApduCommand(0x00, 0xC0, 0x00, 0x00, null, status.sw2() == 0 ? 256 : status.sw2());
    }

    public static ApduCommand clearFileSystemCommand() {
        return new ApduCommand(CLA_PROPRIETARY, INS_CLEAR_FILE_SYSTEM, 0x00, 0x00, null, 0);
    }

    public static ApduCommand initializeFileSystemCommand(byte[] data) {
        return new ApduCommand(CLA_PROPRIETARY, INS_INITIALIZE_FILE_SYSTEM, 0x00, 0x00, data, 0);
    }
}
