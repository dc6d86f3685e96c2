package app.ble

import com.assaabloy.mobilekeys.api.SeosResource
import kotlin.jvm.functions.Function0
import kotlin.jvm.internal.Lambda

internal class ResourceReader(private val resource: SeosResource) : Lambda<Any?>(0), Function0<Any?> {

    override fun invoke() = resource.read()
}
