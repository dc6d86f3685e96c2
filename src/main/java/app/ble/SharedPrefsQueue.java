package app.ble;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.util.AbstractQueue;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Queue;

import text.NameDecoder;

// Queue holding at most one entry, persisted in shared preferences
public class SharedPrefsQueue extends AbstractQueue<PendingRequest> implements Queue<PendingRequest> {
    public static String primaryKey = "";
    public static String secondaryKey = "";
    public static String tertiaryKey = "";
    public static String quaternaryKey = "";
    private final Context context;

    static {
        SharedPrefsQueue.primaryKey = StringDecoder.decodeInternedPair(SharedPrefsQueue.primaryKey, '7', '\u0002');
        SharedPrefsQueue.secondaryKey = StringDecoder.decodeAndIntern(SharedPrefsQueue.secondaryKey, 'a', ',', '\u0001');
        SharedPrefsQueue.tertiaryKey = StringDecoder.decodeInternedPair(SharedPrefsQueue.tertiaryKey, '9', '\u0005');
        SharedPrefsQueue.quaternaryKey = StringDecoder.decodeInternedPair(SharedPrefsQueue.quaternaryKey, 'Y', '\u0001');
    }
    
    public SharedPrefsQueue(final Context context) {
        this.context = context;
    }
    
    @Override
    public Iterator<PendingRequest> iterator() {
        return (this.isEmpty() ? Collections.<PendingRequest>emptyList() : Arrays.asList(this.peek())).iterator();
    }
    
    public SharedPreferences getPreferences() throws Throwable {
        final String name = StringDecoder.decodeInternedPair("", 'e', '\u0001');
        try {
            final Object preferences = Context.class.getMethod(NameDecoder.decodeName("", '\u00e7', '9', '\u0002'), String.class, Integer.TYPE).invoke(this.context, name, Context.MODE_PRIVATE);
            return (SharedPreferences)preferences;
        }
        catch (InvocationTargetException ex) {
            throw ex.getCause();
        }
    }
    
    @Override
    public int size() {
        try {
            final SharedPreferences preferences = this.getPreferences();
            final String key = StringDecoder.decodeInternedPair("", '\u00d2', '\0');
            String value;
            try {
                final Object stored = SharedPreferences.class.getMethod(NameDecoder.decodeName("", '?', '\u0018', '\u0003'), String.class, String.class).invoke(preferences, key, null);
                value = (String)stored;
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            return (value == null) ? 0 : 1;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    @Override
    public PendingRequest peek() {
        try {
            final SharedPreferences preferences = this.getPreferences();
            final String secondaryIdKey = StringDecoder.decodeAndIntern("", '\u00a9', '\u00bd', '\u0001');
            Object stored;
            try {
                stored = SharedPreferences.class.getMethod(NameDecoder.decodeName("", '-', '\u00a8', '\u0003'), String.class, String.class).invoke(preferences, secondaryIdKey, null);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            final String secondaryId = (String)stored;
            final SharedPreferences primaryIdPreferences = this.getPreferences();
            final String primaryIdKey = StringDecoder.decodeAndIntern("", 'S', 'v', '\u0003');
            try {
                stored = SharedPreferences.class.getMethod(NameDecoder.decodeName("", '\u0018', '\u00b8', '\u0001'), String.class, String.class).invoke(primaryIdPreferences, primaryIdKey, null);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            final String primaryId = (String)stored;
            final SharedPreferences kindPreferences = this.getPreferences();
            final String kindKey = StringDecoder.decodeAndIntern("", '\u00b7', 'H', '\u0001');
            try {
                stored = SharedPreferences.class.getMethod(NameDecoder.decodeName("", 'w', '\u00c5', '\u0003'), String.class, String.class).invoke(kindPreferences, kindKey, null);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            final String kind = (String)stored;
            return (secondaryId != null) ? new PendingRequest(primaryId, secondaryId, HttpClient.HttpMethod.valueOf(kind)) : null;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    @Override
    public boolean offer(final PendingRequest channelKey) {
        try {
            if (channelKey == null) {
                throw new IllegalArgumentException(StringDecoder.decodeAndIntern("", 'w', 'c', '\u0003'));
            }
            if (!this.isEmpty()) {
                return false;
            }
            final SharedPreferences preferences = this.getPreferences();
            Object editor;
            try {
                editor = SharedPreferences.class.getMethod(NameDecoder.decodeNamePair("", '?', '\u0004')).invoke(preferences);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            ((SharedPreferences.Editor)editor).putString(StringDecoder.decodeInternedPair("", 'v', '\u0002'), channelKey.getSecondaryId()).putString(StringDecoder.decodeAndIntern("", 'X', 't', '\u0002'), channelKey.getPrimaryId()).putString(StringDecoder.decodeInternedPair("", '\u00e0', '\u0002'), channelKey.getKind().toString()).commit();
            return true;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    @Override
    public PendingRequest poll() {
        try {
            final PendingRequest channelKey = this.peek();
            if (channelKey != null) {
                final SharedPreferences preferences = this.getPreferences();
                Object editor;
                try {
                    editor = SharedPreferences.class.getMethod(NameDecoder.decodeName("", 't', 'L', '\u0003')).invoke(preferences);
                }
                catch (InvocationTargetException ex) {
                    throw ex.getCause();
                }
                ((SharedPreferences.Editor)editor).remove(StringDecoder.decodeAndIntern("", '2', '\u00c7', '\0')).remove(StringDecoder.decodeAndIntern("", '\u00aa', '\'', '\u0003')).commit();
            }
            return channelKey;
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }
    
    @Override
    public void clear() {
        try {
            final SharedPreferences preferences = this.getPreferences();
            Object editor;
            try {
                editor = SharedPreferences.class.getMethod(NameDecoder.decodeName("", 'b', '(', '\u0001')).invoke(preferences);
            }
            catch (InvocationTargetException ex) {
                throw ex.getCause();
            }
            ((SharedPreferences.Editor)editor).clear().commit();
        }
        catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
