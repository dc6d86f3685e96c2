// A small stand-in for the mobile-keys SDK's SeosAcknowledgement, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** The phone's answer to a key-server command, written as JSON by Gson. */
public class SeosAcknowledgement {
    private CommandStatus commandStatus;
    private List<String> responseApdus;

    public SeosAcknowledgement withCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
        return this;
    }

    public SeosAcknowledgement withResponseApdus(List<String> responseApdus) {
        this.responseApdus = responseApdus;
        return this;
    }

    public void setCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
    }
}
