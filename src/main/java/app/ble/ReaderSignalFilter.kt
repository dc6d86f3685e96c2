package app.ble

import com.assaabloy.mobilekeys.api.ble.Reader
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
) : DeviceCache<Reader>(context, uuidPairs, taskExecutor, connectionSettings) {

    override fun unwrap(device: Reader): Reader {
        val concreteReader = device as ConcreteReader
        return concreteReader.getDelegate() as Reader
    }

    override fun createDevice(deviceId: String, config: ProfileConfig): ConcreteReader {
        return ConcreteReader(
            deviceId, config.getDeviceName(),
            config,
            filterCreator.createFilter(deviceId)
        )
    }
}
