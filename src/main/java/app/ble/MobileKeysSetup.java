package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MobileKeysSetup implements Action {


    private static final Logger logger = LoggerFactory.getLogger(MobileKeysSetup.class);

    private final MobileKeysCallback callback;
    private final AppletCallback storage;
    private final SettingsStore sessionHandler;


    public MobileKeysSetup(MobileKeysCallback callback, AppletCallback storage, SettingsStore sessionHandler) {
        this.callback = callback;
        this.storage = storage;
        this.sessionHandler = sessionHandler;
    }

    @Override
    public ToggleControl execute() {
        sessionHandler.clearCache();
        storage.onStart();
        return new CallbackAction(this.callback);
    }


}
