package com.selbevia.origo.wrapper.utils;

import com.assaabloy.mobilekeys.api.MobileKey;
import com.selbevia.origo.wrapper.OrigoMobileKeysApi;
import com.selbevia.origo.wrapper.api.OrigoAdditionalMetadata;
import com.selbevia.origo.wrapper.statistics.Sha1Utils;

import java.util.ArrayList;
import java.util.List;

public class OrigoMobileKeyUtil {
    /**
     * Returns one entry per listed key, the SHA-1 of its serial, with a null serial stored as "". Any exception ends the
     * loop and returns the entries added so far, possibly none.
     */
    public List<String> getCredentialSerialNumberHashes(){
        List<MobileKey> mobileKeys;
        List<String> credentialSerialNumberHashes = new ArrayList<>();

        try {
            mobileKeys = OrigoMobileKeysApi.getInstance().getMobileKeys().listMobileKeys();

            for (int i = 0; i < mobileKeys.size(); i++) {
                // Metadata is built from the list position i, not from the MobileKey object, so
                // entries follow the order listMobileKeys returns.
                OrigoAdditionalMetadata metaData = new OrigoAdditionalMetadata(i);
                String serialNumber = metaData.getCredentialSerialNumber();
                credentialSerialNumberHashes.add(serialNumber == null ? "" : Sha1Utils.sha1HashInHex(serialNumber));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return credentialSerialNumberHashes;
    }

}
