/*
 * Checks two statistics helpers: the hashed credential serials read from the keys that the
 * wrapper's singleton holds, and the property map of a UI action event. The keys come from a proxy
 * of MobileKeys set on the singleton. forgetKeys clears the singleton after each test so that
 * other tests do not see these keys.
 */
package com.selbevia.origo.wrapper

import com.assaabloy.mobilekeys.api.MobileKey
import com.assaabloy.mobilekeys.api.MobileKeys
import com.assaabloy.seos.access.domain.Metadata
import com.assaabloy.seos.access.domain.Oid
import com.selbevia.origo.wrapper.api.OrigoAdditionalMetadata
import com.selbevia.origo.wrapper.statistics.UI.UIActionEvent
import com.selbevia.origo.wrapper.statistics.UI.UiActionEventType
import com.selbevia.origo.wrapper.utils.OrigoMobileKeyUtil
import com.selbevia.origo.wrapper.utils.getCredentialSerialNumberHashes
import java.lang.reflect.Proxy
import java.util.AbstractMap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** What the unlock and UI statistics events carry. */
@RunWith(RobolectricTestRunner::class)
class StatisticsTest {
    @After
    fun forgetKeys() {
        OrigoMobileKeysApi.getInstance().origoMobileKeys = null
    }

    /** A key with serial 0a ff and one without: the serial goes out as its SHA-1, the missing one as "". */
    @Test
    fun credentialSerialNumbersAreSentHashed() {
        val keys = listOf(
            MobileKey(Oid(byteArrayOf(1)), Metadata(mapOf(OrigoAdditionalMetadata.CREDENTIAL_SERIAL_NUMBER_TAG to byteArrayOf(0x0A, 0xFF.toByte())))),
            MobileKey(Oid(byteArrayOf(2)), Metadata(emptyMap())))
        // The proxy answers listMobileKeys with the two keys and null for every other method, so
        // the hashing path may call nothing else that needs a value.
        val sdkKeys = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(MobileKeys::class.java)) { _, method, _ ->
            if (method.name == "listMobileKeys") keys else null
        } as MobileKeys
        OrigoMobileKeysApi.getInstance().origoMobileKeys = OrigoMobileKeys(sdkKeys)

        val expected = listOf("4eb920ca4aa3ad4c65408ecc5d2319ca52a2caba", "")
        assertEquals(expected, getCredentialSerialNumberHashes())
        // The top-level function and the util class must give the same list, in key order.
        assertEquals(expected, OrigoMobileKeyUtil().credentialSerialNumberHashes)
    }

    @Test
    fun uiActionEventKeepsItsExtraProperties() {
        val event = UIActionEvent(UiActionEventType.BLE_APP, AbstractMap.SimpleEntry<String, Any>("door", "main"))
        // The type goes out by its enum name under "type", beside the extra entry.
        assertEquals(mapOf("type" to "BLE_APP", "door" to "main"), event.properties())
    }
}
