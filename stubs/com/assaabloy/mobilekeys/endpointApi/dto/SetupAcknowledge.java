// A small stand-in for the mobile-keys SDK's SetupAcknowledge, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** The phone's answer to a setup command, written as JSON by Gson. */
public class SetupAcknowledge {
    private CommandStatus commandStatus;
    private List<String> responseApdus;

    public SetupAcknowledge withCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
        return this;
    }

    public void setCommandStatus(CommandStatus commandStatus) {
        this.commandStatus = commandStatus;
    }

    public void setResponseApdus(List<String> responseApdus) {
        this.responseApdus = responseApdus;
    }
}
