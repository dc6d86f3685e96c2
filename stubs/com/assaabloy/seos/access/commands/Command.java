// A small stand-in for the Seos access API's commands, which are not served here.
package com.assaabloy.seos.access.commands;

import com.assaabloy.seos.access.apdu.ApduCommand;

import java.util.function.Function;

/** One command for the access applet: its APDU and how its response data is read. */
public final class Command {
    private final ApduCommand apdu;
    private final Function<byte[], Object> decoder;

    Command(ApduCommand apdu, Function<byte[], Object> decoder) {
        this.apdu = apdu;
        this.decoder = decoder;
    }

    public ApduCommand apdu() {
        return apdu;
    }

    /** The object the response data holds, or null when it holds none. */
    public Object decode(byte[] responseData) {
        return decoder.apply(responseData);
    }
}
