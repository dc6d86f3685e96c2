// A small stand-in for the mobile-keys SDK's ReaderSession, which is not served here.
package com.assaabloy.mobilekeys.api.session;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.Closeable;

/** Passes a reader's APDUs to the access applet (implemented on the SDK side). */
public interface ReaderSession extends Closeable {
    @Override
    void close();

    boolean isSessionOpen();

    ApduResult process(ApduCommand command);
}
