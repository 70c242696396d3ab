package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.os.Build;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Client side of the Wi-Fi sync (against TcpServer or the desktop app). connectToServer() opens
 * the connection, sends the handshake {"message":{CMD_HANDSHAKE:"<passcode>"},"from":"<device>"}
 * and starts a reading thread; the connection then stays open as the current one, used through
 * the static methods until stopClient(). Messages are lines of UTF-8 text, each a JSON object.
 * Every line received goes to the current listener (the one given to the constructor, then the
 * one given with the last sendMessageWithLister) on the reading thread. Sending runs on a thread
 * of its own, so the static methods may be called from the UI thread.
 */
public class TcpClient {
    private static final String TAG = "TcpClient";

    private static final int CONNECT_TIMEOUT = 5000;

    /** The open connection, or null. */
    private static TcpClient sClient;

    private final String mServerIp;
    private final int mServerPort;
    private final String mPasscode;
    private volatile OnMessageReceived mMessageListener;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();

    private Socket mSocket;
    private Writer mOut;

    public TcpClient(String serverIp, int serverPort, String passcode, OnMessageReceived listener) {
        mServerIp = serverIp;
        mServerPort = serverPort;
        mPasscode = passcode;
        mMessageListener = listener;
    }

    /**
     * Connects, makes this the current connection (closing an earlier one), starts reading and
     * sends the handshake. Blocks while connecting, so call it off the UI thread.
     */
    public void connectToServer() {
        try {
            Socket socket = new Socket();
            socket.connect(new InetSocketAddress(mServerIp, mServerPort), CONNECT_TIMEOUT);
            mSocket = socket;
            mOut = new BufferedWriter(new OutputStreamWriter(socket.getOutputStream(), "UTF-8"));
        } catch (IOException e) {
            Log.e(TAG, "Cannot connect to " + mServerIp + ":" + mServerPort, e);
            return;
        }

        TcpClient previous;
        synchronized (TcpClient.class) {
            previous = sClient;
            sClient = this;
        }
        if (previous != null) {
            previous.close();
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                readMessages();
            }
        }, TAG + "-reader").start();

        try {
            JSONObject handshake = new JSONObject();
            handshake.put("message", new JSONObject().put(SyncWifiService.CMD_HANDSHAKE, mPasscode));
            handshake.put("from", Build.MODEL);
            send(handshake.toString());
        } catch (JSONException e) {
            Log.e(TAG, "Cannot build handshake", e);
        }
    }

    /**
     * The socket of the current connection, or null when there is none.
     */
    public static Socket getSocket() {
        TcpClient client = sClient;
        return client != null ? client.mSocket : null;
    }

    /**
     * Sends one message on the current connection, if any.
     */
    public static void sendMessage(String message) {
        TcpClient client = sClient;
        if (client != null) {
            client.send(message);
        }
    }

    /**
     * Makes listener the receiver of the following messages, then sends the message.
     */
    public static void sendMessageWithLister(String message, OnMessageReceived listener) {
        TcpClient client = sClient;
        if (client != null) {
            client.mMessageListener = listener;
            client.send(message);
        } else {
            Log.w(TAG, "Not connected, message dropped");
        }
    }

    /**
     * Closes the current connection once the messages already sent are out.
     */
    public static void stopClient() {
        TcpClient client;
        synchronized (TcpClient.class) {
            client = sClient;
            sClient = null;
        }
        if (client != null) {
            client.close();
        }
    }

    private synchronized void send(final String message) {
        if (mSender.isShutdown()) {
            return;
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mOut.write(message);
                    mOut.write('\n');
                    mOut.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Send failed", e);
                }
            }
        });
    }

    /**
     * Closes the socket after the pending sends.
     */
    private synchronized void close() {
        if (mSender.isShutdown()) {
            return;
        }
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mSocket.close();
                } catch (IOException e) {
                }
            }
        });
        mSender.shutdown();
    }

    private void readMessages() {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(mSocket.getInputStream(), "UTF-8"));
            String line;
            while ((line = in.readLine()) != null) {
                OnMessageReceived listener = mMessageListener;
                if (line.length() > 0 && listener != null) {
                    listener.messageReceived(line);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Connection ended: " + e.getMessage());
        }
        // The server closed the connection: it is no longer the current one.
        synchronized (TcpClient.class) {
            if (sClient == this) {
                sClient = null;
            } else {
                return;
            }
        }
        close();
    }

    /**
     * Receives each message line from the server.
     */
    public interface OnMessageReceived {
        void messageReceived(String message);
    }
}
