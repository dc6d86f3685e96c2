/*
 * Small guard helpers: each checks a value or condition and either returns it or calls the given
 * error lambda, whose Nothing return type means it must throw or never return. Others compare two
 * values, test membership or wrap a resource scope.
 */
package app.ble

fun requireTrue(input: Boolean, error: () -> Nothing): Boolean =
	if (input == true) input else error()

fun <T, U : T> ifEqual(x: T, y: U, then: (t: U) -> Unit): Unit =
	if (x == y) then(x as U) else Unit

fun CharSequence?.isNullOrEmpty(): Boolean =
	this == null || this.isEmpty()

fun <T : Any> requireMatching(
          value  : T?,
          filter : (T) -> Boolean = { true },
          error  : () -> Nothing
         ): T =
	if (value == null || !filter(value)) 
     error() 
  else value

fun <T> T?.requireMatchingDefault(
          filter: (T) -> Boolean = { true },
          error : () -> Nothing): T
  where T: Any =
	if (this == null || !filter(this)) error() else this

/**
 * A Boolean fails only when false; any other value fails when it is null or not of type T.
 */
inline fun <reified T : Any> T?.requireNotFalse(error: () -> Nothing): T =
	when (this) {
		is Boolean -> if (this == false) error() else this as T
		else -> if (this !is T) error() else this
	}

fun <T : Any> T?.requireSatisfies(
	predicate: T.() -> Boolean,
	error    : () -> Nothing
): T = if (this == null || !predicate(this)) error() else this

fun Any?.isNotNull(): Boolean = this != null

fun <T> singletonList(item: T): Iterable<T> = listOf(item)

/**
 * use closes the scope after the block returns or throws, and passes the block's result back.
 */
inline fun <R> useResource(block: CloseableScope.() -> R): R =
	CloseableScope().use { it.block() }

fun <T : Any> T?.requireSatisfied(predicate: T.() -> Boolean, error: () -> Nothing): T =
	if (this == null || !predicate(this)) error() else this

fun requireCondition(predicate: () -> Boolean, error: () -> Nothing): Boolean =
	predicate().also { if (!it) error() }

fun Any.simpleClassName(): String =
	this::class.java.simpleName ?: HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00f9', '\u0005')

inline fun Any?.isNull(): Boolean =
	this === null

fun <T : Any, U : Any> pairIfMatching(
	first    : T?,
	second   : U?,
	predicate: (T, U) -> Boolean = { _, _ -> true },
	error    : () -> Nothing
): Pair<T, U> {
	// Both values must be non-null and pass the predicate; the default predicate accepts any pair,
	// so only a null fails.
	return if (first == null || second == null || !predicate(first, second)) {
		error()
	} else {
		Pair(first, second)
	}
}

inline fun <reified T : Any> reifiedSimpleName(): String =
	T::class.java.simpleName ?: HiddenStringDecoder.b043Bлл043Bл043Bл("", 'M', '\u0001')

inline fun <T> T.isOneOf(vararg options: T): Boolean =
	options.contains(this)

fun <T : Any, U : Any> pairIfSatisfied(
	first    : T?,
	second   : U?,
	predicate: (T, U) -> Boolean,
	error    : () -> Nothing
): Pair<T, U> {
	return if (first == null || second == null || !predicate(first, second)) {
		error()
	} else {
		Pair(first, second)
	}
}

fun <T, U : T> ifNotEqual(x: T, y: U, then: (T) -> Unit): Unit {
    // then runs only when x and y differ by equals; equal values do nothing.
    return if (x != y) then(x) else {}
}

/**
 * generateSequence calls initial for each element and stops at the first null, so next runs on
 * each value until initial returns null; an initial that never returns null loops forever.
 */
inline fun <T : Any> forEachSequence(crossinline initial: () -> T?, next: T.() -> Unit): Unit =
	generateSequence { initial() }.forEach { next(it) }
