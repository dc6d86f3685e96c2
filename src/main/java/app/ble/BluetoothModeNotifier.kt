/*
 * Forwards Bluetooth mode events to at most one listener at a time: setting a listener replaces
 * the previous one, and events raised while none is set are dropped without effect.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.BluetoothMode

open class BluetoothModeNotifier {

    private var listener: ModeListener? = null

    fun setListener(listener: ModeListener) {
        this.listener = listener
    }

    fun clearListener() {
        this.listener = null
    }

    fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode) {
        listener?.onModeChanged(oldMode, newMode)
    }

    fun notifyUnavailable() {
        listener?.onUnavailable()
    }

    /**
     * Base callback pair; Listener adds mode-start events, which this class does not invoke
     * itself.
     */
    interface ModeListener {
        fun onUnavailable()
        fun onModeChanged(oldMode: BluetoothMode, newMode: BluetoothMode)
    }

    /** The BLE mode controller's side: the mode changes it acts on. */
    interface Listener : ModeListener {
        fun onDualModeStart()
        fun onCentralModeStart()
        fun onPeripheralIdle()
        fun onDualModeEnabled()
        fun onDeviceDetached()
    }
}
