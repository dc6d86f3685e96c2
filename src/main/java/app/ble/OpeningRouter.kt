package app.ble

import android.content.Context

import com.assaabloy.mobilekeys.api.ble.NetworkTriggerHelper
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader

/**
 * Routes opening requests to either BLE or Network based on trigger conditions
 * and network availability.
 */
public object OpeningRouter {
    @JvmStatic
    public fun route(context: Context?, trigger: OpeningTrigger, openingType: OpeningType, reader: Reader,
            readerListener: ReaderListener, fallbackAction: BleFallbackAction?): Boolean {
        // If BLE-only mode, route immediately to BLE
        if (trigger.connectionMode === OpeningTrigger.ConnectionMode.BLE_ONLY) {
            return true
        }

        // Check network availability
        val networkAvailable = if (context != null) {
            NetworkTriggerHelper.isNetworkAvailable(context)
        } else {
            true  // No context = assume network available
        }

        if (!reader.isNetworkSupported() || !networkAvailable) {
            // No network - route to BLE if allowed
            if (trigger.connectionMode === OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
                fallbackAction?.run()
                return false
            }
            return true  // Route to BLE
        }

        // Network is available and supported
        if (trigger.networkCondition == null || trigger.networkCondition.shoudlUseNetwork(reader)) {
            readerListener.run(
                reader,
                openingType,
                if (!trigger.failedNetworkShouldFallbackToBle() ||
                    trigger.connectionMode === OpeningTrigger.ConnectionMode.NETWORK_ONLY) false else true
            )
            return false  // Routed to Network
        }

        // Network condition not met
        if (trigger.connectionMode === OpeningTrigger.ConnectionMode.NETWORK_ONLY) {
            fallbackAction?.run()
            return false
        }
        return true  // Route to BLE
    }
}
