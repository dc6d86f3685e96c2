// A small stand-in for the Seos access API's Select, which is not served here.
package com.assaabloy.seos.access;

import com.assaabloy.seos.access.apdu.ApduCommand;
import com.assaabloy.seos.access.apdu.SeosApduFactory;
import com.assaabloy.seos.access.domain.Oid;
import com.assaabloy.seos.access.util.SeosConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What a session selects: the access applet, and optionally one key's application in it. Selecting
 * an application is a class-80 command with the stand-in's own instruction (A5), carrying the
 * object identifier as 06 tagged data.
 */
public final class Select {
    private static final int INS_SELECT_ADF = 0xA5;

    private final List<ApduCommand> commands;

    private Select(List<ApduCommand> commands) {
        this.commands = Collections.unmodifiableList(commands);
    }

    /** The access applet alone. */
    public static Select selectEmptySeos() {
        List<ApduCommand> commands = new ArrayList<>();
        commands.add(SeosApduFactory.selectAidCommand(SeosConstants.getSeosAppletAid()));
        return new Select(commands);
    }

    /** The access applet, then the application the object identifier names. */
    public static Select extendedSelectAdf(Oid oid) {
        byte[] oidBytes = oid.toBytes();
        byte[] data = new byte[oidBytes.length + 2];
        data[0] = 0x06;
        data[1] = (byte) oidBytes.length;
        System.arraycopy(oidBytes, 0, data, 2, oidBytes.length);
        List<ApduCommand> commands = new ArrayList<>(selectEmptySeos().commands);
        commands.add(new ApduCommand(0x80, INS_SELECT_ADF, 0x04, 0x00, data, 256));
        return new Select(commands);
    }

    List<ApduCommand> commands() {
        return commands;
    }
}
