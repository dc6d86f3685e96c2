// A small stand-in for the mobile-keys SDK's HceService, which is not served here.
package com.assaabloy.mobilekeys.api.hce;

import app.ble.NfcReaderService;

/** The card emulation service the manifest declares; the SDK side's NfcReaderService does its work. */
public class HceService extends NfcReaderService {
}
