/*
 * Wraps a block in a RunTask and starts it without returning it.
 */
package app.ble

internal fun runInBackground(block: () -> Unit) {
    RunTask(block).execute()
}
