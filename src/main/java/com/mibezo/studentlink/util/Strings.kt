/*
 * Adds a String check that is true for empty or whitespace-only text.
 */
package com.mibezo.studentlink.util

fun String.isEmptyOrBlank(): Boolean {
    return this.isEmpty() || this.isBlank()
}
