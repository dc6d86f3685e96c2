package app.ble

/**
 * What an opening that may only go over the network does when it can't.
 */
fun interface BleFallbackAction {
    fun run()
}
