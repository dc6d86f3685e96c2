// A small stand-in for the Seos access API's ApduResult, which is not served here.
package com.assaabloy.seos.access.apdu;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

/** A response APDU: data followed by its two status bytes. */
public final class ApduResult {
    private final byte[] bytes;

    /** Throws IllegalArgumentException when the status bytes are missing. */
    public ApduResult(byte[] bytes) {
        if (bytes.length < 2) {
            throw new IllegalArgumentException("Response without status word");
        }
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    public String toHexString() {
        return HexUtils.toHex(bytes);
    }

    /** The response data without the status bytes. */
    public byte[] getData() {
        byte[] data = new byte[bytes.length - 2];
        System.arraycopy(bytes, 0, data, 0, data.length);
        return data;
    }

    public StatusWord status() {
        return StatusWord.of(bytes[bytes.length - 2], bytes[bytes.length - 1]);
    }

    /** SW1 61: more response data waits for a GET RESPONSE. */
    public boolean isMoreDataStatus() {
        return status().sw1() == 0x61;
    }

    /** Success (90 00) or more data to come (61 xx). */
    public boolean isValidStatus() {
        return status().equals(StatusWord.NO_ERROR) || isMoreDataStatus();
    }

    @Override
    public String toString() {
        return toHexString();
    }
}
