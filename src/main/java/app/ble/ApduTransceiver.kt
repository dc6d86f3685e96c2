/*
 * Runs one reader session over a Seos resource: each command read from the resource is processed
 * by a session, and the response is written back. The resource and the session are registered in a
 * scope that closes both when the call ends, whether it returns or throws. The call returns true
 * when reading ends, or false after a resource failure is reported to the host's delegate as an
 * unknown status.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.SeosResource
import com.assaabloy.mobilekeys.api.SeosResourceException
import com.assaabloy.mobilekeys.api.session.ReaderSession
import com.assaabloy.seos.access.apdu.ApduCommand
import com.assaabloy.seos.access.apdu.StatusWord

internal object ApduTransceiver {

    @Suppress("NestedBlockDepth")
    @JvmStatic
    fun runSession(keys: MobileKeys, host: ReaderSessionHost, resource: SeosResource) =
        CloseableScope().use { scope ->
            scope.register(resource)
            val session = scope.register(createSession(keys, host))
            resource.open()
            try {
                // generateSequence stops at the first null read, which ends the exchange.
                generateSequence(ResourceReader(resource)).forEach {
                    resource.write(session.process(it as ApduCommand))
                }
                true
            } catch (e: SeosResourceException) {
                host.logger
                host.mapToReaderStatus(StatusWord.UNKNOWN)?.let {
                    host.delegate.post(it)
                }
                false
            }
        }

    @JvmStatic
    fun createSession(keys: MobileKeys, host: ReaderSessionHost): ReaderSession =
        SeosReaderSession(keys, host)
}
