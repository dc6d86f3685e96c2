// A small stand-in for the Seos access API's ApduCommand, which is not served here.
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;

/** A command APDU (ISO 7816-4, short and extended length), parsed from or written to bytes. */
public final class ApduCommand {
    private static final int NO_LE = -1;

    private final int cla;
    private final int ins;
    private final int p1;
    private final int p2;
    private final byte[] data;
    private final int le;

    /** le is the expected response length, 0 for none, or 256 (65536 extended) for "all". */
    public ApduCommand(int cla, int ins, int p1, int p2, byte[] data, int le) {
        this.cla = cla & 0xFF;
        this.ins = ins & 0xFF;
        this.p1 = p1 & 0xFF;
        this.p2 = p2 & 0xFF;
        this.data = data == null ? new byte[0] : data.clone();
        this.le = le == 0 ? NO_LE : le;
    }

    /** Reads the four cases of ISO 7816-4; throws IllegalArgumentException for any other shape. */
    public static ApduCommand parse(byte[] apdu) {
        int n = apdu.length;
        if (n < 4) {
            throw new IllegalArgumentException("APDU shorter than its header");
        }
        if (n == 4) {
            return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], null, 0);
        }
        int b4 = apdu[4] & 0xFF;
        if (n == 5) {
            return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], null, b4 == 0 ? 256 : b4);
        }
        if (b4 != 0) {
            if (n == 5 + b4) {
                return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], copy(apdu, 5, b4), 0);
            }
            if (n == 6 + b4) {
                int le = apdu[n - 1] & 0xFF;
                return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], copy(apdu, 5, b4), le == 0 ? 256 : le);
            }
        } else if (n >= 7) {
            int length = ((apdu[5] & 0xFF) << 8) | (apdu[6] & 0xFF);
            if (n == 7) {
                return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], null, length == 0 ? 65536 : length);
            }
            if (n == 7 + length) {
                return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], copy(apdu, 7, length), 0);
            }
            if (n == 9 + length) {
                int le = ((apdu[n - 2] & 0xFF) << 8) | (apdu[n - 1] & 0xFF);
                return new ApduCommand(apdu[0], apdu[1], apdu[2], apdu[3], copy(apdu, 7, length), le == 0 ? 65536 : le);
            }
        }
        throw new IllegalArgumentException("Malformed APDU: " + HexUtils.toHex(apdu));
    }

    public static ApduCommand parseHexString(String hex) {
        return parse(HexUtils.toBytes(hex));
    }

    private static byte[] copy(byte[] bytes, int from, int length) {
        byte[] copy = new byte[length];
        System.arraycopy(bytes, from, copy, 0, length);
        return copy;
    }

    /** Short form when data and expected length fit it, extended form otherwise. */
    public byte[] toBytes() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(cla);
        out.write(ins);
        out.write(p1);
        out.write(p2);
        boolean extended = data.length > 255 || le > 256;
        if (data.length > 0) {
            if (extended) {
                out.write(0);
                out.write(data.length >> 8);
            }
            out.write(data.length & 0xFF);
            out.write(data, 0, data.length);
        }
        if (le != NO_LE) {
            if (extended) {
                if (data.length == 0) {
                    out.write(0);
                }
                out.write((le >> 8) & 0xFF);
            }
            out.write(le & 0xFF);
        }
        return out.toByteArray();
    }

    /** A SELECT by application identifier (INS A4, P1 04). */
    public boolean isSelectAid() {
        return ins == 0xA4 && p1 == 0x04;
    }

    public byte[] getData() {
        return data.clone();
    }

    @Override
    public String toString() {
        return HexUtils.toHex(toBytes());
    }
}
