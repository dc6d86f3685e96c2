/*
 * Drives the session that ProtocolFactory builds, as a reader would. Frames are written in,
 * answers are read back as frames, an end-of-transmission frame is sent, and the reader's first
 * data is waited for until it times out. The channel records each whole command and answers it,
 * and the listener records timeouts and the end-of-transmission bytes. Timers run on the main
 * looper, so they advance only when a test idles it. A last test checks that the GATT callback
 * relay posts a task even when discovery or an MTU change fails.
 */
package app.ble

import android.bluetooth.BluetoothGatt
import android.os.Handler
import android.os.Looper
import com.assaabloy.mobilekeys.api.ble.BleSessionReport
import com.assaabloy.mobilekeys.api.ble.Device
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A BLE session as the phone runs it with a reader: frames in, the keys' answer out, its waits. */
@RunWith(RobolectricTestRunner::class)
class BleSessionTest {
    /**
     * Each command the session hands to the channel after joining its frames; the first test
     * expects exactly one.
     */
    private val commands = mutableListOf<ByteArray>()
    private val timeouts = mutableListOf<TimeoutInfo>()
    /**
     * Stays null until the listener hears an end of transmission; the timeout test relies on this.
     */
    private var endOfTransmission: ByteArray? = null

    /** Answers each command with the command turned around and 90 00. */
    private val channel = object : SessionChannel {
        override fun isOpen() = false
        override fun getAddress(): String? = null
        override fun getSessionKey(): ByteArray? = null
        override fun getProtocolVersion() = 0
        override fun encryptPayload(data: ByteArray): ByteArray {
            commands += data
            // For the 40-byte command 0, 1, …, 39 this gives 39, …, 0 followed by 0x90 0x00, 42
            // bytes in all.
            return data.reversedArray() + byteArrayOf(0x90.toByte(), 0)
        }
        override fun isReady() = true
        override fun close() {}
    }

    private val listener = object : TransportListener {
        override fun onReceive(bytes: ByteArray) {}
        override fun onSend(bytes: ByteArray) {}
        override fun onError(errorCode: Int) {}
        override fun onEndOfTransmission(bytes: ByteArray) { endOfTransmission = bytes }
        override fun onDisconnect() {}
        override fun onTimeout(timeoutInfo: TimeoutInfo, elapsedMillis: Long) { timeouts += timeoutInfo }
    }

    /** Waits of 2000 ms for the reader's first data, 500 for a command, 100 for a fragment. */
    private val settings = object : ConnectionSettings {
        override fun getConnectionTimeout() = 2000
        override fun getDisconnectionTimeout() = 5000
        override fun getApduTimeout() = 500
        override fun getApduFragmentTimeout() = 100
        override fun getConnectionPriority() = -1
        override fun transportFlags() = 0
        override fun physicalFlags() = 0
        override fun getEotPayload() = ByteArray(0)
        override fun shouldNegotiateMtu() = false
        override fun autoConnect() = false
    }

    /**
     * Built with a CallbackHandler on the main looper, so the session's waits pass only as the
     * tests idle that looper.
     */
    private val session = ProtocolFactory(false).createProtocol(
        settings, listener, CallbackHandler(Handler(Looper.getMainLooper())), KeyProvider { channel }
    ).apply { isSameDevice(Device("00:11:22:33:44:55", "reader")) }

    @Test
    fun aCommandInFramesGetsItsAnswerInFrames() {
        val command = ByteArray(40) { it.toByte() }
        // splitResponse cuts the 40 bytes into frames, and each frame is written as raw bytes. The
        // session must join them back into the single command the channel records.
        ApduFragmenter().splitResponse(command).forEach { session.writeData(it.toBytes()) }

        assertArrayEquals(command, commands.single())
        // Frames are read while the session reports ready. Each frame's first byte is dropped and
        // the rest are joined. reduce throws if no frame comes back, so at least one is required.
        val answer = generateSequence { if (session.isReady) session.readData() else null }
            .map { it.copyOfRange(1, it.size) }.reduce { a, b -> a + b }
        assertArrayEquals(command.reversedArray() + byteArrayOf(0x90.toByte(), 0), answer)
    }

    @Test
    fun theEndOfTransmissionCarriesTheOpeningResult() {
        // A COMMAND frame of type END_OF_TRANSMISSION with payload 00 12 34. The status byte 0
        // must read as SUCCESS and the remaining 12 34 as the code.
        session.writeData(BleFrame(BleFrame.FrameType.COMMAND, BleFrame.END_OF_TRANSMISSION, byteArrayOf(0, 0x12, 0x34)).toBytes())

        val eot = EotFrame(endOfTransmission!!)
        assertEquals(OpeningStatus.SUCCESS, eot.status)
        assertArrayEquals(byteArrayOf(0x12, 0x34), eot.code)
    }

    @Test
    fun aReaderThatSendsNothingTimesOut() {
        // 1999 ms is one short of the 2000 ms connection timeout, so no timeout may fire yet. Two
        // more ms pass 2000, and exactly one READER_BLE timeout is expected.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999))
        assertEquals(0, timeouts.size)

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2))
        assertEquals(BleSessionReport.TIMEOUT_TYPE.READER_BLE, timeouts.single().type)
        // A timeout must not produce an end of transmission.
        assertNull(endOfTransmission)
    }

    @Test
    fun aFailedDiscoveryOrMtuChangeStillReachesTheConnection() {
        val posted = mutableListOf<Runnable>()
        val relay = GattCallbackRelay(object : CallbackHandler(Handler(Looper.getMainLooper())) {
            // Tasks are collected instead of posted, so the count shows that each failed callback
            // still posted one task.
            override fun postTask(task: Runnable) = posted.add(task)
        }, null)
        // The gatt argument is null. runCatching keeps any resulting exception from failing the
        // test, since only the posted count is checked.
        runCatching { relay.onServicesDiscovered(null, BluetoothGatt.GATT_FAILURE) }
        runCatching { relay.onMtuChanged(null, 23, BluetoothGatt.GATT_FAILURE) }
        assertEquals(2, posted.size)
    }
}
