package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.ApplicationProperty
import com.assaabloy.mobilekeys.api.MobileKeysCallback
import java.util.Queue

class ReaderChannelFactory(private val appContext: Context, private val cfg: AppletCallback) : ChannelFactory {
    override fun createAuthFlow(): AuthFlow {
        return AuthFlow(
            listOf<AuthStatusProvider>(
                ContextStatusCheck(appContext),
                DeviceStatusCheck(appContext),
                SystemStatusCheck(appContext)
            ),
            cfg
        )
    }

    override fun createAuthFlow(
        callback: MobileKeysCallback,
        httpClient: HttpClient,
        context: SessionContext,
        localConfig: SettingsStore,
        userConfig: Queue<ChannelKey>,
        keyStore: List<ApplicationProperty>
    ): AuthFlow {
        return AuthFlow(listOf(ConnectionChecker(localConfig)), cfg, callback)
    }
}
