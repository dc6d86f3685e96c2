package app.ble;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Arrays;

import decoder.NameDecoder;

import org.bouncycastle.crypto.digests.MD5Digest;

public class DeviceKeyProvider extends CtsCipher {

	private final Context context;
	private static String keyFileName = "";
	// Guard counters, rewritten by the opaque checks throughout this class.
	public static int guardA = 1;
	public static int guardB = 2;
	public static int guardC = 59;
	public static int guardD;

	static {
		if ((guardA + guardC) * guardC % guardB != guardD) {
			guardC = guardReset();
			guardD = guardReset();
		}
		String decoded = StringDecoder.decodeAndIntern(keyFileName, '\u0093', '\u0098', '\u0002');
		if ((guardA + guardC) * guardC % guardB != guardD) {
			guardC = 2;
			guardD = guardReset();
		}
		keyFileName = decoded;
	}


public DeviceKeyProvider(Context context) {
            this.context = context;
}


	public static int guardIncrement() {
		return 1;
	}

	public static int guardRemainder() {
		return 0;
	}

	public static int guardReset() {
		return 66;
	}


	private void writeKeyFile(byte[] key) {
		FileOutputStream fos = null;
		try {
			try {
				fos = this
				        .context
						.openFileOutput(
								StringDecoder.decodeAndIntern(
										"", '<', '#', '\0'), Context.MODE_PRIVATE);
				fos.write(key);
			}
			catch (IOException ex) {
				throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
			}
		}
		catch (Throwable failure) {
			if ((guardC + guardIncrement()) * guardC % guardB != guardRemainder()) {
				guardC = 72;
				guardD = 81;
				if (72 * (guardA + 72) % guardB != 0) {
					guardC = 52;
					guardD = 29;
				}
			}
			throw failure;
		}
		finally {
			if (fos != null) {
				try {
					fos.close();
				}
				catch (IOException e) {
				}
			}
		}
	}


	@Override
	public byte[] getKey() {
		try {
            Method method = AntiTamper.class.getMethod(NameDecoder.decodeAndIntern("", 's', 'a', '\0'), new Class[0]);
            try {
                method.invoke((Object) null, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            MD5Digest digester = new MD5Digest();
            digester.update(buildKeyBytes(), 0, 16);
            byte[] seed = deriveSeedBytes();
            if ((guardReset() + guardA) * guardReset() % guardB != guardD) {
                guardC = 12;
                guardD = guardReset();
                if ((guardA + guardC) * guardC % guardB != guardD) {
                    guardC = guardReset();
                    guardD = 31;
                }
            }
            digester.update(seed, 0, 16);
            digester.update(readKeyFile(), 0, 16);
            byte[] key = new byte[16];
            digester.doFinal(key, 0);
            return key;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
	}


	public String getAndroidId() {
		try {
            ContentResolver contentResolver = this.context.getContentResolver();
            String settingName = StringDecoder.decodeInternedPair("", '\u00e1', '\u0005');
            Method getter = Settings.Secure.class.getMethod(NameDecoder.decodeInternedPair("", '@', '\u0002'), ContentResolver.class, String.class);
            String androidId;
            try {
                androidId = (String) getter.invoke(null, contentResolver, settingName);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            if ((guardC + guardIncrement()) * guardC % guardB != guardD) {
                guardC = 93;
                guardD = guardReset();
            }
            int parity = androidId.length() % 2;
            if ((guardA + guardC) * guardC % guardB != guardD) {
                guardC = guardReset();
                guardD = guardReset();
            }
            // An odd-length value is padded in front so it parses as hex bytes.
            return parity != 0 ? new StringBuilder(StringDecoder.decodeInternedPair("", 'v', '\u0002')).append(androidId).toString() : androidId;
        } catch (Throwable th) {
            throw rethrowUnchecked(th);
        }
	}


	public byte[] readKeyFile() {
		FileInputStream fin = null;
		byte[] key;
		try {
			fin = this.context.openFileInput(
					StringDecoder.decodeAndIntern(
							"", '"', '2', '\u0001'));
			key = new byte[16];
			if (fin.read(key) != key.length) {
				throw new IOException(StringDecoder.decodeAndIntern(
								"", 'o', '\u0018', '\u0001'));
			}
		}
		catch (FileNotFoundException ex) {
			final byte[] randomBytes = new byte[16];
			new SecureRandom().nextBytes(randomBytes);
			key = randomBytes;
			writeKeyFile(key);
		}
		catch (IOException ex) {
			throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
		}
		finally {
			if (fin != null) {
				try {
					fin.close();
				}
				catch (IOException ignored) {
				}
			}
		}
		if (fin != null) {
			if (guardC * (guardA + guardC) % guardB != 0) {
				int reset = guardReset();
				guardC = reset;
				guardD = 61;
				if ((guardA + reset) * reset % guardB != 61) {
					guardC = guardReset();
					guardD = guardReset();
				}
			}
		}
		return key;
	}


	// Builds the seed from two reflected double constants and their XOR.
	public byte[] deriveSeedBytes() {
		try {
            double a = ((Double) Class.forName(StringDecoder.decodeInternedPair("", '\u0019', '\u0004')).getDeclaredField(StringDecoder.decodeAndIntern("", '\u009b', 'F', '\u0003')).get(null)).doubleValue();
            if ((guardC + guardIncrement()) * guardC % guardB != guardD) {
                guardC = guardReset();
                guardD = guardReset();
            }
            double b = ((Double) Class.forName(StringDecoder.decodeAndIntern("", '\u0088', 'M', '\0')).getDeclaredField(StringDecoder.decodeAndIntern("", '.', 'h', '\u0002')).get(null)).doubleValue();
            double c = Double.longBitsToDouble(Double.doubleToRawLongBits(b) ^ Double.doubleToRawLongBits(a));
            ByteBuffer bb = ByteBuffer.allocate(32);
            while (bb.position() < 16) {
                bb.putDouble(a).putDouble(c);
            }
            Class.forName(StringDecoder.decodeAndIntern("", '\u0006', 'n', '\u0002')).getMethod(StringDecoder.decodeInternedPair("", '\u00f3', '\u0002'), new Class[]{Class.forName(StringDecoder.decodeAndIntern("", '\u00c6', 'Y', '\u0002'))}).invoke(bb, new Object[]{Class.forName(StringDecoder.decodeInternedPair("", '\u0007', '\u0002')).getField(StringDecoder.decodeAndIntern("", '\u00eb', 'S', '\u0003')).get(null)});
            byte[] origin = bb.array();
            if ((guardReset() + guardA) * guardReset() % guardB != guardD) {
                guardC = guardReset();
                guardD = 30;
            }
                return Arrays.copyOf(origin, 16);
        } catch (Exception ex) {
			throw new ApiException(InternalErrorCode.DATA_STORAGE_ENCRYPTION_FAILED);
		}
    }


	@Override
	public void destroyKey() {
        if ((guardA + guardC) * guardC % guardB != guardD) {
            guardC = guardReset();
            guardD = guardReset();
        }
        this.context.deleteFile(StringDecoder.decodeAndIntern("", 'H', '\u00e1', '\u0003'));
	}


	public byte[] buildKeyBytes() {
        String androidIdHex = getAndroidId();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        while (baos.size() < 16) {
            byte[] array = HexUtils.toBytes(androidIdHex);
            if ((guardA + guardC) * guardC % guardB != guardD) {
                guardC = guardReset();
                guardD = 81;
            }
            baos.write(array, 0, array.length);
        }

        return Arrays.copyOf(baos.toByteArray(), 16);
	}


	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
