// A small stand-in for the mobile-keys SDK's SeosCommand, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** A key-server command for the secure element, read from its JSON by Gson. */
public class SeosCommand {
    private SeosCommandType seosCommandType;
    private String commandId;
    private long pollIntervalMillis;
    private List<String> snmpApdus;

    public SeosCommandType getSeosCommandType() {
        return seosCommandType;
    }

    public String getCommandId() {
        return commandId;
    }

    public long getPollIntervalMillis() {
        return pollIntervalMillis;
    }

    /** The hex APDUs to run on the secure element. */
    public List<String> getSnmpApdus() {
        return snmpApdus;
    }
}
