/*
 * Turns GATT server events into tasks posted on a TaskExecutor, so the BleGattServer side handles
 * connection changes, incoming writes, subscription changes, notification results and MTU updates.
 * The executor is held weakly, so any event arriving after it is gone is dropped without a task.
 * setGattServer must be called before responses can be sent; until then, requests that need a
 * response get none.
 */
package app.ble

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt.GATT_SUCCESS
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothGattServer
import android.bluetooth.BluetoothGattServerCallback
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import java.lang.ref.WeakReference

internal class GattServerCallback(
    taskExecutor: TaskExecutor,
    @JvmField val listener: BleGattServer
) : BluetoothGattServerCallback() {

    private val logger: Logger = LoggerFactory.getLogger(GattServerCallback::class.java)!!
    /**
     * Held weakly so this callback does not keep the executor alive. Each handler reads it fresh
     * and skips posting when it is null.
     */
    private val handlerRef = WeakReference(taskExecutor)
    private var gattServer: BluetoothGattServer? = null

    fun setGattServer(gattServer: BluetoothGattServer) {
        this.gattServer = gattServer
    }

    private fun sendResponse(device: BluetoothDevice, requestId: Int, value: ByteArray) {
        // Always answers GATT_SUCCESS at offset 0, echoing back the bytes that were written.
        gattServer?.sendResponse(device, requestId, GATT_SUCCESS, 0, value)
    }

    override fun onConnectionStateChange(device: BluetoothDevice, status: Int, newState: Int) {
        super.onConnectionStateChange(device, status, newState)
        // Posted for every state change, whatever the status value.
        handlerRef.get()?.postTask(ConnectTask(this, newState, device))
    }

    override fun onCharacteristicWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        characteristic: BluetoothGattCharacteristic,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onCharacteristicWriteRequest(
            device,
            requestId,
            characteristic,
            preparedWrite,
            responseNeeded,
            offset,
            value
        )

        // The task is queued before any response, so the written bytes are handed on whether or
        // not a response was asked for.
        handlerRef.get()?.postTask(DeviceDataTask(this, device, value))

        if (responseNeeded) {
            sendResponse(device, requestId, value)
        }
    }

    override fun onDescriptorWriteRequest(
        device: BluetoothDevice,
        requestId: Int,
        descriptor: BluetoothGattDescriptor,
        preparedWrite: Boolean,
        responseNeeded: Boolean,
        offset: Int,
        value: ByteArray
    ) {
        super.onDescriptorWriteRequest(
            device, requestId, descriptor, preparedWrite, responseNeeded, offset, value
        )

        // The message text is built but not otherwise used.
        if (BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE.contentEquals(value)) {
            // Reached only for an exact match of the standard enable value. Any other value, such
            // as the indication-enable value, falls through both branches and posts no task, but
            // is still answered below.
            val tagStr = HiddenStringDecoder.b043B043Bл043Bл043Bл("", '+', '-', '\u0000')
            "${tagStr}${device}".also {
                handlerRef.get()?.postTask(
                    SubscribeTask(
                        this,
                        device
                    )
                )
            }
        } else if (BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE.contentEquals(value)) {
            val tagStr = HiddenStringDecoder.b043Bлл043Bл043Bл("", 'b', '\u0005')
            "${tagStr}${device}".also {
                handlerRef.get()?.postTask(
                    UnsubscribeTask(
                        this,
                        device
                    )
                )
            }
        }

        if (responseNeeded) {
            // The written value is stored on the descriptor only when the client asked for a
            // response.
            descriptor.value = value
            sendResponse(device, requestId, value)
        }
    }

    override fun onNotificationSent(device: BluetoothDevice, status: Int) {
        super.onNotificationSent(device, status)
        handlerRef.get()?.postTask(GattStatusTask(this, status, device))
    }

    override fun onMtuChanged(device: BluetoothDevice, mtu: Int) {
        handlerRef.get()?.postTask(MtuChangeTask(this, mtu, device))
    }
}
