// A small stand-in for the Seos access API's DataObject, which is not served here.
package com.assaabloy.seos.access.domain;

/** A data object read by its tag; the SDK side decodes its contents. */
public final class DataObject extends SeosObject {
    private final byte[] seosData;

    public DataObject(byte[] seosData) {
        this.seosData = seosData.clone();
    }

    public byte[] seosData() {
        return seosData.clone();
    }
}
