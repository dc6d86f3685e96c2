/*
 * Prepares the opening controller on the given context. It creates an advertiser, wraps the found
 * mobile keys' applet callback in a connection session, and creates a GATT server that starts
 * after a delay.
 */
package app.ble

import android.content.Context

internal class SessionStarter(
    private val service: BleOpeningController,
    private val context: Context,
) : Runnable {
    override fun run() {
        service.context = context
        service.advertiser = BleAdvertiserFactory.createAdvertiser(
            context,
            service.taskScheduler as TaskExecutor,
            BleOpeningController.defaultHelper,
            service
        )
        // Throws if no BLE mobile keys are found.
        service.findBleMobileKeys()!!.appletCallback.also {
            service.transport = ConnectionSession(it)
        }
        service.controller = service.gattServerFactory.createGattServer(
            service.taskScheduler as TaskExecutor,
            context,
            service,
            BleOpeningController.defaultHelper
        ).also { it.startDelayed() }
    }
}
