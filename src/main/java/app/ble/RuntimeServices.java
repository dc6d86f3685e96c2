package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;

/**
 * The applet table of the runtime: install handlers and applets by AID, the AID being installed,
 * and the command APDUs sent to the applets.
 */
public interface RuntimeServices {
    void setHandler(AID aid, ApduHandler handler);

    ApduHandler getHandler(AID aid);

    /** Makes aid the AID being installed; applets that register while it is set get it. */
    void selectAid(AID aid);

    AID getDefaultAid();

    AID getCurrentAid();

    AID createAid(byte[] buffer, short offset, byte length);

    void registerApplet(AID aid, Applet applet);

    boolean isRegistered(Applet applet);

    Applet findApplet(AID aid);

    /** Selects the applet. */
    AppletResponse findByAid(AID aid);

    /** Sends the request's command APDU to the selected applet. */
    AppletResponse findRecord(AppletRequest id);

    AppletResponse findByKey(AppletRequest id);

    void writeBytes(byte[] buffer, short offset, short count);

    short readShort(byte[] buffer, short offset);

    /** Deselects and clears transient memory; the applets stay installed. */
    void reset();

    /** Forgets all handlers and applets. */
    void flush();
}
