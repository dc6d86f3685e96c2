package app.ble

/** Lets through only the events the statistics server accepts. */
interface EventFilter {
    /** [event] when the server accepts its kind, else null. */
    fun isApproved(event: SdkEvent): SdkEvent?
}
