package app.ble

import android.content.Context
import com.assaabloy.mobilekeys.api.tsm.Environment

/**
 * Where the device statistics are served: the production environment's server.
 */
object EndpointConfig {
    @JvmStatic
    fun getServerUrl(context: Context): String? = Environment.PROD.url()
}
