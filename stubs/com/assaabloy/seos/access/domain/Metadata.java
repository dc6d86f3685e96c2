// A small stand-in for the Seos access API's Metadata, which is not served here.
package com.assaabloy.seos.access.domain;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** The metadata entries of one key, by tag; compared by their contents. */
public final class Metadata extends SeosObject {
    private final Map<Integer, byte[]> entries;

    public Metadata(Map<Integer, byte[]> entries) {
        this.entries = Collections.unmodifiableMap(new LinkedHashMap<>(entries));
    }

    /** The entry under tag, or null when there is none. */
    public byte[] get(int tag) {
        byte[] value = entries.get(tag);
        return value == null ? null : value.clone();
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Metadata) || ((Metadata) other).entries.size() != entries.size()) {
            return false;
        }
        for (Map.Entry<Integer, byte[]> entry : entries.entrySet()) {
            if (!Arrays.equals(entry.getValue(), ((Metadata) other).entries.get(entry.getKey()))) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        for (Map.Entry<Integer, byte[]> entry : entries.entrySet()) {
            hash += entry.getKey() ^ Arrays.hashCode(entry.getValue());
        }
        return hash;
    }
}
