package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysException;

/**
 * What the SDK internals ask of the MobileKeys implementation besides the API.
 */
public interface BleMobileKeys {
    AppletCallback getAppletCallback();

    SessionContext sessionContext() throws MobileKeysException;
}
