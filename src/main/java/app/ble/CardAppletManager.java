package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.SystemException;

/**
 * The applet runtime as the secure element's file-system client sees it: install applets through
 * their install handlers, select them and send them command APDUs.
 */
public interface CardAppletManager {
    void setChannelState(byte state);

    void reset();

    AppletResponse createSession(AppletRequest request);

    AID selectApplet(AID aid, ApduHandler handler) throws SystemException;

    AID buildAid(byte[] bytes, short offset, byte length);

    AppletResponse sessionFor(AID aid) throws SystemException;

    AppletResponse resumeSession(AppletRequest request) throws SystemException;

    void close();

    Applet getApplet(AID aid);

    AID processCommand(AID aid, ApduHandler handler, byte[] buffer, short offset, byte length) throws SystemException;
}
