// A small stand-in for the Seos access API's tag-length-value reading, which is not served here.
package com.assaabloy.seos.access.commands;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads BER-TLV (ISO 7816-4): multi-byte tags (low five bits all set in the first byte) and
 * lengths in short form or 81/82 long form. Throws IllegalArgumentException on a truncated object.
 */
final class Tlv {
    private Tlv() {
    }

    /** The objects in order, repeated tags kept. */
    static List<Map.Entry<Integer, byte[]>> read(byte[] bytes) {
        List<Map.Entry<Integer, byte[]>> objects = new ArrayList<>();
        int i = 0;
        while (i < bytes.length) {
            int tag = bytes[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                int next;
                do {
                    next = byteAt(bytes, i++);
                    tag = (tag << 8) | next;
                } while ((next & 0x80) != 0);
            }
            int length = byteAt(bytes, i++);
            if (length >= 0x80) {
                int count = length & 0x7F;
                length = 0;
                for (int k = 0; k < count; k++) {
                    length = (length << 8) | byteAt(bytes, i++);
                }
            }
            if (i + length > bytes.length) {
                throw new IllegalArgumentException("Truncated TLV");
            }
            byte[] value = new byte[length];
            System.arraycopy(bytes, i, value, 0, length);
            i += length;
            objects.add(new AbstractMap.SimpleImmutableEntry<>(tag, value));
        }
        return objects;
    }

    /** The objects by tag; a repeated tag keeps its last value. */
    static Map<Integer, byte[]> readMap(byte[] bytes) {
        Map<Integer, byte[]> map = new LinkedHashMap<>();
        for (Map.Entry<Integer, byte[]> object : read(bytes)) {
            map.put(object.getKey(), object.getValue());
        }
        return map;
    }

    /** The tag's bytes, as many as it needs. */
    static byte[] tagBytes(int tag) {
        int count = tag > 0xFFFF ? 3 : tag > 0xFF ? 2 : 1;
        byte[] bytes = new byte[count];
        for (int k = 0; k < count; k++) {
            bytes[k] = (byte) (tag >> (8 * (count - 1 - k)));
        }
        return bytes;
    }

    private static int byteAt(byte[] bytes, int i) {
        if (i >= bytes.length) {
            throw new IllegalArgumentException("Truncated TLV");
        }
        return bytes[i] & 0xFF;
    }
}
