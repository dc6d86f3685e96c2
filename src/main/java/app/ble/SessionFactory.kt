package app.ble

import com.assaabloy.mobilekeys.api.MobileKeys
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

class SessionFactory(private val keys: MobileKeys) : Lambda<ApduChannel>(0), Function0<ApduChannel> {

    override fun invoke() = ApduChannel(keys).also { it.openSession() }
}
