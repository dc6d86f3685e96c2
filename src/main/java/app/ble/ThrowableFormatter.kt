/*
 * Renders a throwable's stack trace, including its causes, into a string.
 */
package app.ble

import java.io.PrintWriter
import java.io.StringWriter

object ThrowableFormatter {
    fun stackTraceToString(t: Throwable): String {
        val stringWriter = StringWriter()
        t.printStackTrace(PrintWriter(stringWriter))
        return stringWriter.toString()
    }
}
