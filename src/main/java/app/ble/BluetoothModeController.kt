/*
 * Keeps the central and peripheral BLE controllers in step with the BluetoothMode that the scan
 * configuration reports. It reacts to notifier callbacks and mode changes. initControllers creates
 * the controllers for each side of a mode, so any start, stop or callback that touches a side
 * needs that side created first. A general mode change stops the old mode, then refreshes the
 * controllers and reapplies the mode. Switches between CENTRAL and DUAL take shorter paths.
 */
package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.mobilekeys.api.ble.BluetoothMode
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

class BluetoothModeController(
    private val context: Context,
    private val scanConfiguration: ScanConfiguration,
    private val configStore: ConfigStore,
    private val mobileKeys: MobileKeys
) : BluetoothModeNotifier.Listener, DeviceEventListener {

    /**
     * Only initControllers sets this, for a mode with a peripheral side; reading it before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var peripheralController: BleOpeningController
    private lateinit var centralController: CentralController

    /**
     * The scan configuration is read on every access, so each check sees the mode as it is at call
     * time.
     */
    private val currentMode: BluetoothMode
        get() = scanConfiguration.bluetoothMode()

    // ── Modes ─────────────────────────────────────────────────────

    fun releaseMode(mode: BluetoothMode) {
        // The two sides are handled separately, so a mode with both flags runs both branches.
        if (mode.central) {
            centralController.release(context, scanConfiguration)
        }
        if (mode.peripheral) {
            // Peripheral scanning restarts here only for exactly PERIPHERAL; other modes with a
            // peripheral side skip it.
            if (mode == BluetoothMode.PERIPHERAL) {
                peripheralController.startScan(context)
            }
        }
    }

    fun initControllers(mode: BluetoothMode) {
        if (mode.central) {
            centralController = createCentralController(configStore, mobileKeys)
        }
        if (mode.peripheral) {
            peripheralController = createPeripheralController(configStore, mobileKeys)
        }
    }

    // ── Mode actions ──────────────────────────────────────────────

    override fun onDualModeStart() {
        // This compares by equality rather than the peripheral flag, so it acts only in DUAL.
        if (currentMode == BluetoothMode.DUAL) peripheralController.scheduleDisconnect()
    }

    override fun onCentralModeStart() {
        if (currentMode.central) centralController.onModeStart()
    }

    override fun onPeripheralIdle() {
    }

    override fun onUnavailable() {
    }

    // ── Factories ─────────────────────────────────────────────────

    fun createPeripheralController(
        configStore: ConfigStore,
        mobileKeys: MobileKeys
    ) = BleOpeningController(
        configStore,
        GattServerFactory(),
        ProtocolFactory(false),
        ApduChannel(mobileKeys)
    )

    override fun onDualModeEnabled() {
        if (currentMode == BluetoothMode.DUAL) {
            peripheralController.startScan(context)
            peripheralController.scheduleOpening()
        }
    }

    fun reapplyMode() = applyMode(currentMode)

    // ── Mode transitions ──────────────────────────────────────────

    fun refreshMode() {
        // Controllers are built first because releaseMode calls methods on them.
        initControllers(currentMode)
        releaseMode(currentMode)
    }

    override fun onModeChanged(old: BluetoothMode, new: BluetoothMode) {
        // Repeated notices of the same mode do nothing.
        if (old == new) return

        // Entering dual mode from central: only the peripheral side has to come up
        if (old == BluetoothMode.CENTRAL && new == BluetoothMode.DUAL) {
            // Only the peripheral controller is created; the existing central controller stays as
            // it is.
            initControllers(BluetoothMode.PERIPHERAL)
            configStore.post { onDeviceDetached() }
            return
        }
        // Leaving dual mode for central: stop the peripheral side, keep the listener
        if (old == BluetoothMode.DUAL && new == BluetoothMode.CENTRAL) {
            // Passing false keeps the listener registered, and only the peripheral side stops.
            stopMode(BluetoothMode.PERIPHERAL, false)
            return
        }

        // For PERIPHERAL to CENTRAL, this stops the peripheral side and clears the listener.
        // refreshMode then builds controllers for CENTRAL, and reapplyMode registers the listener
        // again and starts the central controller.
        stopMode(old)
        refreshMode()
        reapplyMode()
    }

    override fun onDeviceDetached() {
    }

    fun createCentralController(
        configStore: ConfigStore,
        mobileKeys: MobileKeys
    ) = CentralController(
        configStore,
        this,
        BleScannerFactory(),
        GattClientFactory(),
        ProtocolFactory(false),
        ApduChannel(mobileKeys)
    )

    // ── Apply / Stop ─────────────────────────────────────────────

    fun applyMode(mode: BluetoothMode = currentMode, enableListener: Boolean = true) {
        if (enableListener)
            scanConfiguration.setListener(this)
        // A mode with a central side starts only the central controller; otherwise only a
        // peripheral opening is scheduled.
        if (mode.central) {
            centralController.start()
        } else {
            peripheralController.scheduleOpening()
        }
    }

    fun stopMode(mode: BluetoothMode = currentMode, disableListener: Boolean = true) {
        if (disableListener)
            scanConfiguration.clearListener()
        if (mode.central) {
            centralController.stop()
        }
        if (mode.peripheral) {
            peripheralController.scheduleDisconnect()
        }
    }
}
