package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningStatus

/**
 * The reader's end of transmission: its first byte is the opening status (the order of
 * [OpeningStatus]), the rest the reader's status code. An empty one is a success.
 */
class EotFrame(data: ByteArray) {
    val status: OpeningStatus =
        if (data.isEmpty()) OpeningStatus.SUCCESS else OpeningStatus.values().getOrElse(data[0].toInt() and 0xFF) { OpeningStatus.REJECTED }

    val code: ByteArray = if (data.size > 1) data.copyOfRange(1, data.size) else ByteArray(0)

    override fun toString() = "$status ${code.toHexString()}"

    private fun ByteArray.toHexString() = joinToString("") { "%02X".format(it) }
}
