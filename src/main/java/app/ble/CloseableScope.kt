/*
 * Collects Closeable objects so that one close call closes them all as a group.
 */
package app.ble

import java.io.Closeable

class CloseableScope : Closeable {
    private val closeables = mutableListOf<Closeable>()

    /**
     * Returns its argument unchanged so a resource can be created and registered in one
     * expression.
     */
    fun <T: Closeable> register(closeable: T): T {
        closeables.add(closeable)
        return closeable
    }

    // Closes in reverse registration order and rethrows the first failure.
    override fun close() {
        // The list is not cleared, so a second close closes every resource again.
        if (closeables.isNotEmpty()) {
            closeables
                .foldRight<Closeable, Throwable?>(null) { closeable, throwable ->
                    try {
                        closeable.close()
                        throwable
                    } catch (e: Throwable) {
                        // Only the earliest caught failure is kept; later ones are dropped rather
                        // than attached as suppressed.
                        throwable ?: e
                    }
                }?.let { throw it }
        }
    }
}
