/*
 * Implements the applet manager by delegating to the static RuntimeFacade and its services object.
 * Installation goes through processCommand. First registerHandler stores the handler for the AID.
 * Then createApplet makes that AID the default, runs the handler's install with the given data and
 * restores the previous default. The lookup, session and AID-building calls forward unchanged to
 * RuntimeFacade.
 */
package app.ble;

import javacard.framework.AID;
import javacard.framework.Applet;
import javacard.framework.JCSystem;
import javacard.framework.SystemException;

public class CardAppletManagerImpl implements CardAppletManager {

  private AID registerHandler(AID applet, ApduHandler handler) throws SystemException {
    if (handler == null) {
      SystemException.throwIt(SystemException.ILLEGAL_VALUE);
    }
    RuntimeFacade.getServices().setHandler(applet, handler);
    return applet;
  }

  /**
   * Any failure after selection, including a missing handler (ILLEGAL_AID), is rethrown as a
   * RuntimeException. Its message carries the original message and cause, plus the reason for a
   * SystemException. The finally block restores the previous default AID whether install succeeds
   * or fails.
   */
  private AID createApplet(AID appletAid, byte[] contextData, short contextDataOffset, byte protocol) throws RuntimeException {
    AID previousAid = RuntimeFacade.getServices().getDefaultAid();
    try {
      RuntimeFacade.getServices().selectAid(appletAid);
      ApduHandler handler = RuntimeFacade.getServices().getHandler(appletAid);
      if (handler == null) {
        SystemException.throwIt(SystemException.ILLEGAL_AID);
      }
      handler.install(contextData, contextDataOffset, protocol);
      return appletAid;
    } catch (Exception e) {
        RuntimeException failure;
        if (e instanceof SystemException) {
          failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + 
          ", cause: " + e.getCause() + 
          " Javacard reason: " + ((SystemException)e).getReason());
        } else {
          failure = new RuntimeException("CreateApplet failed - message:" + e.getMessage() + ", cause: " + e.getCause());
        }
       throw failure;
    } finally {
      RuntimeFacade.getServices().selectAid(previousAid);
    }
  }

  @Override
  public void setChannelState(byte state) {
    RuntimeFacade.changeProtocol(state);
  }

  public CardAppletManagerImpl() {
    JCSystem.getVersion();
  }

  @Override
  public void reset() {
    // Flushes through close before the services are reset.
    close();
    RuntimeFacade.getServices().reset();
  }

  @Override
  public AppletResponse createSession(AppletRequest request) {
    return RuntimeFacade.lookupByKey(request);
  }

  @Override
  public AID selectApplet(AID appletAID, ApduHandler handler) throws SystemException {
    // Installs with empty context data, offset 0 and protocol byte 0.
    return processCommand(appletAID, handler, new byte[0], (short)0, (byte)0);
  }

  @Override
  public AID buildAid(byte[] buf, short offset, byte length) {
    return RuntimeFacade.createAid(buf, offset, length);
  }

  @Override
  public AppletResponse sessionFor(AID aid) throws SystemException {
    return RuntimeFacade.lookupByAid(aid);
  }

  @Override
  public AppletResponse resumeSession(AppletRequest request) throws SystemException {
    return RuntimeFacade.lookupRecord(request);
  }

  @Override
  public void close() {
    RuntimeFacade.getServices().flush();
  }

  @Override
  public Applet getApplet(AID aid) {
    return RuntimeFacade.getServices().findApplet(aid);
  }

  /**
   * A null handler fails with SystemException ILLEGAL_VALUE before any selection happens; install
   * errors arrive wrapped as RuntimeException.
   */
  @Override
  public AID processCommand(AID targetAid, ApduHandler handler, byte[] sendData, short sendOffset, byte command) throws SystemException {
    registerHandler(targetAid, handler);
    return createApplet(targetAid, sendData, sendOffset, command);
  }
}
