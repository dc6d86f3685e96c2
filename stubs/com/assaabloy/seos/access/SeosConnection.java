// A small stand-in for the Seos access API's SeosConnection, which is not served here.
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.StatusWord;

import java.io.IOException;

/**
 * Opens sessions on an open secure-element connection by sending the selection's commands. No
 * authentication runs (the privacy keyset is not used): that protocol is not served.
 */
public class SeosConnection {
    private final SecureElementConnection connection;

    public SeosConnection(SecureElementConnection connection) {
        this.connection = connection;
    }

    /** Throws SessionException when a selection command fails or the element can't be reached. */
    public Session establishSession(SessionParameters parameters) throws SessionException {
        ApduResult result = null;
        try {
            for (ApduCommand command : parameters.selection().commands()) {
                result = connection.send(command);
                if (!result.status().equals(StatusWord.NO_ERROR)) {
                    throw new SessionException("Selection failed with " + result.status() + ": " + command);
                }
            }
        } catch (IOException e) {
            throw new SessionException("Selection failed", e);
        }
        return new SeosSession(connection, result);
    }
}
