/*
 * Collects parsed APDU commands in insertion order. A batch can be filled one command at a time
 * through add, or in one step from a list of hex strings.
 */
package app.ble;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ApduCommandBatch {
    private final List<ApduCommand> commands = new ArrayList<>();

    /**
     * Parses each hex string in list order, so the batch keeps the same order as its input.
     */
    public static ApduCommandBatch fromHexStrings(List<String> hexStringApdus) {
        final ApduCommandBatch apduCmdList = new ApduCommandBatch();
        hexStringApdus.forEach((s) -> apduCmdList.add(ApduCommand.parseHexString(s)));
        return apduCmdList;
    }

    public void clear() {
        commands.clear();
    }

    /**
     * Returns a read-only view, not a copy, so later add or clear calls show through it.
     */
    public List<ApduCommand> getCommands() {
        return Collections.unmodifiableList(commands);
    }

    public boolean isEmpty() {
        return commands.isEmpty();
    }

    public void add(ApduCommand command) {
        commands.add(command);
    }
}
