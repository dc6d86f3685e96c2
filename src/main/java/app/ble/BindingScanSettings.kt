package app.ble

/**
 * The scan settings a [ReaderBinding] keeps beside its trigger and reader.
 */
class BindingScanSettings
