package com.selbevia.origo.wrapper

import android.content.Context
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import com.selbevia.origo.wrapper.api.OrigoApiConfiguration
import com.selbevia.origo.wrapper.api.ble.OrigoOpeningTrigger
import com.selbevia.origo.wrapper.api.ble.OrigoScanConfiguration
import com.selbevia.origo.wrapper.api.ble.OrigoTapOpeningTrigger
import com.selbevia.origo.wrapper.api.hce.OrigoNfcConfiguration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The SDK initialised through the wrapper, as an app does it. */
@RunWith(RobolectricTestRunner::class)
class InitializeTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private fun initialize(): OrigoMobileKeysApi = OrigoMobileKeysApi.getInstance().apply {
        initialize(
            context,
            OrigoApiConfiguration.Builder().setApplicationId("com.mibezo.studentlink").setApplicationDescription("StudentLink")
                .setNfcParameters(OrigoNfcConfiguration.Builder().build()).build(),
            OrigoScanConfiguration.Builder(arrayOf<OrigoOpeningTrigger>(OrigoTapOpeningTrigger(context)), 2).build(context),
            "token"
        )
    }

    /**
     * Initialise builds the settings store and the applet callback, then stops where the secure
     * element opens its preferences: their name and Context's method name are hidden strings
     * (decoded empty), so getMethod finds nothing.
     */
    @Test
    fun initializeStopsAtTheHiddenPreferencesLookup() {
        assertThrows(NoSuchMethodException::class.java) { initialize() }
        assertFalse(OrigoMobileKeysApi.getInstance().isInitialized)
    }

    /** Without server statistics nothing counts as verified. */
    @Test
    fun defaultEligibilityReportsTheDevice() {
        val device = OrigoMobileKeysApi.defaultEligibility(context)
        assertFalse(device.bleVerified())
        assertFalse(device.nfcVerified())
        assertTrue(device.verifiedBleOpeningTypes().isEmpty())
        assertEquals(RssiSensitivity.NORMAL, device.recommendedRssiSensitivity())
    }

    /** Stops when OkHttpTransport loads: its charset name is a hidden string (decoded empty). */
    @Test(expected = ExceptionInInitializerError::class)
    fun checkEligibilityStopsAtTheHiddenCharsetName() {
        OrigoMobileKeysApi.checkEligibility(context)
    }
}
