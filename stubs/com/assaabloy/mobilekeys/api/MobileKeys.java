// A small stand-in for the mobile-keys SDK's MobileKeys, which is not served here.
package com.assaabloy.mobilekeys.api;

import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;

import java.util.List;

/** The endpoint and its keys (implemented on the SDK side). */
public interface MobileKeys {
    /** Selects the access applet itself, for reading the endpoint and listing keys. */
    SessionParameters ADMIN_SESSION_PARAMS = new SessionParameters.Builder().build();

    void applicationStartup(MobileKeysCallback callback, ApplicationProperty... properties);

    void endpointSetup(MobileKeysCallback callback, String invitationCode, ApplicationProperty... properties);

    void endpointUpdate(MobileKeysCallback callback);

    void unregisterEndpoint(MobileKeysCallback callback);

    boolean isEndpointSetupComplete() throws MobileKeysException;

    Session openSeosAccessApiSession(SessionParameters sessionParameters) throws MobileKeysException;

    ReaderSession openReaderSession() throws MobileKeysException;

    void scheduleReadback();

    List<MobileKey> listMobileKeys() throws MobileKeysException;

    EndpointInfo getEndpointInfo() throws MobileKeysException;

    String generateOtp(MobileKey mobileKey) throws MobileKeysException;

    long getOtpCounter(MobileKey mobileKey) throws MobileKeysException;

    void activateKey(MobileKey mobileKey) throws MobileKeysException;

    void deactivateKey(MobileKey mobileKey) throws MobileKeysException;

    void addListener(MobileKeysListener listener);

    void removeListener(MobileKeysListener listener);
}
