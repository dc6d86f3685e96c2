package app.ble;

import javacard.framework.APDU;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.ISOException;

/**
 * Plain stand-in for the emulated access applet, which is missing and whose answers can't be
 * worked out from this code. It installs and answers its selection; every other command gets the
 * status word for an unsupported instruction.
 */
public class SeosApplet extends Applet {

    /** Installs an instance under the AID in the install parameters, as Applet.install does. */
    public static void registerApplet(byte[] buffer, short offset, byte length) {
        new SeosApplet().register(buffer, (short) (offset + 1), buffer[offset]);
    }

    @Override
    public void process(APDU apdu) {
        if (selectingApplet()) {
            return;
        }
        ISOException.throwIt(ISO7816.SW_INS_NOT_SUPPORTED);
    }
}
