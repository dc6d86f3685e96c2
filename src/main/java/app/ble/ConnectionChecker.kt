/*
 * Decides from the stored settings alone whether credentials are needed. It throws ApiException
 * with ENDPOINT_ERROR unless an access token is present and the app is registered, and otherwise
 * reports NOT_REQUIRED.
 */
package app.ble

import com.assaabloy.mobilekeys.api.internal.InternalErrorCode
import com.assaabloy.mobilekeys.api.internal.util.ApiException
import org.slf4j.Logger
import org.slf4j.LoggerFactory

class ConnectionChecker(private val localConfig: SettingsStore) : CredentialSource {
    private val logger: Logger = LoggerFactory.getLogger(ConnectionChecker::class.java)!!

    @Throws(ApiException::class)
    override fun resolveStatus(): CredentialSource.Status {
        // Both conditions must hold, and if either one fails the method throws.
        if (this.localConfig.getAccessToken() == null || !this.localConfig.isRegistered()) {
            throw ApiException(InternalErrorCode.ENDPOINT_ERROR)
        }
        return CredentialSource.Status.NOT_REQUIRED
    }
}
