package app.ble

import android.net.Uri
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import java.util.concurrent.Executor
import java.util.concurrent.Executors

/**
 * Opens readers over the network, one at a time in the background.
 */
class NetworkReader(private val executor: Executor = Executors.newSingleThreadExecutor()) : NetworkReaderController {
    private val parameters = object : NetworkParameters {}

    override fun networkConfiguration(): NetworkParameters = parameters

    override fun openNetworkReader(reader: Uri) {
        executor.execute { OpenNetworkReaderAction(this, reader)() }
    }

    // Network openings join in a later issue.
    fun openNetworkReaderSynchronous(uri: Uri) {
        throw UnsupportedOperationException("Network openings have not joined the build")
    }
}
