package app.ble;

import org.bouncycastle.crypto.CipherParameters;

/**
 * A Java Card key object that takes its value from Bouncy Castle key parameters.
 */
public interface KeyAdapter {
    void setKeyParameters(CipherParameters parameters);
}
