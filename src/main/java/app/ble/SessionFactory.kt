/*
 * Produces a new ApduChannel on each call and opens its session before returning it.
 */
package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys

class SessionFactory(private val keys: MobileKeys) : () -> ApduChannel {

    override fun invoke() = ApduChannel(keys).also { it.openSession() }
}
