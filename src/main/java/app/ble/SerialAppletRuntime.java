/*
 * Implements the applet manager by running each operation as a task on one single-thread executor
 * and blocking the caller until the task finishes. As a result, runtime and backend access happen
 * one at a time on the same worker thread. Commands flow through processCommand, which stores the
 * handler for an AID and then delivers the command with that AID temporarily selected. Task
 * failures surface to callers as a SystemException with reason SW_UNKNOWN. Calling these public
 * methods from inside a running task would block forever, since the only worker is busy with that
 * task.
 */
package app.ble;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.ISO7816;
import javacard.framework.SystemException;

public class SerialAppletRuntime implements CardAppletManager {

    private final ExecutorService executor;

    /**
     * Switches the facade to its fallback backend before any task is queued, so tasks here run
     * against that backend.
     */
    public SerialAppletRuntime() {
        RuntimeFacade.ensureBackend();
        this.executor = Executors.newSingleThreadExecutor();
    }


    /**
     * A null handler is rejected with ILLEGAL_VALUE before the services are touched.
     */
    private AID storeHandler(AID aid, ApduHandler handler) throws SystemException {
        if (handler == null) {
            SystemException.throwIt(SystemException.ILLEGAL_VALUE);
        }

        RuntimeFacade.getServices().setHandler(aid, handler);
        return aid;
    }

    /**
     * Remembers the default AID, selects aid, and passes the command bytes to the stored handler's
     * install. The finally block restores the earlier selection on success and on failure alike.
     */
    private AID deliverCommand(AID aid, byte[] buffer, short offset, byte length) throws SystemException {
        AID previous = RuntimeFacade.getServices().getDefaultAid();
        try {
            RuntimeFacade.getServices().selectAid(aid);
            ApduHandler handler = RuntimeFacade.getServices().getHandler(aid);
            if (handler == null) {
                SystemException.throwIt(SystemException.ILLEGAL_AID);
            }

            handler.install(buffer, offset, length);
        } catch (Exception e) {
            SystemException.throwIt(RuntimeFacade.ERROR_INTERNAL);
        } finally {
            RuntimeFacade.getServices().selectAid(previous);
        }
        return aid;
    }

    @Override
    public void setChannelState(final byte state) {
        submitAndWait(executor, new Callable<Void>() {
            @Override
            public Void call()
                    throws Exception
            {
                RuntimeFacade.changeProtocol(state);
                return null;
            }
        });
    }

    @Override
    public void reset() {
        // Reset runs as two tasks in order: close() first waits for the services reset, and only
        // then is the flush below queued.
        close();

        submitAndWait(executor, new Callable<Void>() {
            @Override
            public Void call()
                    throws Exception
            {
                RuntimeFacade.getServices().flush();
                return null;
            }
        });
    }

    @Override
    public AppletResponse createSession(final AppletRequest id) {
        return submitAndWait(executor, new Callable<AppletResponse>() {
            @Override
            public AppletResponse call()
                    throws Exception
            {
                return RuntimeFacade.lookupByKey(id);
            }
        });
    }

    @Override
    public AID selectApplet(final AID aid, final ApduHandler handler)
            throws SystemException
    {
        // processCommand queues its own task on the single worker thread
        return processCommand(aid, handler, new byte[0], (short)0, (byte)0);
    }

    @Override
    public AID buildAid(final byte[] bytes,
                        final short offset,
                        final byte len)
    {
        return submitAndWait(executor, new Callable<AID>() {
            @Override
            public AID call()
                    throws Exception
            {
                return RuntimeFacade.createAid(bytes, offset, len);
            }
        });
    }

    /**
     * Blocks on future.get(). Both interruption and an exception thrown by the task become
     * SW_UNKNOWN, so the reason code of a SystemException raised inside the task does not reach
     * the caller.
     */
    public <T> T submitAndWait(ExecutorService executor,
                                              Callable<T> task)
    {
        Future<T> future = executor.submit(task);
        try {
            return future.get();
        } catch (InterruptedException e) {
            throw new SystemException(ISO7816.SW_UNKNOWN);
        } catch (ExecutionException e) {
            throw new SystemException(ISO7816.SW_UNKNOWN);
        }
    }

    @Override
    public AppletResponse sessionFor(final AID aid)
            throws SystemException
    {
        return submitAndWait(executor, new Callable<AppletResponse>() {
            @Override
            public AppletResponse call()
                    throws Exception
            {
                return RuntimeFacade.lookupByAid(aid);
            }
        });
    }

    @Override
    public AppletResponse resumeSession(final AppletRequest id)
            throws SystemException
    {
        return submitAndWait(executor, new Callable<AppletResponse>() {
            @Override
            public AppletResponse call()
                    throws Exception
            {
                return RuntimeFacade.lookupRecord(id);
            }
        });
    }

    @Override
    public void close() {
        submitAndWait(executor, new Callable<Void>() {
            @Override
            public Void call()
                    throws Exception
            {
                RuntimeFacade.getServices().reset();
                return null;
            }
        });
    }

    @Override
    public Applet getApplet(final AID aid) {
        return submitAndWait(executor, new Callable<Applet>() {
            @Override
            public Applet call()
                    throws Exception
            {
                return RuntimeFacade.getServices().findApplet(aid);
            }
        });
    }

    @Override
    public AID processCommand(final AID aid,
                              final ApduHandler handler,
                              final byte[] buffer,
                              final short offset,
                              final byte length)
            throws SystemException
    {
        return submitAndWait(executor, new Callable<AID>() {
            @Override
            public AID call()
                    throws Exception
            {
                // Storing must come first, since deliverCommand looks the handler up by aid. Both
                // steps share one task, so no other queued call runs between them.
                storeHandler(aid, handler);
                return deliverCommand(aid, buffer, offset, length);
            }
        });
    }


}
