/*
 * Feeds SDK reader-connection failures into the wrapper's callback. It checks that the listener
 * registered on it receives each failure status mapped to the wrapper's enum, in call order.
 */
package com.selbevia.origo.wrapper.api.ble

import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.selbevia.origo.wrapper.OrigoMobileKeysApi
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Reader connection events as the wrapper passes them on to its listener. */
@RunWith(RobolectricTestRunner::class)
class ReaderConnectionTest {
    @After
    fun forgetKeys() {
        // Clears the keys held by the singleton so that state does not leak into other tests.
        OrigoMobileKeysApi.getInstance().origoMobileKeys = null
    }

    @Test
    fun aReaderFailureReachesTheListenerAsReaderFailure() {
        val statuses = mutableListOf<OrigoOpeningStatus?>()
        val callback = OrigoReaderConnectionCallback(RuntimeEnvironment.getApplication())
        callback.registerReceiver(object : OrigoReaderConnectionListener {
            override fun onReaderConnectionOpened(reader: OrigoReader?, openingType: OrigoOpeningType?) {}
            override fun onReaderConnectionClosed(reader: OrigoReader?, openingResult: OrigoOpeningResult?) {}
            override fun onReaderConnectionFailed(reader: OrigoReader?, openingType: OrigoOpeningType?, error: OrigoOpeningStatus?) {
                statuses.add(error)
            }
        })
        // The reader is null and two different statuses are sent, so the mapping must work without
        // a reader and follow each call's own status.
        callback.onReaderConnectionFailed(null, OpeningType.PROXIMITY, OpeningStatus.READER_FAILURE)
        callback.onReaderConnectionFailed(null, OpeningType.PROXIMITY, OpeningStatus.BUSY)
        assertEquals(listOf(OrigoOpeningStatus.READER_FAILURE, OrigoOpeningStatus.BUSY), statuses)
    }
}
