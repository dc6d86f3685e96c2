// A small stand-in for the mobile-keys SDK's AsynchronousUninstallParameters, which is not served here.
package com.assaabloy.mobilekeys.api.secureelement;

/** An uninstall that completes later: the key-server command and the acknowledgement to send then. */
public class AsynchronousUninstallParameters {
    private final String commandId;
    private final String acknowledgementJson;

    public AsynchronousUninstallParameters(String commandId, String acknowledgementJson) {
        this.commandId = commandId;
        this.acknowledgementJson = acknowledgementJson;
    }

    public String getCommandId() {
        return commandId;
    }

    public String getAcknowledgementJson() {
        return acknowledgementJson;
    }
}
