/*
 * Wraps a reader and URI as a no-argument function that opens that reader synchronously when
 * invoked.
 */
package app.ble

import android.net.Uri

class OpenNetworkReaderAction(
    val reader: NetworkReader, val uri: Uri
) : () -> Unit {

    fun openNetworkReader() {
        reader.openNetworkReaderSynchronous(uri)
    }

    override fun invoke() {
        openNetworkReader()
    }
}
