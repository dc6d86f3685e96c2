/*
 * Builds the GATT connection manager that fits the running Android version and passes every
 * argument through unchanged. The checks run from newest to oldest: API 26 and up gets
 * TransportGattConnection, 23 to 25 gets TransportGattConnector, 21 to 22 gets GattConnection, and
 * anything older gets LegacyGattConnector, so an API 24 device gets TransportGattConnector.
 */
package app.ble;

import android.content.Context;
import android.os.Build;

import com.assaabloy.mobilekeys.api.ble.util.UuidPair;

import java.util.Map;

public class GattClientFactory {
	public GattConnectionManager createConnectionManager(Context context, TaskExecutor environment, Map<Integer, UuidPair> uuids, ConnectionConfig config, ConnectionSettings settings, ConnectionSettings.TransportMode transport) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			return new TransportGattConnection(context, environment, uuids, config, settings, transport);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return new TransportGattConnector(context, environment, uuids, config, settings, transport);
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new GattConnection(context, environment, uuids, config, settings, transport);
		} else {
			return new LegacyGattConnector(context, environment, uuids, config, settings, transport);
		}
	}
}
