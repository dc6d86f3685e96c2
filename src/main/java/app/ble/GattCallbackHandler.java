package app.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import com.assaabloy.mobilekeys.api.ble.util.GattErrors;
import com.assaabloy.mobilekeys.common.tools.HexUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GattCallbackHandler extends BluetoothGattCallback {
	
	private static final Logger logger = LoggerFactory.getLogger(GattCallbackHandler.class);
	
	@Override
	public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
		characteristic.toString();
	}
	
	@Override
	public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		characteristic.toString();
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043B043Bл043Bл043Bл("", '\u0017', '\u00ef', '\u0003'));
	}
	
	@Override
	public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
		HexUtils.toHex(characteristic.getValue());
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043Bлл043Bл043Bл("", '\t', '\0'));
	}
	
	@Override
	public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
		GattErrors.connectionStateToString(newState);
		GattErrors.gattConnectionStatusToMessage(status);
	}
	
	@Override
	public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		descriptor.toString();
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043B043Bл043Bл043Bл("", 'n', '\u00a8', '\u0001'));
	}
	
	@Override
	public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
		descriptor.toString();
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043Bлл043Bл043Bл("", 'i', '\u0004'));
	}
	
	@Override
	public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
		Integer.valueOf(mtu);
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00f0', '\u0003'));
	}
	
	@Override
	public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
		Integer.valueOf(rssi);
		GattErrors.gattStatusToMessage(status);
	}
	
	@Override
	public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
		GattErrors.gattStatusToMessage(status);
	}
	
	@Override
	public void onServicesDiscovered(BluetoothGatt gatt, int status) {
		GattErrors.gattStatusToMessage(status);
		checkStatus(status, HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00d4', '\u0005'));
	}
	
	private void checkStatus(int status, String operation) {
		if (status == BluetoothGatt.GATT_SUCCESS) {
			return;
		}
		
		Integer.valueOf(status);
		GattErrors.gattStatusToMessage(status);
		throw new RetryableException(HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u0092', '\u0005') + operation
				+ HiddenStringDecoder.b043Bлл043Bл043Bл("", '#', '\u0004') + status
				+ HiddenStringDecoder.b043Bлл043Bл043Bл("", '\u00aa', '\u0001') + GattErrors.gattStatusToMessage(status)
				+ HiddenStringDecoder.b043Bлл043Bл043Bл("", '7', '\u0005'), false);
	}
	
}
