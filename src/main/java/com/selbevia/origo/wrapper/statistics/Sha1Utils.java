/*
 * Hashes text as UTF-8 with SHA-1 and returns 40 lowercase hex characters; any failure, including
 * null text, becomes a RuntimeException.
 */
package com.selbevia.origo.wrapper.statistics;

import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.security.MessageDigest;

public class Sha1Utils {

    public static String sha1HashInHex(final String text) {
        try {
            final byte[] data = text.getBytes("UTF-8");
            return HexUtils.toHex(MessageDigest.getInstance("SHA-1").digest(data)).toLowerCase();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

}
