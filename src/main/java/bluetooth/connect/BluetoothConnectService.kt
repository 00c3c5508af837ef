package bluetooth.connect

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.util.Log
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.util.UUID

/**
 * Runs the Bluetooth link as either side: AcceptThread waits for an incoming connection,
 * ConnectThread dials a device, and ConnectedThread owns the open socket; state changes go to the
 * handler as MESSAGE_STATE_CHANGE.
 */
class BluetoothConnectService(context: Context, private val handler: Handler) {

	// Member fields
	private val adapter: BluetoothAdapter = (context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter

	//  Long lived threads: listen to incoming connections on the server socket and subsequently communicate with the connected device
	var connectThread: ConnectThread? = null
	var connectedThread: ConnectedThread? = null
	var acceptThread: AcceptThread? = null

	/**
	 * Holds the payload between a "started" option and a "finished" option; replaced with a fresh
	 * stream each time a new transfer starts.
	 */
	private var buffer = ByteArrayOutputStream()
	var state: Int = 0
		private set

	private fun startConnectedThread(socket: BluetoothSocket) {
		// Cancel any thread currently running a connection
		if (connectedThread != null && connectedThread!!.isAlive) connectedThread!!.cancel()

		connectedThread = ConnectedThread(socket)
		connectedThread!!.start()

		setState(STATE_CONNECTED)
	}

	/**
	 * Sends data to the other device.
	 *
	 * @param data         The data in bytes to be sent to the other device.
	 * @param addTimeoutMs The amount of time, in milliseconds, to sleep after sending the data.
	 */
	@Throws(InterruptedException::class)
	fun sendData(data: ByteArray?, addTimeoutMs: Long) {
		// Requires an open connection; throws if no ConnectedThread has been started yet.
		val os = connectedThread!!.outStream
		try {
			os.write(data)
			os.flush()
			// The sleep runs on the calling thread and only after a successful flush, so a failed
			// write skips it.
			if (addTimeoutMs > 0) Thread.sleep(addTimeoutMs)
		} catch (e: IOException) {
			Log.e(TAG, "Error occurred when sending data", e)
			val msg = handler.obtainMessage(MESSAGE_TOAST)
			val bundle = Bundle()
			bundle.putString("toast", "Couldn't send data to the other device")
			msg.data = bundle
			handler.sendMessage(msg)
		}
	}

	@SuppressLint("MissingPermission")
	fun notifyDeviceConnected(device: BluetoothDevice) {
		// Send the name of the connected device back to the UI Activity
		val msg = handler.obtainMessage(MESSAGE_DEVICE_NAME)
		val bundle = Bundle()
		bundle.putString(DEVICE_NAME, device.name)
		bundle.putString(DEVICE_ADDRESS, device.address)
		msg.data = bundle
		handler.sendMessage(msg)
	}

	fun setState(state: Int) {
		// Repeated states are dropped, so the handler only sees real transitions.
		if (this.state == state) return
		this.state = state
		//Give the new state to the Handler so the UI Activity can update
		handler
			.obtainMessage(MESSAGE_STATE_CHANGE, this.state, -1)
			.sendToTarget()
	}

	@SuppressLint("MissingPermission")
	inner class AcceptThread : Thread() {
		// ServerSocket to listen to the incoming connections
		private val serviceName: String = "FileShareInsecure"
		/**
		 * Both sides must build the same UUID from the same two numbers, or the client cannot find
		 * the service record.
		 */
		private val uuid = UUID(32, 64)
		/**
		 * The server socket is created on first use; cancel() before run() also opens it just to
		 * close it.
		 */
		private val serverSocket: Lazy<BluetoothServerSocket?> = lazy(LazyThreadSafetyMode.NONE) {
			adapter.listenUsingInsecureRfcommWithServiceRecord(serviceName, uuid)
		}

		init {
			// The screen listens again once a connection is accepted (STATE_CONNECTION_LOST): the
			// new listener leaves the open connection's state as it is, so that side can send too.
			if (this@BluetoothConnectService.state != STATE_CONNECTED) setState(STATE_LISTEN)
		}

		override fun run() {
			var continueLoop = true
			while (continueLoop) {
				// BluetoothSocket maintains an open connection with the other device.
				val socket: BluetoothSocket? = try {
					// accept() blocks until a device connects or the server socket is closed,
					// which throws and ends the loop.
					serverSocket.value?.accept()
				} catch (e: IOException) {
					setState(STATE_CONNECTION_LOST)
					Log.e(TAG, "Socket's accept() method failed", e)
					continueLoop = false
					null
				}
				if (socket != null) {
					// A connection was accepted. Perform work associated with the connection in a separate thread.
					setState(STATE_CONNECTION_LOST)

					// Close the ServerSocket, only one connection is accepted
					serverSocket.value?.close()
					continueLoop = false
				}
				// A null socket only happens after a failed accept, which has already cleared
				// continueLoop, so this leaves the loop.
				if (socket == null) continue
				startConnectedThread(socket)
				val device = socket.remoteDevice
				notifyDeviceConnected(device)
			}
		}

		/**
		 * Will cancel the listening socket, and cause the thread to finish
		 */
		fun cancel() {
			try {
				serverSocket.value?.close()
			} catch (e: IOException) {
				Log.e(TAG, "Could not close the connect socket", e)
			}
		}
	}

	@SuppressLint("MissingPermission")
	inner class ConnectThread(inDevice: BluetoothDevice) : Thread() {
		private val uuid = UUID(32, 64)
		private val device: BluetoothDevice = inDevice
		private val socket: Lazy<BluetoothSocket?> =
			lazy(LazyThreadSafetyMode.NONE) { device.createInsecureRfcommSocketToServiceRecord(uuid) }

		init {
			setState(STATE_CONNECTING)
		}

		override fun run() {
			// Get a BluetoothSocket for a connection with the given BluetoothDevice
			val clientSocket = socket.value
			if (clientSocket != null) {
				// Connect to the remote device through the socket.
				// This call blocks until it succeeds or throws an exception.
				try {
					// Blocks until connected; any exception, not only IOException, is reported as
					// a failed connection with the device name.
					clientSocket.connect()
					startConnectedThread(clientSocket)
					notifyDeviceConnected(device)
				} catch (connectException: Exception) {
					val msg = handler.obtainMessage(MESSAGE_DEVICE_CONNECTION_FAILED)
					val bundle = Bundle()
					bundle.putString(DEVICE_NAME, device.name)
					msg.data = bundle
					handler.sendMessage(msg)
					Log.e(TAG, "Could not connect to the server", connectException)
					try {
						clientSocket.close()
					} catch (e: IOException) {
						Log.e(TAG, "Could not close the client socket", e)
					}
				}
			}
		}

		/**
		 * Will cancel an in-progress connection, and close the socket
		 */
		fun cancel() {
			try {
				// Closing from another thread makes a blocked connect() throw, which run() reports
				// as a connection failure.
				socket.value?.close()
			} catch (e: IOException) {
				Log.e(TAG, "Could not close the client socket", e)
			}
		}
	}

	inner class ConnectedThread(private val socket: BluetoothSocket) : Thread() {

		private val inStream: InputStream = socket.inputStream
		val outStream: OutputStream = socket.outputStream
		private val readBuffer: ByteArray = ByteArray(4096)

		init {
			setState(STATE_CONNECTED)
		}

		override fun run() {
			var numBytes: Int // bytes returned from read()

			// Keep listening to the InputStream while connected
			while (true) {
				var nextState = -1
				// Read from the InputStream.
				numBytes = try {
					// read() blocks; -1 at end of stream is not an IOException and is not treated
					// as a disconnect here.
					inStream.read(readBuffer)
				} catch (e: IOException) {
					setState(STATE_DISCONNECTED)
					Log.d(TAG, "Input stream was disconnected", e)
					break
				}

				try {
					// A chunk of up to four bytes that parses as a number is taken as a control
					// option; anything else is payload. For example the text "5" starts a transfer
					// and "6" finishes it.
					if (numBytes <= 4) { // The option received from the other device should not be bigger than this number of bytes
						val option = String(readBuffer, 0, numBytes).toInt()
						if (option == OPTION_DATA_TRANSFER_FINISHED) {
							nextState = STATE_DATA_RECEIVED
						} else if (option == OPTION_DATA_TRANSFER_STARTED) {
							nextState = STATE_RECEIVING_DATA
						}
					}
				} catch (ignored: NumberFormatException) {
				} catch (e: Exception) {
					e.printStackTrace()
				}
				// Payload is only kept while receiving and never includes the control chunk
				// itself.
				if (this@BluetoothConnectService.state == STATE_RECEIVING_DATA && nextState < 0) { // Synchronous way with other device: this is the data that is being received
					buffer.write(readBuffer, 0, numBytes)
				}
				if (nextState > -1) {
					setState(nextState)
				}
				if (nextState == STATE_RECEIVING_DATA) {
					// The reset happens after the state change, so bytes read before "started" are
					// discarded.
					buffer = ByteArrayOutputStream()
				}
				// The message is sent once, on the chunk that finishes the transfer.
				if (nextState == STATE_DATA_RECEIVED) {
					val incomingMessage = buffer.toString("UTF-8")
					// Send the received data back to the UI Activity
					val msg = handler.obtainMessage(MESSAGE_STRING_RECEIVED)
					val bundle = Bundle()
					bundle.putString(MESSAGE_CONTENT_RECEIVED, incomingMessage)
					msg.data = bundle
					handler.sendMessage(msg)
				}
			}
		}

		/**
		 * Will cancel an in-progress connection, and close the socket
		 */
		fun cancel() {
			try {
				socket.close()
			} catch (e: IOException) {
				Log.e(TAG, "Could not close the connect socket", e)
			}
		}
	}

	private companion object {
		const val TAG = "ConnectService"

		const val MESSAGE_STRING_RECEIVED = 1
		const val MESSAGE_TOAST = 2
		const val MESSAGE_STATE_CHANGE = 3
		const val MESSAGE_DEVICE_NAME = 4
		const val MESSAGE_DEVICE_CONNECTION_FAILED = 5

		const val STATE_CONNECTED = 1
		const val STATE_DATA_RECEIVED = 6
		const val STATE_RECEIVING_DATA = 7
		const val STATE_CONNECTING = 8
		const val STATE_LISTEN = 9
		const val STATE_CONNECTION_LOST = 11
		const val STATE_DISCONNECTED = 12

		const val OPTION_DATA_TRANSFER_STARTED = 5
		const val OPTION_DATA_TRANSFER_FINISHED = 6

		const val DEVICE_NAME = "DEVICE_NAME"
		const val DEVICE_ADDRESS = "DEVICE_ADDRESS"
		const val MESSAGE_CONTENT_RECEIVED = "MESSAGE_CONTENT_RECEIVED"
	}
}
