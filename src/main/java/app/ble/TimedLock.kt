/*
 * Lets one caller at a time hold a lock, with an optional cooldown after release during which
 * nobody can acquire it.
 */
package app.ble

internal class TimedLock {

    private var lockUntil = 0L

    private var holder: Any? = null

    private var acquiredAt = 0L

    @Synchronized
    fun tryAcquire(caller: Any): Boolean {
        val now = Clock.now()
        // Acquiring needs both no holder and an elapsed cooldown; for example, releaseAfter(c,
        // 500) at time 1000 blocks acquisition until 1500.
        return if (holder == null && now >= lockUntil) {
            holder = caller
            acquiredAt = now
            true
        } else {
            if (holder != null) checkNotExpired(now)
            false
        }
    }

    // The current holder may keep the lock for at most 20 seconds
    private fun checkNotExpired(now: Long) {
        if (now > acquiredAt + 20000L) throw IllegalStateException()
    }

    @Synchronized
    fun releaseAfter(caller: Any, delay: Long = 0) =
        if (holder !== caller) false else {
            lockUntil = Clock.now() + delay
            holder = null
            true
        }

    fun isOwnedBy(caller: Any) = holder === caller

    fun release(caller: Any) = releaseAfter(caller)
}
