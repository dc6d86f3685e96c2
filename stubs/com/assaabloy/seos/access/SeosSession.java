// A small stand-in for the Seos access API's sessions, which are not served here.
package com.assaabloy.seos.access;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;
import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.apdu.StatusWord;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;
import com.assaabloy.seos.access.util.SeosException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/** Sends each command over the connection, fetching any remaining data with GET RESPONSE. */
final class SeosSession implements Session {
    private final SecureElementConnection connection;
    private final ApduResult selectionResult;
    private boolean open = true;

    SeosSession(SecureElementConnection connection, ApduResult selectionResult) {
        this.connection = connection;
        this.selectionResult = selectionResult;
    }

    @Override
    public CommandResult execute(Command command) {
        if (!open) {
            throw new IllegalStateException("Session closed");
        }
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            ApduResult result = connection.send(command.apdu());
            byte[] part = result.getData();
            data.write(part, 0, part.length);
            while (result.isMoreDataStatus()) {
                result = connection.send(SeosApduFactory.getResponseCommand(result.status()));
                part = result.getData();
                data.write(part, 0, part.length);
            }
            StatusWord status = result.status();
            return new CommandResult(status, status.equals(StatusWord.NO_ERROR) ? command.decode(data.toByteArray()) : null);
        } catch (IOException e) {
            throw new SeosException("Command failed: " + command.apdu(), e);
        }
    }

    @Override
    public ApduResult selectionResult() {
        return selectionResult;
    }

    @Override
    public void close() {
        open = false;
    }
}
