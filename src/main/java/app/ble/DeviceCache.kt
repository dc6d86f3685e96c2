/*
 * Keeps scanned devices keyed by MAC address: a device is created on its first advertisement and
 * updated on later ones, and additions, updates and removals are reported to a ScanListener.
 * Cache-level transitions go to a DeviceEventListener. Subclasses supply createDevice and
 * refreshDevice, and the refreshed object is what listeners and callers receive. A count of
 * connectable devices drives the first-connectable and cache-empty callbacks. Stale entries are
 * purged by a cleanup timer that is scheduled when scanning stops and cancelled when it starts.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

abstract class DeviceCache<T : ScannedDevice>(
    scanConfig: ScanCallbacks,
    taskExecutor: TaskExecutor,
    changeListener: ScanListener,
    callbacks: DeviceEventListener
) {
    private val logger: Logger = LoggerFactory.getLogger(DeviceCache::class.java)
    private val devicesByAddress = mutableMapOf<String, T>()
    private val staleDeviceRemover = ElapsedTimeNotifier(devicesByAddress, ::removeStaleDevices)
    private val cleanupTimer = ScheduledCallback(taskExecutor, staleDeviceRemover, scanConfig.scanCleanupInterval())
    /**
     * Counts connectable devices. It rises only when a new connectable device is created, falls
     * when a stale one is purged, and is reset by clearDevices.
     */
    private var activeCount = 0
    private val scanConfig: ScanCallbacks
    private val callbacks: DeviceEventListener
    private val vendorDataParser: AdvertisementParser
    private val changeListener: ScanListener

    init {
        this.vendorDataParser = AdvertisementParser(scanConfig.defaultAdvertisementVendorData())
        this.scanConfig = scanConfig
        this.changeListener = changeListener
        this.callbacks = callbacks
    }

    abstract fun refreshDevice(device: T): T

    fun addOrUpdateDevice(advertisement: AdvertisementReport): T {
        // Captured before insertion, so onFirstDeviceAdded fires only for the advertisement that
        // fills an empty cache.
        val wasEmpty = devicesByAddress.isEmpty()
        val macAddress = advertisement.address
        val profileConfig = vendorDataParser.parseAdvertisement(advertisement.rawData)
        var newSession = false
        var becameConnectable = false
        var device: T? = devicesByAddress.get(macAddress)
        if (device == null) {
            device = createDevice(macAddress, profileConfig)
            val vendorData = device.advertisementData
            // Connectability is judged once, on the newly created device before update runs. The
            // first connectable device moves the count from 0 to 1 and triggers
            // onFirstConnectable; a second moves it to 2 and does not.
            if (vendorData.isConnectable && ++activeCount == 1) {
                becameConnectable = true
            }
            devicesByAddress.put(macAddress, device)
            newSession = true
        }

        device.update(advertisement, profileConfig, scanConfig.rssiSensitivity())
        if (wasEmpty) {
            callbacks.onFirstDeviceAdded()
        }

        if (becameConnectable) {
            callbacks.onFirstConnectable()
        }

        // Listeners and the caller get the object returned by refreshDevice, not necessarily the
        // cached instance.
        val refreshed = refreshDevice(device)
        if (newSession) {
            changeListener.onDeviceAdded(refreshed)
        } else {
            changeListener.onDeviceUpdated(refreshed)
        }

        return refreshed
    }

    abstract fun createDevice(address: String, profileConfig: ProfileConfig): T

    fun getDevices(): List<T> = sortedDevices

    fun findByAddress(address: String): T? {
        // A linear search that also matches devices whose address differs only in letter case,
        // which a plain map lookup would miss.
        return devicesByAddress.values.firstOrNull { it.address().equals(address, ignoreCase = true) }
    }

    private val sortedDevices: List<T>
        get() = synchronized(devicesByAddress) {
            // Builds a new sorted list on each read, taken while holding the map's monitor.
            devicesByAddress.values.sortedWith(PriorityComparator())
        }

    private fun hasDevices(): Boolean = devicesByAddress.isNotEmpty()

    open fun startScanning() {
        cleanupTimer.cancel()
    }

    open fun stopScanning() {
        cleanupTimer.cancel()
        // Cleanup is scheduled only after scanning stops; startScanning cancels it again.
        startCleanupTimer()
    }

    /**
     * No listener or callback is told about the dropped devices.
     */
    open fun clearDevices() {
        devicesByAddress.clear()
        activeCount = 0
    }

    private fun startCleanupTimer() {
        cleanupTimer.scheduleWithoutPayload()
    }

    fun removeStaleDevices(currentTimestamp: Long) {
        val wasNotEmpty = !devicesByAddress.isEmpty()
        // Example: with a scan timeout of 5000 and a currentTimestamp of 20000, devices last seen
        // at 15000 or later are kept, and earlier ones are removed.
        val expirationThreshold = currentTimestamp - scanConfig.scanTimeout()
        // Drops every device last seen before the threshold
        devicesByAddress.entries.removeAll { (_, device) ->
            if (device.lastScanTimeStamp() >= expirationThreshold) return@removeAll false
            // onCacheEmpty concerns connectable devices only: it fires when the count reaches
            // zero, even if non-connectable devices remain.
            if (device.advertisementData.isConnectable && --activeCount <= 0) {
                callbacks.onCacheEmpty()
            }
            changeListener.onDeviceRemoved(refreshDevice(device))
            true
        }
        // Fires only when this purge takes the cache from non-empty to empty.
        if (devicesByAddress.isEmpty() && wasNotEmpty) {
            callbacks.onAllDevicesRemoved()
        }
    }
}
