package app.ble

import android.content.Context

internal class SessionStarter(
    private val service: BleOpeningController,
    private val context: Context,
) : Runnable {
    override fun run() {
        service.getLog()
        service.setContext(context)
        service.assignPendingCallback(
            GattConnectionFactory.Companion.create(
                context,
                service.getExecutor(),
                BleOpeningController.getDefaultHelper(),
                service
            ),
        )
        service.getBleKeys()!!.appletCallback().also {
            service.setTransport(ConnectionSession(it))
        }
        service.setController(
            service.getSessionStore().createConnection(
                service.getExecutor(),
                context,
                service,
                BleOpeningController.getDefaultHelper()
            ).also { it.startDelayed() }
        )
    }
}
