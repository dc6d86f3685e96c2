package app.ble

/**
 * Returns true for cache entries whose device has expired at [currentTime],
 * after updating the cache's connectable count and notifying its listeners.
 */
class ExpiredEntryFilter(
    val cache: DeviceCache,
    val currentTime: Long
) : (Map.Entry<*, *>) -> Boolean {

    override fun invoke(entry: Map.Entry<*, *>): Boolean {
        val device = entry.value as BleDevice2
        if (currentTime <= device.timing().expiryMillis()) return false

        cache.getLogger()
        val advertisement = device.scan().advertisement()
        if (advertisement.isConnectable()) {
            cache.setActiveCount(cache.getActiveCount() - 1)
            if (cache.getActiveCount() <= 0) {
                cache.getLogger()
                cache.getCallbacks().onCacheEmpty()
            }
        }
        val refreshed = cache.refreshDevice(device)
        cache.getChangeListener().notifyChanged(refreshed)
        return true
    }
}
