package app.ble

/**
 * Joins items with the receiver as the separator; passing null for transform falls back to
 * joinToString's default element conversion.
 */
@JvmOverloads
fun <T> CharSequence.joinWith(items: Iterable<T>, transform: ((T) -> String)? = { it.toString() }): String =
    items.joinToString(this, transform = transform)
