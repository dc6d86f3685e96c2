package app.ble

import com.assaabloy.mobilekeys.api.ble.SignalFilterCreator

/**
 * DeviceCache subclass that wraps devices with signal filtering
 * using a SignalFilterCreator.
 */
public class ReaderSignalFilter(
    context: ScanCallbacks,
    uuidPairs: TaskExecutor,
    taskExecutor: ScanListener,
    connectionSettings: DeviceEventListener,
    private val filterCreator: SignalFilterCreator
) : DeviceCache<ConcreteReader>(context, uuidPairs, taskExecutor, connectionSettings) {

    override fun refreshDevice(device: ConcreteReader): ConcreteReader = device

    override fun createDevice(deviceId: String, config: ProfileConfig): ConcreteReader {
        return ConcreteReader(
            deviceId, config.getName(),
            config,
            filterCreator.createFilter(deviceId)
        )
    }
}
