/*
 * Static entry point that forwards most calls to one swappable backend. Memory calls go through
 * getMemory() and applet and AID bookkeeping through getServices(). The backend starts as a
 * DefaultRuntimeBackend and is replaced by ensureBackend, so calls made before and after that
 * switch can reach different backends. Capacity queries report fixed maximums, and a few queries
 * are stubs that report no support or throw.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.Shareable;
import javacard.framework.SystemException;

public class RuntimeFacade {

    public static final short ERROR_INTERNAL = 25668;
    private static final short API_VERSION = 514;
    public static final short ERROR_BUSY = 25636;

    /**
     * Capacity limits are not measured; each of these reports Short.MAX_VALUE (32767).
     */
    public static short getMaxObjects() { return Short.MAX_VALUE; }
    public static short getMaxBytes() { return Short.MAX_VALUE; }

    public static short getMaxHeapSize() { return Short.MAX_VALUE; }
    public static short getMaxTransactions() { return Short.MAX_VALUE; }
    public static short getMaxApplets() { return Short.MAX_VALUE; }

    /**
     * Always false; the two methods below throw UnsupportedOperationException instead of
     * answering.
     */
    public static boolean isSupported()
    {
        return false;
    }
    public static byte queryUnsupported()
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    public static boolean isAppletActive(AID aid)
    {
        throw new UnsupportedOperationException("Not yet implemented");
    }
    public static boolean[] makeTransientBooleanArray(short length, byte event)
    {
        return backend.getMemory().makeTransientBooleanArray(length, event);
    }
    public static byte getAssignedChannel()
    {
        return backend.getCurrentChannel();
    }
    public static void reset()
    {
        backend.reset();
    }
    /**
     * Wraps the length bytes of data starting at off in a new AID before registering the applet
     * under it.
     */
    public static void registerApplet(Applet applet, byte[] data, short off, byte length) throws SystemException
    {
        backend.getServices().registerApplet(new AID(data, off, length), applet);
    }
    /**
     * Empty, so calling it changes no state.
     */
    public static void onReset()
    {
    }
    public static Object[] makeTransientObjectArray(short length, byte event)
    {
        return backend.getMemory().makeTransientObjectArray(length, event);
    }
    public static void startBackend()
    {
        backend.startBackend();
    }
    public static short[] makeTransientShortArray(short length, byte event)
    {
        return backend.getMemory().makeTransientShortArray(length, event);
    }
    public static void stopBackend()
    {
        backend.stopBackend();
    }
    public static void writeBytes(byte[] buf, short off, short count)
    {
        backend.getServices().writeBytes(buf, off, count);
    }
    public static short readShort(byte[] buf, short offset)
    {
        return backend.getServices().readShort(buf, offset);
    }


    public static RuntimeServices getServices() {
        return backend.getServices();
    }

    /**
     * Replaces the backend only when it is not already a FallbackRuntimeBackend, so repeated calls
     * keep the first fallback instance and whatever state it holds.
     */
    public static void ensureBackend() {
        if (!(backend instanceof FallbackRuntimeBackend)) {
            backend = new FallbackRuntimeBackend();
        }
    }

    public static void notifyEvent(byte event) {
        backend.getMemory().notifyEvent(event);
    }

    public static boolean isRegistered(Applet candidate) {
        return backend.getServices().isRegistered(candidate);
    }

    public static AID createAid(byte[] buffer, short offset, byte length) {
        return backend.getServices().createAid(buffer, offset, length);
    }

    public static AID getDefaultAid() {
        return backend.getServices().getDefaultAid();
    }

    public static AID getCurrentAid() {
        return backend.getServices().getCurrentAid();
    }

    /**
     * Registers the applet with a null AID through the same services call that registerApplet
     * uses; how a null AID is treated is decided by the services implementation.
     */
    public static void selectApplet(Applet applet) throws SystemException {
        backend.getServices().registerApplet(null, applet);
    }

    public static byte[] makeTransientByteArray(short length, byte event) {
        return backend.getMemory().makeTransientByteArray(length, event);
    }

    /**
     * Returns null when no applet is found for aid. Otherwise it asks that applet for its
     * shareable object, passing the services' default AID as the requesting client.
     */
    public static Shareable getSharedInterface(AID aid, byte accessField) {
        Applet applet = backend.getServices().findApplet(aid);
        if (applet != null) {
            return applet.getShareableInterfaceObject(backend.getServices().getDefaultAid(), accessField);
        }
        return null;
    }

    public static void flush() {
        backend.flush();
    }

    /**
     * Returns the backend's transient-type code for value rather than a yes/no flag.
     */
    public static byte isTransient(Object value) {
        return backend.getMemory().getTransientType(value);
    }

    public static byte getTransactionDepth() {
        return backend.getCurrentTransactionDepth();
    }

    public static void changeProtocol(byte protocol) {
        backend.setProtocol(protocol);
    }

    public static AppletResponse lookupRecord(AppletRequest key) {
        return backend.getServices().findRecord(key);
    }

    public static AppletResponse lookupByAid(AID aid) {
        return backend.getServices().findByAid(aid);
    }

    public static AppletResponse lookupByKey(AppletRequest key) {
        return backend.getServices().findByKey(key);
    }

    /**
     * Although declared last, this static field is set during class initialization, before any
     * facade method can run. Every method reads it at call time, so a swap by ensureBackend
     * affects all later calls.
     */
    private static RuntimeBackend backend = new DefaultRuntimeBackend();
}
