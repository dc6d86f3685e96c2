// A small stand-in for the Seos access API's Session, which is not served here.
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduResult;
import com.assaabloy.seos.access.commands.Command;
import com.assaabloy.seos.access.commands.CommandResult;

/** An open selection of the access applet, in which commands run. */
public interface Session {
    /** Throws SeosException when the secure element can't be reached. */
    CommandResult execute(Command command);

    /** The applet's answer to the selection that opened the session. */
    ApduResult selectionResult();

    void close();
}
