// A small stand-in for a BLE reader, which can't be had here: a device is not rebuilt, this is a
// plain one that lets the code run, on Android's Bluetooth (Robolectric's in the tests). It
// advertises, under its name, the GATT service of the lock service code it is given (the pair a
// ScanConfiguration's lockServiceCodeUuids() holds for that code) and offers that service in a GATT
// server: one characteristic, notify and write without response, as the phone's
// GattConnectionManager uses it, with the Bluetooth standard's notification descriptor (0x2902; the
// phone's own descriptor UUID is hidden). When the phone subscribes it sends its one command in BLE
// frames (BleFrame, ApduFragmenter): the select of the application it was given as the key (the
// access applet's AID, SeosConstants, by default). The credential exchange that would follow is not
// here (the applet is a plain stand-in), so it decides on that answer alone: status 9000 is an
// opening. It ends with an end-of-transmission frame holding the outcome as EotFrame reads it
// (SUCCESS, else REJECTED) and prints it.
// Run: BleReaderDevice(context, lockServiceCodeUuids()[code], name).start(); stop() ends it.
package blereader

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import android.bluetooth.BluetoothGattService
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothProfile
import android.bluetooth.le.AdvertiseCallback
import android.bluetooth.le.AdvertiseData
import android.bluetooth.le.AdvertiseSettings
import android.content.Context
import android.os.ParcelUuid
import app.ble.ApduFragmenter
import app.ble.BleFrame
import app.ble.ResponseAssembler
import com.assaabloy.mobilekeys.api.ble.OpeningStatus
import com.assaabloy.mobilekeys.api.ble.util.UuidPair
import com.assaabloy.seos.access.apdu.ApduResult
import com.assaabloy.seos.access.apdu.SeosApduFactory
import com.assaabloy.seos.access.apdu.StatusWord
import com.assaabloy.seos.access.util.SeosConstants
import java.util.UUID

class BleReaderDevice(
    private val context: Context,
    private val uuids: UuidPair,
    private val name: String,
    private val aid: ByteArray = SeosConstants.getSeosAppletAid()
) {
    private val adapter = context.getSystemService(BluetoothManager::class.java).adapter
    private val advertising = object : AdvertiseCallback() {}
    private val fragmenter = ApduFragmenter()
    private val answer = ResponseAssembler()
    private val pending = ArrayDeque<ByteArray>()
    private var server: BluetoothGattServer? = null
    private var phone: BluetoothDevice? = null
    private val characteristic = BluetoothGattCharacteristic(
        uuids.characteristicUuid,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY or BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_READ or BluetoothGattCharacteristic.PERMISSION_WRITE
    ).apply {
        addDescriptor(BluetoothGattDescriptor(CCCD, BluetoothGattDescriptor.PERMISSION_READ or BluetoothGattDescriptor.PERMISSION_WRITE))
    }

    fun start() {
        server = context.getSystemService(BluetoothManager::class.java).openGattServer(context, callback).apply {
            addService(BluetoothGattService(uuids.serviceUuid, BluetoothGattService.SERVICE_TYPE_PRIMARY).apply { addCharacteristic(characteristic) })
        }
        adapter.name = name
        adapter.bluetoothLeAdvertiser.startAdvertising(
            AdvertiseSettings.Builder().setConnectable(true).build(),
            AdvertiseData.Builder().addServiceUuid(ParcelUuid(uuids.serviceUuid)).setIncludeDeviceName(true).build(),
            advertising
        )
    }

    fun stop() {
        adapter.bluetoothLeAdvertiser?.stopAdvertising(advertising)
        server?.close()
        server = null
    }

    private fun send(frames: List<BleFrame>) {
        frames.mapTo(pending) { it.toBytes() }
        if (pending.size == frames.size) notifyNext()
    }

    private fun notifyNext() {
        val device = phone ?: return
        val frame = pending.removeFirstOrNull() ?: return
        characteristic.value = frame
        server?.notifyCharacteristicChanged(device, characteristic, false)
    }

    private val callback = object : BluetoothGattServerCallback() {
        override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
            phone = if (newState == BluetoothProfile.STATE_CONNECTED) device else null
            pending.clear()
            answer.reset()
        }

        override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
            fragmenter.setMtu(mtu)
        }

        override fun onDescriptorWriteRequest(
            device: BluetoothDevice, requestId: Int, descriptor: BluetoothGattDescriptor,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray
        ) {
            if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, value)
            if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.contentEquals(value)) {
                val select = SeosApduFactory.selectAidCommand(aid).toBytes()
                send(fragmenter.splitResponse(select))
            }
        }

        override fun onCharacteristicWriteRequest(
            device: BluetoothDevice, requestId: Int, characteristic: BluetoothGattCharacteristic,
            preparedWrite: Boolean, responseNeeded: Boolean, offset: Int, value: ByteArray
        ) {
            if (responseNeeded) server?.sendResponse(device, requestId, BluetoothGatt.GATT_SUCCESS, 0, null)
            answer.addFragment(fragmenter.parseFrame(value))
            if (!answer.isComplete) return
            val result = ApduResult(answer.response)
            answer.reset()
            val status = if (result.status() == StatusWord.NO_ERROR) OpeningStatus.SUCCESS else OpeningStatus.REJECTED
            println("ble reader: $status (${result.toHexString()})")
            val eot = byteArrayOf(status.ordinal.toByte())
            send(listOf(BleFrame(BleFrame.FrameType.COMMAND, BleFrame.END_OF_TRANSMISSION, eot)))
        }

        override fun onNotificationSent(device: BluetoothDevice, status: Int) {
            notifyNext()
        }
    }

    private companion object {
        val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")
    }
}
