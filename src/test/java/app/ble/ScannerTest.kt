/*
 * Builds the scanner from the wrapper's scan configuration for lock service code 2 and checks it
 * against Robolectric's shadows. The scanner must filter on that code's service UUID, hand each
 * reader it sees to the ReaderController with its address, signal and raw record, and leave no
 * scan running after stop. A BleReaderDevice advertises the service, and the test builds the
 * matching scan record by hand.
 */
package app.ble

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.bluetooth.le.ScanRecord
import android.bluetooth.le.ScanResult
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import blereader.BleReaderDevice
import com.selbevia.origo.wrapper.api.ble.OrigoOpeningTrigger
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder

/** The scanner looks for the readers of the configured lock service code and hands on what it sees. */
@RunWith(RobolectricTestRunner::class)
class ScannerTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val adapter: BluetoothAdapter =
        (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter.also { shadowOf(it).setEnabled(true) }
    // The SDK configuration as the wrapper's builder makes it for lock service code 2
    private val configuration = OrigoScanConfiguration.Builder(listOf<OrigoOpeningTrigger>(), 2).build(context).scanConfiguration
    /**
     * Each reader the controller receives, as address, RSSI and raw bytes.
     */
    private val seen = mutableListOf<Triple<String, Int, ByteArray>>()
    private val scanner = BleScannerFactory().createBleScanner(
        context, CallbackHandler(Handler(Looper.getMainLooper())),
        ReaderController { seen += Triple(it.address, it.rssi, it.rawData) }, configuration
    )

    private fun scans() = shadowOf(adapter.bluetoothLeScanner).activeScans

    @Test
    fun aReaderOfTheLockServiceCodeIsSeenWithItsSignal() {
        // A reader nearby advertises; on the air: its service (128-bit UUID, little-endian), its name
        BleReaderDevice(context, configuration.lockServiceCodeUuids()[2]!!, "door").start()
        val service = shadowOf(adapter.bluetoothLeAdvertiser).lastAdvertisingData.serviceUuids.single().uuid
        // The 16 UUID bytes little-endian: the least significant 64 bits first, then the most
        // significant.
        val uuid = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN)
            .putLong(service.leastSignificantBits).putLong(service.mostSignificantBits).array()
        // Two AD structures. Length 17 and type 7, the complete list of 128-bit service UUIDs,
        // hold the 16 UUID bytes. Length name+1 and type 9, the complete local name, hold the
        // adapter's name.
        val record = byteArrayOf(17, 7) + uuid + byteArrayOf((adapter.name.length + 1).toByte(), 9) + adapter.name.toByteArray()
        // Added before start; the test expects it to reach the controller once the scan runs and
        // the looper is idled.
        shadowOf(adapter.bluetoothLeScanner).addScanResult(
            ScanResult(adapter.getRemoteDevice("00:11:22:33:44:55"), ScanRecord.parseFromBytes(record), -60, SystemClock.elapsedRealtimeNanos())
        )
        scanner.start()
        shadowOf(Looper.getMainLooper()).idle()

        // Exactly one active scan with exactly one filter, on the advertised service UUID.
        assertEquals(ParcelUuid(service), scans().single().scanFilters().single().serviceUuid)
        val (address, rssi, data) = seen.single()
        assertEquals("00:11:22:33:44:55", address)
        assertEquals(-60, rssi)
        // The raw data must be the very record bytes built above.
        assertArrayEquals(record, data)
    }

    @Test
    fun stoppingEndsTheScan() {
        scanner.start()
        shadowOf(Looper.getMainLooper()).idle()
        scanner.stop()
        // After stop, no active scan may remain.
        assertTrue(scans().isEmpty())
    }
}
