// A small stand-in for the Seos access API's Commands, which is not served here.
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.domain.Metadata;
import com.assaabloy.seos.access.domain.Oid;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Builds the commands a session executes. GET DATA is ISO 7816-4 (INS CB, a 5C tag list); the
 * key listing is a class-80 command with the stand-in's own instruction and answer layout:
 * repeated 06 (a key's object identifier), each followed by A0 holding its metadata entries
 * as tagged values; a key is marked active or inactive by another such instruction, with its
 * object identifier under 06.
 */
public final class Commands {
    private static final int INS_LIST_ADF = 0xA6;
    private static final int INS_SET_ADF_ACTIVE = 0xA8;
    private static final int TAG_OID = 0x06;
    private static final int TAG_METADATA = 0xA0;

    private Commands() {
    }

    /** Reads one object; the answer holds it under its own tag. */
    public static Command getSeosObject(SeosObjects.Descriptor descriptor) {
        byte[] tag = Tlv.tagBytes(descriptor.tag);
        byte[] tagList = new byte[tag.length + 2];
        tagList[0] = 0x5C;
        tagList[1] = (byte) tag.length;
        System.arraycopy(tag, 0, tagList, 2, tag.length);
        return new Command(new ApduCommand(0x00, 0xCB, 0x3F, 0xFF, tagList, 256), data -> {
            byte[] value = Tlv.readMap(data).get(descriptor.tag);
            return value == null ? null : descriptor.reader.apply(value);
        });
    }

    /**
     * Lists the keys with their metadata, as a Map from Oid to Metadata in the applet's order.
     * P1 bit 0 asks for the metadata, bit 1 for inactive keys too.
     */
    public static Command listAdf(boolean withMetadata, boolean includeInactive) {
        int p1 = (withMetadata ? 1 : 0) | (includeInactive ? 2 : 0);
        return new Command(new ApduCommand(0x80, INS_LIST_ADF, p1, 0x00, null, 256), data -> {
            Map<Oid, Metadata> keys = new LinkedHashMap<>();
            Oid oid = null;
            for (Map.Entry<Integer, byte[]> object : Tlv.read(data)) {
                if (object.getKey() == TAG_OID) {
                    oid = new Oid(object.getValue());
                    keys.put(oid, new Metadata(new LinkedHashMap<>()));
                } else if (object.getKey() == TAG_METADATA && oid != null) {
                    keys.put(oid, new Metadata(Tlv.readMap(object.getValue())));
                }
            }
            return keys;
        });
    }

    /** P1 1 marks the key active, 0 inactive; the answer holds no data. */
    public static Command setAdfActive(Oid oid, boolean active) {
        byte[] id = oid.toBytes();
        byte[] data = new byte[id.length + 2];
        data[0] = TAG_OID;
        data[1] = (byte) id.length;
        System.arraycopy(id, 0, data, 2, id.length);
        return new Command(new ApduCommand(0x80, INS_SET_ADF_ACTIVE, active ? 1 : 0, 0x00, data, 0), response -> null);
    }
}
