/*
 * Java Card DSA key base that holds the domain parameters P, Q and G in three DsaKeyData holders
 * and converts them to and from Bouncy Castle's DSAKeyParameters. A key starts either empty, with
 * a given type and size, and is filled through setP, setQ and setG, or from Bouncy Castle
 * parameters, which fix its type and size. It counts as initialised only once all three holders
 * are loaded; getParameters refuses until then, and clearKey empties all three.
 */
package app.ble;

import java.security.SecureRandom;

import javacard.security.CryptoException;
import javacard.security.DSAKey;
import javacard.security.Key;
import javacard.security.KeyBuilder;

import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.DSAParametersGenerator;
import org.bouncycastle.crypto.params.DSAKeyGenerationParameters;
import org.bouncycastle.crypto.params.DSAKeyParameters;
import org.bouncycastle.crypto.params.DSAParameters;

/**
 * Base of a Java Card DSA key kept on Bouncy Castle parameters: its type, its size and the domain
 * parameters P, Q and G. The subclass holds the key's own value.
 */
public abstract class AbstractKey implements Key, DSAKey {
    /**
     * Type and size are fixed at construction; clearKey does not touch them.
     */
    private final byte type;
    private final short size;
    private final DsaKeyData p = new DsaKeyData();
    private final DsaKeyData q = new DsaKeyData();
    private final DsaKeyData g = new DsaKeyData();

    protected AbstractKey(byte type, short size) {
        this.type = type;
        this.size = size;
    }

    /**
     * Example: private parameters whose P is 1024 bits long give TYPE_DSA_PRIVATE with size 1024.
     * The cast to short would wrap for a P longer than 32767 bits.
     */
    protected AbstractKey(DSAKeyParameters parameters) {
        this(parameters.isPrivate() ? KeyBuilder.TYPE_DSA_PRIVATE : KeyBuilder.TYPE_DSA_PUBLIC,
                (short) parameters.getParameters().getP().bitLength());
        p.setPrivateValue(parameters.getParameters().getP());
        q.setPrivateValue(parameters.getParameters().getQ());
        g.setPrivateValue(parameters.getParameters().getG());
    }

    /**
     * The domain parameters; throws UNINITIALIZED_KEY until the key is initialised.
     */
    public CipherParameters getParameters() {
        if (!isInitialized())
            CryptoException.throwIt(CryptoException.UNINITIALIZED_KEY);
        // The private flag comes from the stored type, so a key constructed with a public type
        // yields parameters marked public.
        return new DSAKeyParameters(type == KeyBuilder.TYPE_DSA_PRIVATE,
                new DSAParameters(p.getPrivateValue(), q.getPrivateValue(), g.getPrivateValue()));
    }

    public abstract void setParameters(CipherParameters params);

    /**
     * New domain parameters of the given size in bits for a DSA key pair generator.
     */
    public static KeyGenerationParameters createDsaParameters(short keySize, SecureRandom random) {
        DSAParametersGenerator generator = new DSAParametersGenerator();
        // The second argument is the certainty used in the prime tests; keySize is the bit length
        // of P.
        generator.init(keySize, 80, random);
        return new DSAKeyGenerationParameters(random, generator.generateParameters());
    }

    @Override
    public boolean isInitialized() {
        // Example: after only setP and setQ the key is still uninitialised, and getParameters
        // throws.
        return p.isLoaded() && q.isLoaded() && g.isLoaded();
    }

    @Override
    public void clearKey() {
        // Only the values are cleared, so the same key can be reloaded through the setters.
        p.clearValue();
        q.clearValue();
        g.clearValue();
    }

    @Override
    public byte getType() {
        return type;
    }

    @Override
    public short getSize() {
        return size;
    }

    @Override
    public void setP(byte[] buffer, short offset, short length) {
        p.writeValue(buffer, offset, length);
    }

    @Override
    public void setQ(byte[] buffer, short offset, short length) {
        q.writeValue(buffer, offset, length);
    }

    @Override
    public void setG(byte[] buffer, short offset, short length) {
        g.writeValue(buffer, offset, length);
    }

    @Override
    public short getP(byte[] buffer, short offset) {
        // Returns whatever readValue returns; the Java Card DSAKey contract for getP is the byte
        // length written into buffer.
        return p.readValue(buffer, offset);
    }

    @Override
    public short getQ(byte[] buffer, short offset) {
        return q.readValue(buffer, offset);
    }

    @Override
    public short getG(byte[] buffer, short offset) {
        return g.readValue(buffer, offset);
    }
}
