/*
 * An action that runs a readback sync through the gateway and only after it returns hands back a
 * callback action wrapping the stored callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;

public class ActionFactory implements Action {
    private final SecureElementGateway sessionFactory;
    private final MobileKeysCallback callback;

    public ActionFactory(SecureElementGateway sessionFactory, MobileKeysCallback callback) {
        this.sessionFactory = sessionFactory;
        this.callback = callback;
    }

    @Override
    public ToggleControl execute() {
        new ReadbackSyncer(sessionFactory).syncReadbacks();
        return new CallbackAction(callback);
    }
}
