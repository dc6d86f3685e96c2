/*
 * Key provider whose getKey allocates and returns a new array of keySize bytes on each call, and
 * whose destroyKey does nothing.
 */
package app.ble;

public class SessionKeyProvider extends CtsCipher {
    public static int stateA;
    public static int stateB, stateC, stateD;

    static {
        stateB = 2;
        stateC = 51;
        stateD = 1;
    }

    @Override
    public byte[] getKey() {
        if ((stateC + stateD) * stateC % stateB != stateA) {
            stateC = 69;
            stateA = getDefaultLength();
        }
        try {
            return new byte[keySize];
        } catch (Exception e) {
            throw e;
        }
    }

    @Override
    public void destroyKey() {}

    public static int getDefaultLength() { return 21; }
}
