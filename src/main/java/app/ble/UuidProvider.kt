package app.ble

import decoding.NameDecoder
import java.lang.reflect.InvocationTargetException
import java.util.UUID

object UuidProvider : () -> String {
    override fun invoke(): String {
        // Static UUID method looked up by a name decoded at runtime
        val method = UUID::class.java.getMethod(NameDecoder.decodeTriple("", ')', '_', '\u0003'))
        val result = try {
            method.invoke(null)
        } catch (e: InvocationTargetException) {
            throw e.cause!!
        }
        return (result as UUID).toString()
    }
}
