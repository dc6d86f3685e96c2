/*
 * Queries the Origo mobile keys singleton for its key list and builds the hash list by position.
 * Any exception is printed and the entries collected so far are returned, possibly none.
 */
package com.selbevia.origo.wrapper.utils

import com.selbevia.origo.wrapper.OrigoMobileKeysApi
import com.selbevia.origo.wrapper.api.OrigoAdditionalMetadata
import com.selbevia.origo.wrapper.statistics.Sha1Utils

/**
 * Returns one entry per listed mobile key, in list order: the SHA-1 of its serial number.
 */
fun getCredentialSerialNumberHashes():List<String>{
    val serialNumberHashes = ArrayList<String>()
    try {
        val api = OrigoMobileKeysApi.getInstance()
        val keys = api.mobileKeys.listMobileKeys()
        for (i in keys.indices) {
            // Metadata is looked up by index i, not read from the key object.
            val credentialSerialNumber = OrigoAdditionalMetadata(i).credentialSerialNumber
            // A null serial adds an empty string, keeping list positions aligned with the keys.
            val serialNumberHash = credentialSerialNumber?.let { Sha1Utils.sha1HashInHex(it) } ?: ""
            serialNumberHashes.add(serialNumberHash)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return serialNumberHashes
}
