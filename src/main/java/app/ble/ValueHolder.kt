/*
 * A mutable box for a possibly null value; of() hands out one shared empty instance with an
 * unchecked cast, so a write through it is seen by every caller.
 */
package app.ble

import kotlin.jvm.JvmStatic

class ValueHolder<T> private constructor() {
    var value: T? = null

    constructor(value: T) : this() {
        this.value = value
    }

    companion object {
        private val EMPTY: ValueHolder<Any> = ValueHolder<Any>()

        @JvmStatic
        fun <T> of() = EMPTY as ValueHolder<T>

    }
}
