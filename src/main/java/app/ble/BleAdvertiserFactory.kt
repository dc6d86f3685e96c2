/*
 * Chooses the advertiser by SDK level: from Lollipop on it returns a LollipopBleAdvertiser, and
 * below that it throws instead of returning one.
 */
package app.ble

import android.content.Context
import android.os.Build
import java.lang.reflect.Field
import java.util.NoSuchElementException

/**
 * Factory for creating the appropriate BLE advertiser implementation
 * based on the Android SDK version at runtime.
 */
public class BleAdvertiserFactory {
    companion object {
        @JvmStatic
        public fun createAdvertiser(context: Context, taskExecutor: TaskExecutor,
                settings: ReaderSettings, operations: GattOperations): BleAdvertiser {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                return LollipopBleAdvertiser(context, taskExecutor, settings, operations)
            }
            // Searches the Build.VERSION_CODES constants by reflection for the one equal to the
            // running level, so the exception can carry that constant's name. getInt(null) works
            // because the fields are static.
            val versionCodes = Build.VERSION_CODES::class.java
            val versionCodeFields: Array<Field> = versionCodes.fields
            for (field in versionCodeFields) {
                if (field.getInt(null) == Build.VERSION.SDK_INT) {
                    throw IllegalStateException(StringDecoder.decodeAndIntern("", '\u0087', '>', '\u0003') + field.name)
                }
            }
            // Reached only when no VERSION_CODES constant equals the running level.
            throw NoSuchElementException(StringDecoder.decodeInternedPair("", '\u00bc', '\u0004'))
        }
    }
}
