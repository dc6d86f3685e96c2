/*
 * Throwable handler whose invoke only reads EventTracker.logger and returns.
 */
package app.ble

object ErrorLogger : Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        EventTracker.logger
    }
}
