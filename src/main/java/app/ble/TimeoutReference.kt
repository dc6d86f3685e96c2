package app.ble

import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReference
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KDeclarationContainer

internal class TimeoutReference(deviceCache: DeviceCache) :
    FunctionReference(1, deviceCache), Function1<Any?, Unit> {

    override fun getOwner(): KDeclarationContainer = Reflection.getOrCreateKotlinClass(DeviceCache::class.java)

    override val name: String
        get() = StringDecoder.decode("", '\u0098', '\u0004')

    override fun getSignature(): String = StringDecoder.decode("", '6', '\u0003')

    override fun invoke(p1: Any?) = handleTimestamp((p1 as Number).toLong())

    fun handleTimestamp(now: Long) = (receiver as DeviceCache).removeStaleDevices(now)
}
