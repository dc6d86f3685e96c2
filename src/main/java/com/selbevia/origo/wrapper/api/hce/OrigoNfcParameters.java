/*
 * Marker interface that lets wrapper types stand in for the SDK's NfcParameters without adding
 * members.
 */
package com.selbevia.origo.wrapper.api.hce;

import com.assaabloy.mobilekeys.api.hce.NfcParameters;

public interface OrigoNfcParameters extends NfcParameters {
}
