package app.ble;

import android.content.Context;
import android.os.Build;

public class GattServerFactory {
	public BleConnectionBase createGattServer(TaskExecutor executor, Context context, SessionListener listener, ReaderSettings settings) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			String name = Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT+1].getName();
			throw new IllegalStateException(String.format(HiddenStringDecoder.b043Bлл043Bл043Bл("", '6', '\u0005'), name));
		}
		return new BleGattServer(executor, context, listener, settings);
	}
}
