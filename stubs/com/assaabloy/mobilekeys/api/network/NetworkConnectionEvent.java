// A small stand-in for the mobile-keys SDK's NetworkConnectionEvent, which is not served here.
package com.assaabloy.mobilekeys.api.network;

import com.assaabloy.mobilekeys.api.ReaderConnectionInfoType;

/** What happened to a network opening of one reader. */
public final class NetworkConnectionEvent {
    private enum Kind {
        OPENED,
        INFO,
        CLOSED
    }

    private final Kind kind;
    private final String readerId;
    private final ReaderConnectionInfoType infoType;

    private NetworkConnectionEvent(Kind kind, String readerId, ReaderConnectionInfoType infoType) {
        this.kind = kind;
        this.readerId = readerId;
        this.infoType = infoType;
    }

    public static NetworkConnectionEvent connectionOpened(String readerId) {
        return new NetworkConnectionEvent(Kind.OPENED, readerId, null);
    }

    public static NetworkConnectionEvent connectionInfo(String readerId, ReaderConnectionInfoType infoType) {
        return new NetworkConnectionEvent(Kind.INFO, readerId, infoType);
    }

    public static NetworkConnectionEvent connectionClosed(String readerId) {
        return new NetworkConnectionEvent(Kind.CLOSED, readerId, null);
    }

    @Override
    public String toString() {
        return kind + " " + readerId + (infoType == null ? "" : " " + infoType);
    }
}
