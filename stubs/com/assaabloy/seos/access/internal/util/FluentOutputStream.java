// A small stand-in for the Seos access API's FluentOutputStream, which is not served here.
package com.assaabloy.seos.access.internal.util;

import java.io.ByteArrayOutputStream;

/** Collects bytes with chained writes. */
public final class FluentOutputStream {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    public FluentOutputStream write(byte[] bytes) {
        out.write(bytes, 0, bytes.length);
        return this;
    }

    public FluentOutputStream write(byte b) {
        out.write(b);
        return this;
    }

    /** Writes the length big-endian in byteCount bytes: writeLength(300, 2) gives 01 2C. */
    public FluentOutputStream writeLength(int length, int byteCount) {
        for (int shift = 8 * (byteCount - 1); shift >= 0; shift -= 8) {
            out.write(length >>> shift);
        }
        return this;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }
}
