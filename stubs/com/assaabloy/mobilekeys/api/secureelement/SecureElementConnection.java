// A small stand-in for the mobile-keys SDK's SecureElementConnection, which is not served here.
package com.assaabloy.mobilekeys.api.secureelement;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;

import java.io.IOException;

/** A channel to a secure element and its applets (implemented on the SDK side). */
public interface SecureElementConnection {
    enum UninstallResult {
        OK,
        FAILED,
        ASYNCHRONOUS
    }

    String getName();

    boolean removeVault();

    void registerListener(SecureElementListener listener);

    void unregisterListener(SecureElementListener listener);

    void open();

    boolean isConnectionOpen();

    boolean requiresSelectAid();

    ApduResult select(byte[] aid) throws IOException;

    ApduResult select(byte[] aid, boolean forceSelect) throws IOException;

    ApduResult send(ApduCommand command) throws IOException;

    UninstallResult uninstall(AsynchronousUninstallParameters parameters);

    void close();
}
