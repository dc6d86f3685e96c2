package app.ble;

import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import kotlin.jvm.functions.Function0;

import text.TextDecoder;

public final class StringPreferenceCache {

  private static final String readOrComputeString(SharedPreferences preferences, String key, Function0<String> valueProvider) throws Throwable {
    Method getter = SharedPreferences.class.getMethod(TextDecoder.decodePair("", '\u008b', '\u0004'), String.class, String.class);
    Object result;
    try {
      result = getter.invoke(preferences, key, null);
    } catch (InvocationTargetException e) {
      throw e.getCause();
    }
    String value = (String) result;
    if (value == null) {
      value = valueProvider.invoke();
      Method editMethod = SharedPreferences.class.getMethod(TextDecoder.decodeTriple("", '\u0001', '\u00b0', '\u0001'));
      Object editor;
      try {
        editor = editMethod.invoke(preferences, new Object[0]);
      } catch (InvocationTargetException e) {
        throw e.getCause();
      }
      ((SharedPreferences.Editor) editor).putString(key, value).commit();
    }
    return value;
  }

  public static final String getOrCreate(SharedPreferences sharedPreferences, String key, Function0 valueProvider) throws Throwable {
    return readOrComputeString(sharedPreferences, key, valueProvider);
  }
}
