/*
 * Keeps a Bluetooth RFCOMM link for the sync screen as at most one live worker of each kind:
 * AcceptThread listens, ConnectThread dials out, and ConnectedThread reads and writes once a
 * socket is open. start, connect and stop are called from the screen and run under the object's
 * lock, while the worker threads call connected and lost; every state change goes through setState
 * so the screen's handler sees it. A failed dial or a dropped link posts a notice and falls back
 * to listening. Reads arrive on the handler as byte copies; writes go out only while connected.
 */
package com.welrotor.diamondcoming.isavemoney;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * The older sync screen's Bluetooth link (BluetoothActivity): listens for a peer, or connects to
 * one, and carries the screen's messages. States: 0 none, 1 listening, 2 connecting, 3 connected.
 * It reports to the screen's handler: 1 a state change (arg1), 2 a read (arg1 bytes in obj),
 * 3 a write, 4 the peer's name ("device_name"), 5 a notice ("toast"). A payload written with a
 * sync-back flag is framed as the screen reads it: its start marker, then the data and the end
 * marker that the flag picks.
 */
@SuppressLint("MissingPermission")
public class BluetoothSession {
    /**
     * The same string serves as the RFCOMM service UUID and inside the start and end markers of a
     * framed payload.
     */
    private static final String SYNC_CODE = "fa87c0d0-afac-11de-8a39-0800200c9a66";
    private static final UUID SERVICE_UUID = UUID.fromString(SYNC_CODE);

    private final BluetoothAdapter adapter;
    private final Handler handler;
    private AcceptThread acceptThread;
    private ConnectThread connectThread;
    private ConnectedThread connectedThread;
    /**
     * Guarded by this object's lock; ConnectedThread and AcceptThread read it through getState so
     * they see changes made on other threads.
     */
    private int state = 0;

    public BluetoothSession(Context context, Handler handler) {
        this.adapter = ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        this.handler = handler;
    }

    public synchronized int getState() {
        return state;
    }

    private synchronized void setState(int state) {
        this.state = state;
        // arg1 carries the new state (0 to 3) to the handler as message 1.
        handler.obtainMessage(1, state, -1).sendToTarget();
    }

    private void notice(String text) {
        Message msg = handler.obtainMessage(5);
        Bundle bundle = new Bundle();
        bundle.putString("toast", text);
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * Closes an outgoing dial and an open link but leaves the listener, so start can keep an
     * AcceptThread that is already running.
     */
    private synchronized void cancelLinks() {
        if (connectThread != null) {
            connectThread.cancel();
            connectThread = null;
        }
        if (connectedThread != null) {
            connectedThread.cancel();
            connectedThread = null;
        }
    }

    /** Listens for a peer. */
    public synchronized void start() {
        cancelLinks();
        if (acceptThread == null) {
            acceptThread = new AcceptThread();
            acceptThread.start();
        }
        setState(1);
    }

    public synchronized void connect(BluetoothDevice device, boolean secure) {
        cancelLinks();
        connectThread = new ConnectThread(device);
        connectThread.start();
        setState(2);
    }

    /**
     * Called from a worker thread once a socket is open, whether it was accepted or dialled; the
     * listener is closed as well, so only one link exists.
     */
    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        cancelLinks();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        connectedThread = new ConnectedThread(socket);
        connectedThread.start();
        Message msg = handler.obtainMessage(4);
        Bundle bundle = new Bundle();
        bundle.putString("device_name", device.getName());
        msg.setData(bundle);
        handler.sendMessage(msg);
        // State 3 is set last, after the peer's name is posted, which also ends AcceptThread's
        // loop.
        setState(3);
    }

    public synchronized void stop() {
        cancelLinks();
        if (acceptThread != null) {
            acceptThread.cancel();
            acceptThread = null;
        }
        setState(0);
    }

    /**
     * The link is read under the lock but written outside it, so a slow socket write does not
     * block start, stop or the workers' state changes; before state 3 the bytes are dropped
     * silently.
     */
    public void write(byte[] out) {
        ConnectedThread link;
        synchronized (this) {
            if (state != 3) {
                return;
            }
            link = connectedThread;
        }
        link.write(out);
    }

    /** Writes a framed payload: the start marker, the data, and the sync-back or plain end marker. */
    public void write(byte[] out, boolean syncBack) {
        // For example, with syncBack true the bytes sent are "start-" plus the code, then the data
        // decoded with the platform charset, then "end-sync-back-" plus the code.
        String end = syncBack ? "end-sync-back-" + SYNC_CODE : "end-" + SYNC_CODE;
        write(("start-" + SYNC_CODE + new String(out) + end).getBytes());
    }

    /**
     * After a failed dial or a dropped link, the notice is posted and the session returns to
     * listening (state 1).
     */
    private void lost(String text) {
        notice(text);
        start();
    }

    private class AcceptThread extends Thread {
        private BluetoothServerSocket serverSocket;

        AcceptThread() {
            try {
                serverSocket = adapter.listenUsingRfcommWithServiceRecord("iSaveMoneySync", SERVICE_UUID);
            } catch (IOException e) {
                // With no server socket, run's loop never starts and the thread ends at once.
                serverSocket = null;
            }
        }

        @Override
        public void run() {
            while (serverSocket != null && BluetoothSession.this.getState() != 3) {
                BluetoothSocket socket;
                try {
                    socket = serverSocket.accept();
                } catch (IOException e) {
                    // accept throws when cancel closes the server socket, which ends the thread.
                    return;
                }
                if (socket != null) {
                    connected(socket, socket.getRemoteDevice());
                }
            }
        }

        void cancel() {
            try {
                if (serverSocket != null) {
                    serverSocket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectThread extends Thread {
        private final BluetoothDevice device;
        private BluetoothSocket socket;

        ConnectThread(BluetoothDevice device) {
            this.device = device;
            try {
                socket = device.createRfcommSocketToServiceRecord(SERVICE_UUID);
            } catch (IOException e) {
                socket = null;
            }
        }

        @Override
        public void run() {
            // An ongoing device scan slows a connection, so discovery is stopped first.
            adapter.cancelDiscovery();
            try {
                socket.connect();
            } catch (Exception e) {
                cancel();
                lost("Unable to connect device");
                return;
            }
            synchronized (BluetoothSession.this) {
                // Cleared before connected runs, because connected's cancelLinks would otherwise
                // close this very socket.
                connectThread = null;
            }
            connected(socket, device);
        }

        void cancel() {
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException ignored) {
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket socket;
        private InputStream in;
        private OutputStream out;

        ConnectedThread(BluetoothSocket socket) {
            this.socket = socket;
            try {
                in = socket.getInputStream();
                out = socket.getOutputStream();
            } catch (IOException ignored) {
            }
        }

        @Override
        public void run() {
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = in.read(buffer);
                    if (bytes < 0) {
                        throw new IOException("closed");
                    }
                    // The buffer is reused by the next read, so the handler gets a copy; only the
                    // first arg1 bytes of the 1024 are valid.
                    handler.obtainMessage(2, bytes, -1, buffer.clone()).sendToTarget();
                } catch (IOException e) {
                    // A socket closed by stop or by a new start leaves the state other than 3, so
                    // this thread ends quietly instead of restarting the session.
                    if (BluetoothSession.this.getState() == 3) {
                        lost("Device connection was lost");
                    }
                    return;
                }
            }
        }

        void write(byte[] data) {
            try {
                out.write(data);
                handler.obtainMessage(3, -1, -1, data).sendToTarget();
            } catch (IOException e) {
                notice("Couldn't send data to the other device");
            }
        }

        void cancel() {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }
}
