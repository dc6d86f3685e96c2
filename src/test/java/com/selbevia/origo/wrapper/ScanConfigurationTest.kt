/*
 * Builds a scan configuration through the wrapper's builder and checks that the chosen wrapper
 * values arrive as the SDK's own enum values and vendor data in the configuration it holds.
 */
package com.selbevia.origo.wrapper

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.assaabloy.mobilekeys.api.ble.ScanMode
import com.selbevia.origo.wrapper.api.ble.OrigoOpeningTrigger
import com.selbevia.origo.wrapper.api.ble.OrigoRssiSensitivity
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration
import com.selbevia.origo.wrapper.api.ble.OrigoScanMode
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK scan configuration that the wrapper's builder makes. */
@RunWith(RobolectricTestRunner::class)
class ScanConfigurationTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    @Test
    fun theChosenSensitivityScanModeAndVendorDataReachTheSdk() {
        // An empty trigger list keeps the test to the three setters below.
        val configuration = OrigoScanConfiguration.Builder(listOf<OrigoOpeningTrigger>(), 2)
            .setRssiSensitivity(OrigoRssiSensitivity.HIGH)
            .setScanMode(OrigoScanMode.OPTIMIZE_PERFORMANCE)
            .setDefaultAdvertisementVendorData(0x2E, byteArrayOf(1, 2))
            .build(context).scanConfiguration
        assertEquals(RssiSensitivity.HIGH, configuration.rssiSensitivity())
        assertEquals(ScanMode.OPTIMIZE_PERFORMANCE, configuration.scanMode())
        // assertArrayEquals compares the bytes themselves, looked up under the same id 0x2E that
        // was given to the setter.
        assertArrayEquals(byteArrayOf(1, 2), configuration.defaultAdvertisementVendorData().get(0x2E))
    }
}
