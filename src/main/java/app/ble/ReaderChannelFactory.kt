/*
 * Supplies KeySyncer instances that all share one AppletCallback and differ in the credential
 * sources they are given.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class ReaderChannelFactory(private val appContext: Context, private val appletCallback: AppletCallback) : ChannelFactory {
    /**
     * This flow needs only the application context, which it uses to build a CredentialStore and
     * an AuthStateChecker as sources.
     */
    override fun createAuthFlow(): KeySyncer {
        return KeySyncer(
            listOf<CredentialSource>(
                CredentialStore(appContext),
                AuthStateChecker(appContext)
            ),
            appletCallback
        )
    }

    /**
     * Of these parameters, only settings and callback reach the KeySyncer, with a single
     * ConnectionChecker as its source.
     */
    override fun createAuthFlow(
        callback: MobileKeysCallback,
        httpClient: HttpClient,
        context: SessionContext,
        settings: SettingsStore,
        pendingRequests: Queue<PendingRequest>,
        applicationProperties: List<ApplicationProperty>
    ): KeySyncer {
        return KeySyncer(listOf(ConnectionChecker(settings)), appletCallback, callback)
    }
}
