// A small stand-in for the Seos access API's EndpointParameters, which is not served here.
package com.assaabloy.seos.access.domain;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The endpoint's parameters, read from the applet as tagged fields. The real layout is not
 * served; the stand-in's own is: 80 endpoint id (bytes, shown as hex), 81 applet version, 82 tools
 * version, 83 file system version (text), 84 allocated file system size, 85 hash algorithm id,
 * 86 encryption algorithm id (unsigned numbers). A missing field reads as null, or -1 for an id.
 */
public final class EndpointParameters extends SeosObject {
    private final Map<Integer, byte[]> fields;

    public EndpointParameters(Map<Integer, byte[]> fields) {
        this.fields = new HashMap<>(fields);
    }

    public String seosId() {
        byte[] value = fields.get(0x80);
        return value == null ? null : HexUtils.toHex(value);
    }

    public String appVersion() {
        return text(0x81);
    }

    public String toolsVersion() {
        return text(0x82);
    }

    public String fileSystemVersion() {
        return text(0x83);
    }

    public String allocatedFileSystemSize() {
        byte[] value = fields.get(0x84);
        return value == null ? null : new BigInteger(1, value).toString();
    }

    public int hashAlgorithmId() {
        return number(0x85);
    }

    public int encryptionAlgorithmId() {
        return number(0x86);
    }

    private String text(int tag) {
        byte[] value = fields.get(tag);
        return value == null ? null : new String(value, StandardCharsets.UTF_8);
    }

    private int number(int tag) {
        byte[] value = fields.get(tag);
        return value == null ? -1 : new BigInteger(1, value).intValue();
    }
}
