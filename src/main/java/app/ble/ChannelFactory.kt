package app.ble

import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

/**
 * Builds the [KeySyncer] runs: the startup migrations, or the endpoint gate before a call to the server.
 */
interface ChannelFactory {
    fun createAuthFlow(): KeySyncer

    fun createAuthFlow(
        callback: MobileKeysCallback,
        httpClient: HttpClient,
        context: SessionContext,
        settings: SettingsStore,
        pendingRequests: Queue<PendingRequest>,
        applicationProperties: List<ApplicationProperty>
    ): KeySyncer
}
