// A small stand-in for the mobile-keys SDK's MobileKey, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.nio.charset.StandardCharsets;

/**
 * One key in the secure element: its object identifier and its metadata entries by tag. The
 * external id is the entry under tag 01 (the stand-in's own choice; the real tag is not served).
 */
public class MobileKey {
    private static final int EXTERNAL_ID_TAG = 0x01;

    private final Oid oid;
    private final Metadata metadata;

    public MobileKey(Oid oid, Metadata metadata) {
        this.oid = oid;
        this.metadata = metadata;
    }

    public Identifier getIdentifier() {
        return new Identifier(oid);
    }

    /** The entry under tag, or null when the key has none. */
    public byte[] getAdditionalMetadata(int tag) {
        return metadata.get(tag);
    }

    /** The entry under tag as UTF-8 text, or null when the key has none. */
    public String getAdditionalMetadataAsString(int tag) {
        byte[] value = metadata.get(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    public String getExternalId() {
        return getAdditionalMetadataAsString(EXTERNAL_ID_TAG);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof MobileKey && ((MobileKey) other).oid.equals(oid)
                && ((MobileKey) other).metadata.equals(metadata);
    }

    @Override
    public int hashCode() {
        return oid.hashCode();
    }

    @Override
    public String toString() {
        return "MobileKey(" + oid + ")";
    }

    public static final class Identifier {
        private final Oid oid;

        Identifier(Oid oid) {
            this.oid = oid;
        }

        public Oid oid() {
            return oid;
        }
    }
}
