/*
 * Sets up and starts BLE scanning on the controller. It builds a connection manager for the
 * configured lock service UUIDs and creates the opening trigger. It then assembles a scan receiver
 * from the device quirks, a signal filter, a connection session and a BLE scanner. The receiver is
 * posted to the controller before scanning begins.
 */
package app.ble

import android.content.Context
import android.content.IntentFilter
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration

internal class ScanStarter(
    private val scanner: CentralController,
    private val context: Context,
    private val configuration: ScanConfiguration,
) : Runnable {
    override fun run() {
        val quirks = DeviceQuirks()
        val connectionManager = scanner.gattClientFactory().createConnectionManager(
            context, scanner.taskExecutor(), configuration.lockServiceCodeUuids(),
            scanner, configuration.getReaderConnectionParams(), quirks.matchDevice()
        )
        configuration.getRootOpeningTrigger().create(scanner)
        val receiver = CentralController.ScanReceiver(
            quirks,
            context,
            scanner.createSignalFilter(
                configuration,
                scanner.taskExecutor(),
                configuration.getReaderScanningParams().getSignalFilterCreator()
            ),
            configuration.getRootOpeningTrigger(),
            ConnectionSession(scanner.connectionConfig()),
            configuration,
            scanner.scannerFactory().createBleScanner(
                context,
                scanner.taskExecutor(),
                scanner,
                configuration,
            ).also { it.registerReceiver() },
            connectionManager
        )
        scanner.post(receiver)
        IntentFilter(StringDecoder.decodeWithSeed("", '\u0087', '\u0094', '\u0002')).apply {
            addAction(StringDecoder.decodeWithSeed("", '\\', 'G', '\u0001'))
        }
        // Scanning starts only after the receiver has been posted.
        scanner.startScanning()
    }
}
