/*
 * Receives GATT client callbacks and re-posts each one as a GattOperation on the TaskExecutor, so
 * the GattConnectionManager handles them through that executor rather than inside the callback
 * itself. The executor is held weakly, while the manager is held strongly. Every override also
 * calls the superclass handler. For MTU and service discovery the task is posted before super
 * runs; for the others it is posted after.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import java.lang.ref.WeakReference;

public class GattCallbackRelay extends GattCallbackHandler {
	/**
	 * Only a weak reference is kept, so get() yields the executor only while something else still
	 * holds it.
	 */
	private final WeakReference<TaskExecutor> callbackRef;
	private final GattConnectionManager listener;

	public GattCallbackRelay(TaskExecutor taskExecutor, GattConnectionManager listener) {
		this.callbackRef = new WeakReference<>(taskExecutor);
		this.listener = listener;
	}

	private GattConnectionManager getListener() {
		return listener;
	}

	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic bluetoothGattCharacteristic) {
		super.onCharacteristicChanged(gatt, bluetoothGattCharacteristic);
		// The value is fetched here, inside the callback, and the posted task passes that same
		// array to sendData.
		final byte[] data = bluetoothGattCharacteristic.getValue();
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().sendData(gatt, data);
			}
		});
	}

	/**
	 * A finished characteristic write goes to the manager's onCharacteristicChanged, as a
	 * descriptor write does below; the status is not passed on.
	 */
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		super.onCharacteristicWrite(gatt, characteristic, status);
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().onCharacteristicChanged(gatt);
			}
		});
	}

	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		super.onConnectionStateChange(gatt, status, newState);

		// Both status and newState are captured as they arrived and forwarded unchanged.
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().onConnectionStateChange(gatt, status, newState);
			}
		});
	}

	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		super.onDescriptorWrite(gatt, descriptor, status);
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().onCharacteristicChanged(gatt);
			}
		});
	}

	@Override
	public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().onMtuChanged(gatt, mtu, status);
			}
		});
		super.onMtuChanged(gatt, mtu, status);
	}

	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		callbackRef.get().postTask(new GattOperation(gatt, listener) {
			@Override
			public void performOperation(BluetoothGatt gatt) {
				getListener().onServicesDiscovered(gatt, status);
			}
		});
		super.onServicesDiscovered(gatt, status);
	}
}
