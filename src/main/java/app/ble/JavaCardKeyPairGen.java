/*
 * Generates asymmetric key pairs for Java Card key objects by running Bouncy Castle generators and
 * loading the results into the card-side keys. A caller either gives an algorithm code and size,
 * which builds empty keys at once, or passes existing KeyAdapter keys, whose type sets the
 * algorithm. generateKeyPair first picks parameters and a generator in initGenerator. It then
 * builds any missing key in buildKeys and writes the new public and private parameters into both
 * key objects, which the getters return.
 */
package app.ble;

import java.security.SecureRandom;

import javacard.security.CryptoException;
import javacard.security.KeyBuilder;
import javacard.security.PrivateKey;
import javacard.security.PublicKey;

import org.bouncycastle.crypto.AsymmetricCipherKeyPair;
import org.bouncycastle.crypto.AsymmetricCipherKeyPairGenerator;
import org.bouncycastle.crypto.KeyGenerationParameters;
import org.bouncycastle.crypto.generators.DSAKeyPairGenerator;
import org.bouncycastle.crypto.generators.ECKeyPairGenerator;
import org.bouncycastle.crypto.generators.RSAKeyPairGenerator;

public final class JavaCardKeyPairGen
{
	public AsymmetricCipherKeyPairGenerator keyPairGenerator;

	/**
	 * Passed to the generator's init; replaced on each generateKeyPair while a public key is set,
	 * otherwise created by a factory only while still null and then reused.
	 */
	public KeyGenerationParameters keyGenParams;

	public SecureRandom random;

	// 1 = RSA, 2 = RSA CRT, 3 = DSA, 4 = EC F2m, 5 = EC Fp
	public byte keyType;

	/**
	 * Size in bits for KeyBuilder and the parameter factories; 0, the value left by the key-based
	 * constructor, is replaced by the public key's size in buildKeys.
	 */
	public short keySize;

	public PublicKey publicKey;

	public PrivateKey privateKey;

	public JavaCardKeyPairGen(byte keyType, short keySize) throws CryptoException
	{
		this.random = new SecureRandom();

		this.keyType = keyType;
		this.keySize = keySize;

		// Builds empty key objects now, so an unsupported keyType fails here with
		// NO_SUCH_ALGORITHM rather than at generation.
		buildKeys();
	}

	public JavaCardKeyPairGen(PublicKey publicKey, PrivateKey privateKey) throws CryptoException
	{
		this.random = new SecureRandom();

		// At least one key is required, and each given key must be a KeyAdapter, because
		// applyKeyPair later casts both keys to that type.
		if (publicKey == null && privateKey == null)
		{
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		}

		if (publicKey != null && !(publicKey instanceof KeyAdapter))
		{
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		}

		this.publicKey = publicKey;

		if (publicKey != null)
		{
			deriveKeyType(publicKey.getType());
		}

		if (privateKey != null && !(privateKey instanceof KeyAdapter))
		{
			CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
		}

		this.privateKey = privateKey;

		// Runs after the public key's check, so when both keys are given the private key's type
		// decides keyType; an RSA public key with an RSA CRT private key yields 2.
		if (privateKey != null)
		{
			deriveKeyType(privateKey.getType());
		}
	}

	/**
	 * Unlisted types leave keyType unchanged, so if neither key is recognised it stays 0 and
	 * generateKeyPair throws NO_SUCH_ALGORITHM.
	 */
	private void deriveKeyType(byte jcKeyType)
	{
		switch (jcKeyType)
		{
		case KeyBuilder.TYPE_RSA_PRIVATE:
		case KeyBuilder.TYPE_RSA_PUBLIC:
			this.keyType = 1;
			break;
		case KeyBuilder.TYPE_RSA_CRT_PRIVATE:
			this.keyType = 2;
			break;
		case KeyBuilder.TYPE_DSA_PRIVATE:
		case KeyBuilder.TYPE_DSA_PUBLIC:
			this.keyType = 3;
			break;
		case KeyBuilder.TYPE_EC_FP_PRIVATE:
		case KeyBuilder.TYPE_EC_FP_PUBLIC:
			this.keyType = 5;
			break;
		case KeyBuilder.TYPE_EC_F2M_PRIVATE:
		case KeyBuilder.TYPE_EC_F2M_PUBLIC:
			this.keyType = 4;
			break;
		}
	}

	private void initGenerator()
	{
		// A set public key supplies the parameters, so once a public key exists the factory
		// branches below run only if this returns null.
		if (this.publicKey != null)
		{
			this.keyGenParams = ((PublicKeyParamsFactory) this.publicKey).createKeyGenerationParameters(this.random);
		}

		// We will create the type of generator depending on the key type
		switch (this.keyType)
		{
			case 3: // DSA

				// DSA sizes must be 512 to 1024 bits in steps of 64: 768 passes, while 1000
				// (remainder 40) and 0 are rejected, even when the public key supplied the
				// parameters.
				if (this.keySize < 512 || this.keySize > 1024 || this.keySize % 64 != 0)
				{
					CryptoException.throwIt(CryptoException.ILLEGAL_VALUE);
				}

				if (this.keyGenParams == null)
				{
					this.keyGenParams = AbstractKey.createDsaParameters(this.keySize, this.random);
				}

				this.keyPairGenerator = new DSAKeyPairGenerator();
				break;
			case 1: // RSA
			case 2: // RSA CRT

				if (this.keyGenParams == null)
				{
					this.keyGenParams = RsaParamsFactory.createParameters(this.keySize, this.random);
				}

				this.keyPairGenerator = new RSAKeyPairGenerator();
				break;
			case 5: // EC Fp
				if (this.keyGenParams == null)
				{
					this.keyGenParams = EcParamsFactory.createParameters(this.keyType, this.keySize, this.random);
				}
				this.keyPairGenerator = new ECKeyPairGenerator();
				break;
			case 4: // EC F2m
				if (this.keyGenParams == null)
				{
					this.keyGenParams = EcParamsFactory.createParameters(this.keyType, this.keySize, this.random);
				}
				this.keyPairGenerator = new ECKeyPairGenerator();
				break;
			default:
				CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
				break;
		}
		// Reached only with a generator assigned, because the default case throws.
		this.keyPairGenerator.init(this.keyGenParams);
	}

	private void buildKeys()
	{
		byte pubAlg;
		byte priAlg;

		switch (this.keyType)
		{
			case 3: // DSA
				pubAlg = KeyBuilder.TYPE_DSA_PUBLIC;
				priAlg = KeyBuilder.TYPE_DSA_PRIVATE;
				break;
			case 1: // RSA
				pubAlg = KeyBuilder.TYPE_RSA_PUBLIC;
				priAlg = KeyBuilder.TYPE_RSA_PRIVATE;
				break;
			case 2: // RSA CRT
				pubAlg = KeyBuilder.TYPE_RSA_PUBLIC;
				priAlg = KeyBuilder.TYPE_RSA_CRT_PRIVATE;
				break;
			case 5: // EC Fp
				pubAlg = KeyBuilder.TYPE_EC_FP_PUBLIC;
				priAlg = KeyBuilder.TYPE_EC_FP_PRIVATE;
				break;
			case 4: // EC F2m
				pubAlg = KeyBuilder.TYPE_EC_F2M_PUBLIC;
				priAlg = KeyBuilder.TYPE_EC_F2M_PRIVATE;
				break;
			default:
				// Both are assigned before throwIt so the compiler sees them as definitely
				// assigned, since it cannot tell that throwIt does not return.
				pubAlg = priAlg = 0;
				CryptoException.throwIt(CryptoException.NO_SUCH_ALGORITHM);
				break;
		}

		if (this.publicKey != null && this.keySize == 0)
		{
			this.keySize = this.publicKey.getSize();
		}

		// Only missing keys are built, so keys passed to the second constructor are kept and
		// filled in place.
		if (this.publicKey == null)
		{
			this.publicKey = (PublicKey) KeyBuilder.buildKey(pubAlg, this.keySize, false);
		}
		if (this.privateKey == null)
		{
			this.privateKey = (PrivateKey) KeyBuilder.buildKey(priAlg, this.keySize, false);
		}
	}

	public final PublicKey getPublicKey()
	{
		return this.publicKey;
	}

	public final void generateKeyPair() throws CryptoException
	{
		initGenerator();
		// Runs after initGenerator, which therefore reads only a public key that existed before
		// this call.
		buildKeys();
		AsymmetricCipherKeyPair keyPair = this.keyPairGenerator.generateKeyPair();

		applyKeyPair(keyPair);
	}

	/**
	 * Writes the generated parameters into the existing key objects through KeyAdapter, so
	 * references already returned by the getters see the new pair.
	 */
	private void applyKeyPair(AsymmetricCipherKeyPair kp)
	{
		KeyAdapter publicKeyAdapter = (KeyAdapter) this.publicKey;
		publicKeyAdapter.setKeyParameters(kp.getPublic());

		KeyAdapter privateKeyAdapter = (KeyAdapter) this.privateKey;
		privateKeyAdapter.setKeyParameters(kp.getPrivate());
	}

	public final PrivateKey getPrivateKey()
	{
		return this.privateKey;
	}
}
