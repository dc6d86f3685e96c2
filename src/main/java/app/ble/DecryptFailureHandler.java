/*
 * Handles a failed decryption of stored data by deleting the vault and returning an action that
 * reports the failure through the callback.
 */
package app.ble;

import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.internal.InternalErrorCode;
import com.assaabloy.mobilekeys.api.internal.util.ApiException;

public class DecryptFailureHandler implements Action {
    private final MobileKeysCallback callback;
    private final SecureElementGateway storage;

    public DecryptFailureHandler(MobileKeysCallback callback, SecureElementGateway storage) {
        this.callback = callback;
        this.storage = storage;
    }

    @Override
    public ToggleControl execute() {
        // The vault is deleted before the error action is built, so the data is already gone when
        // the failure is reported.
        storage.removeVault();
        // The callback is not called here; the returned CallbackAction carries the
        // DATA_STORAGE_DECRYPTION_FAILED exception.
        return new CallbackAction(callback, new ApiException(InternalErrorCode.DATA_STORAGE_DECRYPTION_FAILED));
    }
}
