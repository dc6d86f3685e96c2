// A small stand-in for the Seos access API's CommandResult, which is not served here.
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.StatusWord;

/** What a command answered: its status word and the object read from its data, if any. */
public final class CommandResult {
    private final StatusWord status;
    private final Object responseData;

    public CommandResult(StatusWord status, Object responseData) {
        this.status = status;
        this.responseData = responseData;
    }

    public StatusWord status() {
        return status;
    }

    public boolean hasResponseData() {
        return responseData != null;
    }

    public Object responseData() {
        return responseData;
    }
}
