/*
 * Sets up app-wide services when the process starts. The constructor stores the instance in a
 * static field, and onCreate sets the Fuel base path from the baseURL string and starts Paper
 * storage with trace logging. configureMobileAccessSDK passes a subscription key and this
 * application to the Allegion SDK configuration.
 */
package com.mibezo.studentlink

import android.app.Application
import android.util.Log

import com.allegion.accesssdk.actions.AlSdkConfiguration
import com.allegion.accesssdk.models.AlConfig
import com.esotericsoftware.minlog.Log as MinLog
import com.github.kittinunf.fuel.core.FuelManager

import io.paperdb.Paper

import java.util.UUID

class MyApp : Application() {

    /**
     * The init block runs in the constructor, before onCreate and before any activity, so instance
     * is already set when other code asks for it.
     */
    init {
        instance = this
    }
    override fun onCreate() {
        super.onCreate()
        // set the Fuel base path once so API calls don't have to repeat it
        FuelManager.instance.basePath = resources.getString(R.string.baseURL)
        Paper.init(this)
        Paper.setLogLevel(MinLog.LEVEL_TRACE)

    }

    private fun configureMobileAccessSDK() {
        AlSdkConfiguration.setConfig(
            AlConfig()
                .setSubscriptionKey(UUID.fromString("00000000-0000-0000-0000-000000000000"))
                .setApplication(this)
        )
        Log.d(TAG,"Allegion Configured")
    }

    companion object {

        private const val TAG = "MyApp"
        private var instance:MyApp? = null
        /**
         * The !! throws a NullPointerException if this is called before the application object has
         * been built.
         */
        fun applicationContext(): MyApp = instance!!
    }
}
