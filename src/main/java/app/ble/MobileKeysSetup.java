/*
 * An action that, when executed, clears the cached settings, tells the applet callback to start,
 * and then returns a control wrapping the mobile keys callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileKeysSetup implements Action {


    private static final Logger logger = LoggerFactory.getLogger(MobileKeysSetup.class);

    private final MobileKeysCallback callback;
    private final AppletCallback appletCallback;
    private final SettingsStore settings;


    public MobileKeysSetup(MobileKeysCallback callback, AppletCallback appletCallback, SettingsStore settings) {
        this.callback = callback;
        this.appletCallback = appletCallback;
        this.settings = settings;
    }

    @Override
    public ToggleControl execute() {
        settings.clearCache();
        appletCallback.onStart();
        // A new CallbackAction is built on each call, and the stored callback is passed to it
        // unchanged.
        return new CallbackAction(this.callback);
    }


}
