/*
 * Wraps the resource's read as a function, so each call returns the next read value.
 */
package app.ble

import com.assaabloy.mobilekeys.api.SeosResource

internal class ResourceReader(private val resource: SeosResource) : () -> Any? {

    override fun invoke() = resource.read()
}
