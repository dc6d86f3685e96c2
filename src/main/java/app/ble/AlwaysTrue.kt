/*
 * A two-argument predicate that ignores both arguments and always returns true.
 */
package app.ble

internal val alwaysTrue: (Any?, Any?) -> Boolean = { _, _ -> true }
