/*
 * Helpers that name loggers after a class, optionally tagged with an instance's identity hash
 * written as eight hex digits.
 */
package app.ble

import org.slf4j.Logger
import org.slf4j.LoggerFactory

fun <T> T.identityHashString(): String =
	System.identityHashCode(this).toPaddedHex()

inline val <reified T : Any> T.logger: Logger
	get() = LoggerFactory.getLogger(T::class.java)!!

fun Int.toPaddedHex(): String =
	(this.toLong() and 0xffffffffL).toString(16).padStart(8, '0')

inline val <reified T : Any> T.identityLogger: Logger
	get() = LoggerFactory.getLogger("${T::class.java.simpleName ?: HiddenStringDecoder.b043B043Bл043Bл043Bл("", '#', '\u00fc', '\u0002')}-${this.identityHashString()}")
