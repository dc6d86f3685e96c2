/*
 * Each call that sends an APDU first makes this runtime the active simulator instance, then
 * transmits through the simulator. Handlers are kept here by AID, while applets live in the
 * simulator's applets map, filled by registerApplet. selectAid must come before an install so that
 * the registration callback and the fallback AID are in place. flush clears the handlers and
 * resets the runtime.
 */
package app.ble;

import com.licel.jcardsim.base.SimulatorRuntime;
import com.licel.jcardsim.base.TransientMemory;
import com.licel.jcardsim.utils.AIDUtil;

import java.util.Map;
import java.util.TreeMap;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.JCSystem;
import javacard.framework.Util;

/**
 * The applet runtime behind RuntimeFacade, on jcardsim's simulator runtime. Applets register
 * through jcardsim's Applet.register, which reaches this runtime while an AID is being installed.
 */
public abstract class RuntimeBackend extends SimulatorRuntime implements RuntimeServices {
    /**
     * AID does not implement Comparable, so the TreeMap needs jcardsim's AID comparator to order
     * and match keys.
     */
    private final Map<AID, ApduHandler> handlers = new TreeMap<>(AIDUtil.comparator());
    /**
     * Holds the AID passed to the latest selectAid. registerApplet falls back to it, and
     * getDefaultAid returns it.
     */
    private AID installingAid;

    protected RuntimeBackend() {
        // Passing a Memory here is what lets getMemory cast the transient memory back to Memory.
        super(new Memory());
    }

    public RuntimeServices getServices() {
        return this;
    }

    public Memory getMemory() {
        return (Memory) getTransientMemory();
    }

    public byte getCurrentChannel() {
        return getAssignedChannel();
    }

    public byte getCurrentTransactionDepth() {
        return getTransactionDepth();
    }

    /** Sets the protocol of the APDUs that follow. */
    public void setProtocol(byte protocol) {
        changeProtocol(protocol);
    }

    public void startBackend() {
        activateSimulatorRuntimeInstance();
    }

    public void stopBackend() {
        reset();
    }

    @Override
    public void setHandler(AID aid, ApduHandler handler) {
        handlers.put(aid, handler);
    }

    @Override
    public ApduHandler getHandler(AID aid) {
        return handlers.get(aid);
    }

    @Override
    public void selectAid(final AID aid) {
        installingAid = aid;
        activateSimulatorRuntimeInstance();
        // A null AID clears the callback. Otherwise an applet that registers without its own AID
        // is stored under the selected one: selectAid(A) followed by a registration with null
        // stores the applet at A.
        registrationCallback.set(aid == null ? null : (applet, registered) -> registerApplet(registered == null ? aid : registered, applet));
    }

    @Override
    public AID getDefaultAid() {
        return installingAid;
    }

    @Override
    public AID getCurrentAid() {
        return getAID();
    }

    @Override
    public AID createAid(byte[] buffer, short offset, byte length) {
        return new AID(buffer, offset, length);
    }

    @Override
    public void registerApplet(AID aid, Applet applet) {
        // With a null aid the applet goes under installingAid, and an applet already stored at
        // that AID is replaced.
        AID target = aid == null ? installingAid : aid;
        applets.put(target, new ApplicationInstance(target, applet));
    }

    @Override
    public boolean isRegistered(Applet applet) {
        // Matches by identity, scanning every registered instance.
        for (ApplicationInstance instance : applets.values()) {
            if (instance.getApplet() == applet) {
                return true;
            }
        }
        return false;
    }

    @Override
    public Applet findApplet(AID aid) {
        ApplicationInstance instance = applets.get(aid);
        return instance == null ? null : instance.getApplet();
    }

    @Override
    public AppletResponse findByAid(AID aid) {
        // Builds a SELECT command for the AID and sends it, so the result is the applet's answer
        // to that command.
        return transmit(AIDUtil.select(aid));
    }

    @Override
    public AppletResponse findRecord(AppletRequest id) {
        return transmit(id.getCommand());
    }

    @Override
    public AppletResponse findByKey(AppletRequest id) {
        return findRecord(id);
    }

    @Override
    public void writeBytes(byte[] buffer, short offset, short count) {
        sendAPDU(buffer, offset, count);
    }

    @Override
    public short readShort(byte[] buffer, short offset) {
        return Util.getShort(buffer, offset);
    }

    @Override
    public void flush() {
        handlers.clear();
        // Handlers are not part of the simulator state, so they are cleared here apart from
        // resetRuntime.
        resetRuntime();
    }

    private AppletResponse transmit(byte[] command) {
        // Activating first makes this runtime the one that the simulator's static calls reach
        // during the command.
        activateSimulatorRuntimeInstance();
        return new AppletResponseImpl(transmitCommand(command));
    }

    /**
     * The transient memory of the runtime.
     */
    public static class Memory extends TransientMemory {
        public boolean[] makeTransientBooleanArray(short length, byte event) {
            return makeBooleanArray(length, event);
        }

        public Object[] makeTransientObjectArray(short length, byte event) {
            return makeObjectArray(length, event);
        }

        public short[] makeTransientShortArray(short length, byte event) {
            return makeShortArray(length, event);
        }

        public byte[] makeTransientByteArray(short length, byte event) {
            return makeByteArray(length, event);
        }

        public byte getTransientType(Object value) {
            return isTransient(value);
        }

        /** Clears the transient arrays that the event clears. */
        public void notifyEvent(byte event) {
            // Only CLEAR_ON_RESET clears the reset arrays; any other event value, not just
            // CLEAR_ON_DESELECT, clears the deselect arrays.
            if (event == JCSystem.CLEAR_ON_RESET) {
                clearOnReset();
            } else {
                clearOnDeselect();
            }
        }
    }
}
