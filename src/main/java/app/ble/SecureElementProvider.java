package app.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.assaabloy.mobilekeys.api.secureelement.SecureElementConnection;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import text.TextDecoder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SecureElementProvider {

  public static int stateM, stateN, stateO, stateP;
  private final Context context;
  private static final Logger logger;

  static {
    stateM = 0;
    stateN = 2;
    stateO = 17;
    stateP = 1;
    logger = LoggerFactory.getLogger(SecureElementProvider.class);
  }

  public static int getDefaultFlag() {
    return 0;
  }

  public static int getBlockLength() {
    return 16;
  }

  public SecureElementProvider(Context context) {
    this.context = context;
  }

  public SecureElementConnection connect(AppletCallback appletCallback) {
    DeviceKeyProvider deviceKeyProvider;
    try {
      deviceKeyProvider = new DeviceKeyProvider(context);
    } catch (Exception e) {
      throw e;
    }
    if ((stateO + stateP) * stateO % stateN != stateM) {
      stateO = getBlockLength();
      stateM = 69;
    }
    try {
      SecureSessionHandler handler;
      SharedPreferences preferences = getPreferences(this.context);
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        DataStorageCodec codec = new KeyStoreEncryptor(preferences);
        handler = new SecureSessionHandler(codec, preferences, appletCallback);
        return new EmulatedSecureElementConnection(new SeosFileSystemClient(deviceKeyProvider), handler);
      }
      SecureSessionHandler legacyHandler = new SecureSessionHandler(new ApduEncryptor(deviceKeyProvider), preferences, appletCallback);
      return new EmulatedSecureElementConnection(new SeosFileSystemClient(deviceKeyProvider), legacyHandler);
    } catch (Exception e) {
      throw e;
    }
  }

  public SharedPreferences getPreferences(Context context) {
    try {
      String name = StringDecoder.decodeAndIntern("", '\u00ac', '\u001e', '\u0000');
      Method method = Context.class.getMethod(TextDecoder.decodeTriple("", '\u00b9', '\u00d9', '\u0003'), String.class, int.class);
      try {
        Object result = method.invoke(context, name, Context.MODE_PRIVATE);
        return (SharedPreferences) result;
      } catch (InvocationTargetException e) {
        Throwable cause = e.getCause();
        throw cause; // Rethrow the underlying exception
      }
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  // Rethrows any throwable without declaring it.
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
