/*
 * Wraps an SDK MobileKeys instance and forwards each MobileKeys call to it after writing a debug
 * log line. For the asynchronous operations it passes its own callback to the SDK, which does its
 * extra work and then hands the outcome to the caller's callback. endpointSetup reports statistics
 * through the OrigoMobileKeysApi singleton: it starts timed events before the request and records
 * success or failure before the caller hears of it. endpointUpdate counts the progress events it
 * sees and logs totals on completion. The endpoint info field is filled from outside, by
 * OrigoMobileKeysApi.getMobileKeys.
 */
package com.selbevia.origo.wrapper;

import android.util.Log;

import androidx.annotation.NonNull;

import com.assaabloy.mobilekeys.api.ApplicationProperty;
import com.assaabloy.mobilekeys.api.EndpointInfo;
import com.assaabloy.mobilekeys.api.MobileKey;
import com.assaabloy.mobilekeys.api.MobileKeys;
import com.assaabloy.mobilekeys.api.MobileKeysApiErrorCode;
import com.assaabloy.mobilekeys.api.MobileKeysCallback;
import com.assaabloy.mobilekeys.api.MobileKeysException;
import com.assaabloy.mobilekeys.api.MobileKeysListener;
import com.assaabloy.mobilekeys.api.MobileKeysProgressCallback;
import com.assaabloy.mobilekeys.api.ProgressEvent;
import com.assaabloy.mobilekeys.api.session.ReaderSession;
import com.assaabloy.seos.access.Session;
import com.assaabloy.seos.access.SessionParameters;
import com.selbevia.origo.wrapper.api.OrigoEndpointInfo;
import com.selbevia.origo.wrapper.api.OrigoMobileKeysException;
import com.selbevia.origo.wrapper.statistics.StatisticsEvent;

import java.util.List;

/**
 * This is a wrapper for the original AAMS MobileKeys class
 */
public class OrigoMobileKeys implements MobileKeys
{
    private final static String TAG = "OrigoMobileKeys";
    /**
     * The instance that receives every call; it is fixed at construction, so this wrapper cannot
     * be pointed at another instance later.
     */
    private final MobileKeys mobileKeys;
    /**
     * Stays null until setOrigoEndpointInfo is called; OrigoMobileKeysApi.getMobileKeys sets it
     * only when reading the endpoint info does not throw.
     */
    private OrigoEndpointInfo origoEndpointInfo;

    public OrigoMobileKeys(final MobileKeys mobileKeys) {
        this.mobileKeys = mobileKeys;
    }

    public MobileKeys getMobileKeys() {
        return mobileKeys;
    }

    public OrigoEndpointInfo getOrigoEndpointInfo() {
        return origoEndpointInfo;
    }

    public void setOrigoEndpointInfo(OrigoEndpointInfo origoEndpointInfo) {
        this.origoEndpointInfo = origoEndpointInfo;
    }

    @Override
    public void applicationStartup(
            @NonNull final MobileKeysCallback callback,
            @NonNull final ApplicationProperty... properties) {
        Log.d(TAG, "applicationStartup() called with: callback = [" + callback +
                "], properties = [" + properties + "]");
        // Passes both outcomes to the caller's callback unchanged; the only addition over calling
        // the SDK directly is the log line above.
        final MobileKeysCallback callbackWrapper = new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {
                callback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public void handleMobileKeysTransactionFailed(@NonNull MobileKeysException exception) {
                callback.handleMobileKeysTransactionFailed(exception);
            }
        };
        mobileKeys.applicationStartup(callbackWrapper, properties);
    }

    @Override
    public void endpointSetup(@NonNull final MobileKeysCallback callback,
                              @NonNull final String activationCode,
                              @NonNull final ApplicationProperty... applicationProperties) {
        Log.d(TAG, "endpointSetup() called with: callback = [" + callback +
                "], activationCode = [" + activationCode + "], applicationProperties = [" +
                applicationProperties + "]");
        // Both timed events start before the request, so whichever outcome arrives is measured
        // from this point. These calls use the singleton's static event manager, so
        // OrigoMobileKeysApi.initialize must have run first.
        OrigoMobileKeysApi.getInstance()
                .initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION);
        OrigoMobileKeysApi.getInstance()
                .initializeTimedEvent(StatisticsEvent.EventType.PERSONALIZATION_FAILED);
        final MobileKeysCallback callbackWrapper = new MobileKeysCallback() {
            @Override
            public void handleMobileKeysTransactionCompleted() {

                // Statistics are recorded before the caller is notified. The singleton sets the
                // environment from this wrapper's endpoint info, stores the activation code and
                // sends a setup-success event.
                OrigoMobileKeysApi.getInstance()
                        .handleMobileKeysTransactionCompleted(OrigoMobileKeys.this, activationCode);
                callback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public void handleMobileKeysTransactionFailed(@NonNull MobileKeysException exception) {
                // The failure is sent as a network event carrying the activation code and the
                // exception; the caller receives the same exception object afterwards.
                OrigoMobileKeysApi.getInstance()
                        .handleMobileKeysTransactionFailed(activationCode, exception);
                callback.handleMobileKeysTransactionFailed(exception);
            }
        };
        mobileKeys.endpointSetup(callbackWrapper, activationCode, applicationProperties);
    }

    @Override
    public void endpointUpdate(@NonNull final MobileKeysCallback callback) {
        Log.d(TAG, "endpointUpdate() called with: callback = [" + callback + "]");
        final MobileKeysProgressCallback callbackWrapper = new MobileKeysProgressCallback() {

            // These counters belong to this one anonymous callback, so each endpointUpdate call
            // counts from zero and separate updates never mix their totals.
            int issued = 0;
            int revoked = 0;
            int updated = 0;
            boolean terminated = false;

            @Override
            public void handleMobileKeysTransactionProgress(@NonNull ProgressEvent progressEvent) {
                // Progress types other than the four listed leave the counters unchanged but are
                // still forwarded below.
                switch (progressEvent.progressType()) {
                    case MOBILE_KEY_ISSUE:
                        issued++;
                        break;
                    case MOBILE_KEY_REVOKE:
                        revoked++;
                        break;
                    case MOBILE_KEY_UPDATE:
                        updated++;
                        break;
                    case ENDPOINT_TEARDOWN:
                        terminated = true;
                        break;
                }

                // Only callers whose callback also implements MobileKeysProgressCallback receive
                // progress events; a plain MobileKeysCallback sees only completion or failure.
                if (callback instanceof MobileKeysProgressCallback) {
                    MobileKeysProgressCallback progressCallback =
                            (MobileKeysProgressCallback) callback;
                    progressCallback.handleMobileKeysTransactionProgress(progressEvent);
                }
            }

            @Override
            public void handleMobileKeysTransactionCompleted() {

                // Example: two issue events and one revoke event give "Keys changed", then "Key
                // issued" twice and "Key revoked" once, with no "Endpoint terminated".
                if (issued > 0 || revoked > 0 || updated > 0 || terminated) {
                    Log.d(TAG, "Keys changed");
                }
                for (int i = 0; i < issued; i++) {
                    Log.d(TAG, "Key issued");
                }
                for (int i = 0; i < revoked; i++) {
                    Log.d(TAG, "Key revoked");
                }
                for (int i = 0; i < updated; i++) {
                    Log.d(TAG, "Key updated");
                }
                if (terminated) {
                    Log.d(TAG, "Endpoint terminated");
                }

                callback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public void handleMobileKeysTransactionFailed(@NonNull MobileKeysException exception) {
                // A corrupt vault adds a log line only; the exception is forwarded unchanged in
                // every case.
                if (exception.getErrorCode() == MobileKeysApiErrorCode.VAULT_CORRUPT) {
                    Log.d(TAG, "Vault corrupt");
                }
                callback.handleMobileKeysTransactionFailed(exception);
            }
        };
        mobileKeys.endpointUpdate(callbackWrapper);
    }

    @Override
    public void unregisterEndpoint(@NonNull final MobileKeysCallback mobileKeysCallback) {

        Log.d(TAG, "unregisterEndpoint() called with: mobileKeysCallback = [" + mobileKeysCallback +
                "]");
        // Uses the same progress filtering as endpointUpdate and adds a log line for each outcome;
        // the SDK always receives this wrapper and never the caller's callback itself.
        final MobileKeysProgressCallback progressCallback = new MobileKeysProgressCallback() {
            @Override
            public void handleMobileKeysTransactionProgress(@NonNull ProgressEvent progressEvent) {
                if (mobileKeysCallback instanceof MobileKeysProgressCallback) {
                    Log.d(TAG, "Unregister progress callback");
                    MobileKeysProgressCallback progressCallback =
                            (MobileKeysProgressCallback) mobileKeysCallback;
                    progressCallback.handleMobileKeysTransactionProgress(progressEvent);
                }
            }

            @Override
            public void handleMobileKeysTransactionCompleted() {

                Log.d(TAG, "Unregister completed");
                mobileKeysCallback.handleMobileKeysTransactionCompleted();
            }

            @Override
            public void handleMobileKeysTransactionFailed(@NonNull MobileKeysException exception) {
                Log.d(TAG, "Unregister failed", exception);
                mobileKeysCallback.handleMobileKeysTransactionFailed(exception);
            }
        };
        mobileKeys.unregisterEndpoint(progressCallback);
    }

    @Override
    public boolean isEndpointSetupComplete() throws OrigoMobileKeysException {
        Log.d(TAG, "isEndpointSetupComplete() called");
        try {
            return mobileKeys.isEndpointSetupComplete();
        } catch (MobileKeysException e) {
            // The SDK exception is replaced by an OrigoMobileKeysException built from its error
            // code alone, so the original message and cause do not reach the caller.
            throw new OrigoMobileKeysException(e.getErrorCode());
        }
    }

    @NonNull
    @Override
    public Session openSeosAccessApiSession(@NonNull SessionParameters sessionParameters) throws MobileKeysException {
        Log.d(TAG, "openSeosAccessApiSession() called with: sessionParameters = [" +
                sessionParameters + "]");
        // Here and in the methods below, SDK exceptions pass to the caller unchanged, unlike in
        // isEndpointSetupComplete.
        return mobileKeys.openSeosAccessApiSession(sessionParameters);

    }

    @NonNull
    @Override
    public ReaderSession openReaderSession() throws MobileKeysException {
        Log.d(TAG, "openReaderSession() called");
        return mobileKeys.openReaderSession();
    }

    @Override
    public void scheduleReadback() {
        Log.d(TAG, "scheduleReadback() called");
        // No callback is involved, so the wrapper cannot observe when the readback runs or whether
        // it succeeds.
        mobileKeys.scheduleReadback();
    }

    @NonNull
    @Override
    public List<MobileKey> listMobileKeys() throws MobileKeysException {
        Log.d(TAG, "listMobileKeys() called");
        return mobileKeys.listMobileKeys();
    }

    @NonNull
    @Override
    public EndpointInfo getEndpointInfo() throws MobileKeysException {
        Log.d(TAG, "getEndpointInfo() called");
        return mobileKeys.getEndpointInfo();
    }

    @Override
    public String generateOtp(@NonNull MobileKey mobileKey) throws MobileKeysException {
        Log.d(TAG, "generateOtp() called with: mobileKey = [" + mobileKey + "]");
        // The key object is passed through as given, so it must come from the same wrapped
        // instance, for example from listMobileKeys.
        return mobileKeys.generateOtp(mobileKey);
    }

    @Override
    public long getOtpCounter(@NonNull MobileKey mobileKey) throws MobileKeysException {
        Log.d(TAG, "getOtpCounter() called with: mobileKey = [" + mobileKey + "]");
        return mobileKeys.getOtpCounter(mobileKey);
    }

    @Override
    public void activateKey(@NonNull MobileKey mobileKey) throws MobileKeysException {
        Log.d(TAG, "activateKey() called with: mobileKey = [" + mobileKey + "]");
        mobileKeys.activateKey(mobileKey);
    }

    @Override
    public void deactivateKey(@NonNull MobileKey mobileKey) throws MobileKeysException {
        Log.d(TAG, "deactivateKey() called with: mobileKey = [" + mobileKey + "]");
        mobileKeys.deactivateKey(mobileKey);
    }

    @Override
    public void addListener(@NonNull MobileKeysListener mobileKeysListener) {
        Log.d(TAG, "addListener() called with: mobileKeysListener = [" + mobileKeysListener + "]");
        // The listener is registered on the wrapped instance directly, so its events come from the
        // SDK without passing through this wrapper.
        mobileKeys.addListener(mobileKeysListener);
    }

    @Override
    public void removeListener(@NonNull MobileKeysListener mobileKeysListener) {
        Log.d(TAG, "removeListener() called with: mobileKeysListener = [" + mobileKeysListener + "]");
        // Removal also goes to the wrapped instance, so it matches listeners added through
        // addListener here.
        mobileKeys.removeListener(mobileKeysListener);
    }

}
