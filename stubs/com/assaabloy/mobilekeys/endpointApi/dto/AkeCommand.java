// A small stand-in for the mobile-keys SDK's AkeCommand, which is not served here.
package com.assaabloy.mobilekeys.endpointApi.dto;

import java.util.List;

/** A setup command carrying hex APDUs for the secure element. */
public class AkeCommand extends SetupCommand {
    private List<String> commands;
    private boolean keepSession;

    public List<String> getCommands() {
        return commands;
    }

    /** True when the reader session stays open for the next command. */
    public boolean isKeepSession() {
        return keepSession;
    }
}
