/*
 * Extension functions converting hex strings to byte arrays and back through HexUtils.
 */
package app.ble

import com.assaabloy.mobilekeys.common.tools.HexUtils

fun String.hexToBytes(): ByteArray {
    return HexUtils.toBytes(this)
}

fun ByteArray.bytesToHex(): String {
    return HexUtils.toHex(this)
}
