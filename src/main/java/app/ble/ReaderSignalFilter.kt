/*
 * Supplies the readers a device cache stores. Each new device ID becomes a ConcreteReader named
 * from its profile config and given its own signal filter, while refreshing returns the existing
 * instance unchanged.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * DeviceCache subclass that wraps devices with signal filtering
 * using a SignalFilterCreator.
 */
public class ReaderSignalFilter(
    scanConfig: ScanCallbacks,
    taskExecutor: TaskExecutor,
    changeListener: ScanListener,
    callbacks: DeviceEventListener,
    private val filterCreator: SignalFilterCreator
) : DeviceCache<ConcreteReader>(scanConfig, taskExecutor, changeListener, callbacks) {

    override fun refreshDevice(device: ConcreteReader): ConcreteReader = device

    override fun createDevice(deviceId: String, config: ProfileConfig): ConcreteReader {
        return ConcreteReader(
            deviceId, config.getName(),
            config,
            filterCreator.createFilter(deviceId)
        )
    }
}
