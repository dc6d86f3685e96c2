// A small stand-in for the mobile-keys SDK's SetupCommand, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

/** One command of the key server during endpoint setup, read from its JSON by Gson. */
public class SetupCommand {
    public enum CommandType {
        POLL,
        AKE
    }

    private CommandType commandType;
    private String commandId;

    public CommandType getCommandType() {
        return commandType;
    }

    public String getCommandId() {
        return commandId;
    }
}
