// A small stand-in for the Seos access API's StatusWord, which is not served here.
package com.assaabloy.seos.access.apdu;

/** The two status bytes that end an APDU response (ISO 7816-4), compared by value. */
public final class StatusWord {
    public static final StatusWord NO_ERROR = new StatusWord(0x9000);
    public static final StatusWord WRONG_LENGTH = new StatusWord(0x6700);
    public static final StatusWord FILE_NOT_FOUND = new StatusWord(0x6A82);
    /** "No precise diagnosis". */
    public static final StatusWord UNKNOWN = new StatusWord(0x6F00);

    private final int value;

    private StatusWord(int value) {
        this.value = value & 0xFFFF;
    }

    static StatusWord of(int sw1, int sw2) {
        return new StatusWord(((sw1 & 0xFF) << 8) | (sw2 & 0xFF));
    }

    int sw1() {
        return value >> 8;
    }

    int sw2() {
        return value & 0xFF;
    }

    public byte[] toBytes() {
        return new byte[] {(byte) sw1(), (byte) sw2()};
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof StatusWord && ((StatusWord) other).value == value;
    }

    @Override
    public int hashCode() {
        return value;
    }

    @Override
    public String toString() {
        return String.format("%04X", value);
    }
}
