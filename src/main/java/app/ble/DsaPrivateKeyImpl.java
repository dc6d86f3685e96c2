/*
 * A DSA private key that keeps its X value in a DsaKeyData and the rest of its state in
 * AbstractKey. It counts as initialized only when both hold a value. getParameters rebuilds
 * BouncyCastle parameters from the stored X and the base class's DSA domain parameters.
 */
package app.ble;

import javacard.security.CryptoException;
import javacard.security.DSAPrivateKey;
import javacard.security.KeyBuilder;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAPrivateKeyParameters;

public class DsaPrivateKeyImpl extends AbstractKey implements DSAPrivateKey {

   public DsaKeyData keyData = new DsaKeyData();

  /**
   * Creates an uninitialized key of the given length.
   */
  public DsaPrivateKeyImpl(short keyLength) {
    super(KeyBuilder.TYPE_DSA_PRIVATE, keyLength);
  }

  public DsaPrivateKeyImpl(DSAPrivateKeyParameters keyParameters) {
    super(keyParameters);
    setParameters(keyParameters);
  }

  @Override
  public CipherParameters getParameters() {
    // Throws UNINITIALIZED_KEY unless both the base key and X are set; otherwise builds a new
    // parameter object on each call.
    if (!isInitialized())
      CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);

    return new DSAPrivateKeyParameters(keyData.getPrivateValue(),
        ((DSAKeyParameters) super.getParameters()).getParameters());
  }

  @Override
  public void setParameters(CipherParameters params) {
    // Only X is stored here; a parameter object of another type fails with ClassCastException.
    DSAPrivateKeyParameters dsaParams = (DSAPrivateKeyParameters) params;
    keyData.setPrivateValue(dsaParams.getX());
  }

  @Override
  public void clearKey() {
    super.clearKey();
    keyData.clearValue();
  }

  @Override
  public short getX(byte[] value, short offset) {
    return keyData.readValue(value, offset);
  }

  @Override
  public boolean isInitialized() {
    return super.isInitialized() && keyData.isLoaded();
  }

  @Override
  public void setX(byte[] value, short offset, short length) throws CryptoException {
    keyData.writeValue(value, offset, length);
  }
}
