package app.ble

import com.assaabloy.mobilekeys.api.ble.Device

/** The last device that connected to the phone's GATT server. */
object DeviceRegistry {
    @Volatile
    var lastDevice: Device? = null
        private set

    @JvmStatic
    fun register(device: Device?) {
        lastDevice = device
    }
}
