// A small stand-in for the Seos access API's Oid, which is not served here.
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.util.Arrays;

/** The object identifier that names one application (key) in the applet, compared by its bytes. */
public final class Oid extends SeosObject {
    private final byte[] bytes;

    public Oid(byte[] bytes) {
        this.bytes = bytes.clone();
    }

    public byte[] toBytes() {
        return bytes.clone();
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Oid && Arrays.equals(((Oid) other).bytes, bytes);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(bytes);
    }

    @Override
    public String toString() {
        return HexUtils.toHex(bytes);
    }
}
