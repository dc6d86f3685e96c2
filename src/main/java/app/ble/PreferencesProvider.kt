package app.ble

import android.content.Context
import android.content.SharedPreferences

/** The SDK's shared preferences (the file [PreferencesSettingsStore] keeps its settings in). */
object PreferencesProvider {
    @JvmStatic
    fun providePreferences(context: Context): SharedPreferences =
        context.getSharedPreferences("app.ble.settings", Context.MODE_PRIVATE)
}

fun Context.sharedPreferences(): SharedPreferences = PreferencesProvider.providePreferences(this)
