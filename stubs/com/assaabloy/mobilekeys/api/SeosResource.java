// A small stand-in for the mobile-keys SDK's SeosResource, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/** A source of APDUs for the access applet, such as a reader, that takes back each answer. */
public interface SeosResource extends Closeable {
    void open() throws SeosResourceException;

    /** The next ApduCommand, or null when there is none. */
    Object read() throws SeosResourceException;

    void write(ApduResult result) throws SeosResourceException;
}
