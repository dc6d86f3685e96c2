// A small stand-in for the mobile-keys SDK's readback Apdus message, which is not served here.
package com.assaabloy.mobilekeys.api.internal.readback;

import java.util.List;

/** Hex APDUs of one readback session, both ways between the key server and the phone (Gson). */
public class Apdus {
    private final String sessionId;
    private final List<String> readbackApdus;

    public Apdus(String sessionId, List<String> readbackApdus) {
        this.sessionId = sessionId;
        this.readbackApdus = readbackApdus;
    }

    public String getSessionId() {
        return sessionId;
    }

    public List<String> getReadbackApdus() {
        return readbackApdus;
    }
}
