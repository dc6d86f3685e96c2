/*
 * Parses a reader's vendor advertisement bytes on top of defaults and checks what ConcreteReader
 * derives from them: connectability, the opening types it supports, and which ranges a signal
 * falls in. Fields the bytes leave out are filled from the defaults.
 */
package app.ble

import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.RssiSensitivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.nio.ByteBuffer
import java.util.UUID

/** A reader's advertisement sets its ranges and opening types; its signal decides where it is. */
@RunWith(RobolectricTestRunner::class)
class ReaderRangeTest {
    /**
     * Version 1, four RSSI thresholds, not connectable and no opening types.
     */
    private val defaults = AdvertisementData(1, -40, -65, -50, -75, false, false, false, null, null, emptySet())

    private fun reader(vendorData: ByteArray) =
        ConcreteReader("00:11:22:33:44:55", "door", ProfileConfig(UUID.randomUUID(), AdvertisementData.parse(ByteBuffer.wrap(vendorData), 302, defaults), "door", null))

    @Test
    fun theAdvertisedRangesPlaceTheReader() {
        // version 2, connectable, proximity from -45 dBm, motion -60, seamless -55, application -80, tap only
        val reader = reader(byteArrayOf(2, 1, -45, -60, -55, -80, (1 shl OpeningType.PROXIMITY.ordinal).toByte()))
        // One report at −52 dBm. That is weaker than the −45 proximity threshold, so the reader is
        // outside proximity range, but stronger than the −55 seamless threshold, so it is inside
        // seamless range. Range is checked apart from support: the reader is in seamless range
        // though it does not support SEAMLESS.
        reader.update(AdvertisementReport.create(reader.address(), -52, ByteArray(0), 1000), reader.profileConfig, RssiSensitivity.NORMAL)

        assertTrue(reader.advertisementData.isConnectable)
        assertTrue(reader.supportsOpeningType(OpeningType.PROXIMITY))
        assertFalse(reader.supportsOpeningType(OpeningType.SEAMLESS))
        assertFalse(reader.isInProximityRange())
        assertTrue(reader.isInRange(OpeningType.SEAMLESS))
        assertEquals(-52, reader.rssi())
    }

    @Test
    fun whatTheAdvertisementLeavesOutComesFromTheDefaults() {
        // Only the version byte is given, so connectable, the −40 proximity RSSI and the empty
        // type set all come from the defaults.
        val reader = reader(byteArrayOf(2))

        assertFalse(reader.advertisementData.isConnectable)
        assertEquals(-40, reader.advertisementData.proximityRssi)
        assertTrue(reader.advertisementData.openingTypes.isEmpty())
    }
}
