/*
 * Checks how OpeningRouter routes a NETWORK_ONLY trigger: to the network listener, or to the BLE
 * fallback. The reader proxy answers only isNetworkSupported, with true, and throws for any other
 * method. Both paths add to one list, so each test shows which path ran and with what arguments.
 */
package app.ble

import android.content.Context
import android.net.ConnectivityManager
import com.assaabloy.mobilekeys.api.ble.OpeningTrigger
import com.assaabloy.mobilekeys.api.ble.OpeningType
import com.assaabloy.mobilekeys.api.ble.Reader
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** How an opening is routed between BLE and the network. */
@RunWith(RobolectricTestRunner::class)
class NetworkOpeningTest {
    private val context: Context = RuntimeEnvironment.getApplication()

    private val networkReader = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Reader::class.java)) { _, method, _ ->
        if (method.name == "isNetworkSupported") true else throw UnsupportedOperationException(method.name)
    } as Reader

    private val networkOnly = object : OpeningTrigger() {
        override fun getConnectionMode() = ConnectionMode.NETWORK_ONLY
    }

    private val routed = mutableListOf<String>()
    private val overNetwork = ReaderListener { _, type, fallbackToBle -> routed.add("network $type $fallbackToBle") }
    private val fallback = BleFallbackAction { routed.add("fallback") }

    @Test
    fun aNetworkReaderIsOpenedOverTheNetwork() {
        // route returns false in both tests. With Robolectric's default active network, the
        // opening goes over the network with fallbackToBle false.
        assertFalse(OpeningRouter.route(context, networkOnly, OpeningType.PROXIMITY, networkReader, overNetwork, fallback))
        assertEquals(listOf("network PROXIMITY false"), routed)
    }

    @Test
    fun withoutANetworkANetworkOnlyOpeningFallsBack() {
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network, the router must call the fallback instead of the network
        // listener.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        assertFalse(OpeningRouter.route(context, networkOnly, OpeningType.PROXIMITY, networkReader, overNetwork, fallback))
        assertEquals(listOf("fallback"), routed)
    }
}
