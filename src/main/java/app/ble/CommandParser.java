/*
 * Turns a setup command's JSON into a SetupCommand by parsing it twice: once as the base type to
 * read its command type, then again as PollForMoreData or AkeCommand when that type is POLL or
 * AKE.
 */
package app.ble;

import com.assaabloy.mobilekeys.endpointApi.dto.AkeCommand;
import com.assaabloy.mobilekeys.endpointApi.dto.PollForMoreData;
import com.assaabloy.mobilekeys.endpointApi.dto.SetupCommand;
import com.google.gson.Gson;

/**
 * Reads a key-server setup command from its JSON, as the type its command type names.
 */
public final class CommandParser {
    private static final Gson gson = new Gson();

    private CommandParser() {
    }

    public static SetupCommand parseCommand(String json) {
        SetupCommand command = gson.fromJson(json, SetupCommand.class);
        // The first parse only picks the class; for POLL and AKE its result is dropped, and any
        // other type returns it as is.
        if (command.getCommandType() == SetupCommand.CommandType.POLL) {
            return gson.fromJson(json, PollForMoreData.class);
        }
        if (command.getCommandType() == SetupCommand.CommandType.AKE) {
            return gson.fromJson(json, AkeCommand.class);
        }
        return command;
    }
}
