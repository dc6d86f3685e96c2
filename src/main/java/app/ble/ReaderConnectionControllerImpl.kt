package app.ble

import android.app.Notification
import android.content.Context
import android.net.Uri
import android.os.Build
import com.assaabloy.mobilekeys.api.ReaderConnectionController
import com.assaabloy.mobilekeys.api.ble.BleScanService
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import com.assaabloy.mobilekeys.api.ble.ScanConfiguration
import com.assaabloy.mobilekeys.api.ble.ServiceNotInForegroundException
import com.assaabloy.mobilekeys.api.hce.HceService
import com.assaabloy.mobilekeys.api.hce.NfcParameters
import com.assaabloy.mobilekeys.api.network.NetworkParameters
import com.assaabloy.mobilekeys.api.network.NetworkReaderController
import com.assaabloy.mobilekeys.api.network.NfcTagNetworkReaderActivity
import com.assaabloy.mobilekeys.api.util.AndroidComponentUtil

/**
 * The reader connection controller gives access to the BLE scan configuration, the NFC parameters
 * and the network reader controller, and switches BLE scanning, HCE and network openings via NFC.
 */
class ReaderConnectionControllerImpl : ReaderConnectionController {
    private val scanConfiguration: ScanConfiguration

    private val appContext: Context

    internal constructor(
        context: Context,
        scanConfiguration: ScanConfiguration,
        nfcParameters: NfcParameters,
        networkReaderController: NetworkReaderController
    ) {
        this.appContext = context.applicationContext
        this.scanConfiguration = scanConfiguration
        this.nfcParameters = nfcParameters
        this.networkController = networkReaderController
    }

    override fun getScanConfiguration(): ScanConfiguration {
        return scanConfiguration
    }

    private val nfcParameters: NfcParameters

    override fun getNfcParameters(): NfcParameters {
        return nfcParameters
    }

    override fun getNetworkParameters(): NetworkParameters {
        return networkController.networkConfiguration()
    }


    /**
     * Starts a BLE scan in the foreground.
     *
     * @param notification the notification used for the foreground scan; must not be null
     */
    override fun startForegroundScanning(notification: Notification?) {
        requireNotNull(notification) { ObfuscatedStrings.decode("", 'I', '\u0000') }
        BleScanService.startForegroundScanning(appContext, notification)
    }

    /**
     * Starts a BLE scan in the background. This method throws a [ServiceNotInForegroundException]
     * if the scan configuration does not allow background scanning.
     */
    override fun startScanning() {
        if (!scanConfiguration.allowBackgroundScanning()) {
            throw ServiceNotInForegroundException(ObfuscatedStrings.decode("", 'o', '\u0003'))
        }
        BleScanService.startScanning(appContext)
    }

    /**
     * Stops a BLE scan
     */
    override fun stopScanning() {
        BleScanService.stopScanning(appContext)
    }

    override fun isScanning(): Boolean {
        return AndroidComponentUtil.isServiceRunning(appContext, BleScanService::class.java)
    }

    override fun enableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(appContext, HceService::class.java, true)
        }
    }

    override fun disableHce() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AndroidComponentUtil.toggleComponent(appContext, HceService::class.java, false)
        }
    }

    override fun enableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(true)
    }

    override fun disableNetworkOpeningsViaNfc() {
        NfcTagNetworkReaderActivity.setEnabled(false)
    }


    /**
     * Returns the readers listed by the root opening trigger of the scan configuration.
     */
    override fun listReaders(): List<Reader> {
        return scanConfiguration.rootOpeningTrigger.listReaders()
    }

    override fun countReaders(): Int {
        return listReaders().size
    }

    /**
     * Opens a network reader
     *
     * @param reader network reader URL
     */
    override fun openNetworkReader(reader: String) {
        networkController.openNetworkReader(Uri.parse(reader))
    }

    /**
     * Attempts to open a reader via an open mode.
     *
     * @param reader            the [Reader] to attempt to open
     * @param openingType indicates the type of opening to perform
     */
    override fun openReader(reader: Reader, openingType: OpeningType) {
        scanConfiguration.rootOpeningTrigger.openReader(reader, openingType)
    }

    val networkController: NetworkReaderController
}
