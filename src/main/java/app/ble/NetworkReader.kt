package app.ble

import android.content.Context
import android.net.Uri
import com.assaabloy.mobilekeys.api.MobileKeysApi
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Opens readers over the network, one at a time in the background; the connection events of
 * each opening go out on the event bus.
 */
class NetworkReader @JvmOverloads constructor(
    context: Context,
    private val executor: Executor = Executors.newSingleThreadExecutor()
) : NetworkReaderController {
    private val appContext = context.applicationContext
    private val parameters = object : NetworkParameters {}

    override fun networkConfiguration(): NetworkParameters = parameters

    override fun openNetworkReader(reader: Uri) {
        executor.execute { OpenNetworkReaderAction(this, reader)() }
    }

    /** Runs the reader's commands through a reader session; true when the reader ended the exchange. */
    fun openNetworkReaderSynchronous(uri: Uri): Boolean =
        ApduTransceiver.runSession(
            MobileKeysApi.getInstance().mobileKeys,
            ReaderConnectionEvents(uri.toString(), ConnectionDelegate.from(appContext)),
            NetworkSeosResource(uri.toString())
        )
}
