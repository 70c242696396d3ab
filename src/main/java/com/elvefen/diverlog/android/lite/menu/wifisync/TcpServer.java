package com.elvefen.diverlog.android.lite.menu.wifisync;

import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server side of the phone-to-phone Wi-Fi sync. It listens on a free port (getLocalPort(), which
 * is advertised through NsdHelper) and talks to one client at a time; a new client replaces the
 * previous one. Messages are lines of UTF-8 text, each a JSON object (JSON escapes line breaks, so
 * a message never spans lines). Every line received is passed to the OnMessageReceived listener
 * on the connection's reading thread. The static sendMessage() sends to the client of the server
 * created last, from a sending thread of its own, so it may be called from the UI thread.
 */
public class TcpServer {
    private static final String TAG = "TcpServer";

    /** The server that sendMessage() talks through: the one created last, until its tearDown(). */
    private static TcpServer sServer;

    private final OnMessageReceived mMessageListener;
    private final ServerSocket mServerSocket;
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();
    private volatile boolean mRunning = true;

    private Socket mClient;
    private Writer mOut;

    /**
     * Opens the listening socket on a free port and starts accepting clients.
     */
    public TcpServer(OnMessageReceived listener) throws IOException {
        mMessageListener = listener;
        mServerSocket = new ServerSocket(0);
        sServer = this;
        new Thread(new Runnable() {
            @Override
            public void run() {
                acceptClients();
            }
        }, TAG).start();
    }

    /**
     * The port the server listens on, as text.
     */
    public String getLocalPort() {
        return String.valueOf(mServerSocket.getLocalPort());
    }

    /**
     * Sends one message to the connected client, if any.
     */
    public static void sendMessage(final String message) {
        final TcpServer server = sServer;
        if (server == null || server.mSender.isShutdown()) {
            return;
        }
        server.mSender.execute(new Runnable() {
            @Override
            public void run() {
                Writer out;
                synchronized (server) {
                    out = server.mOut;
                }
                if (out == null) {
                    Log.w(TAG, "No client to send to");
                    return;
                }
                try {
                    out.write(message);
                    out.write('\n');
                    out.flush();
                } catch (IOException e) {
                    Log.e(TAG, "Send failed", e);
                }
            }
        });
    }

    /**
     * Stops listening and closes the client connection.
     */
    public void tearDown() {
        mRunning = false;
        if (sServer == this) {
            sServer = null;
        }
        mSender.shutdown();
        try {
            mServerSocket.close();
        } catch (IOException e) {
        }
        synchronized (this) {
            closeClient();
        }
    }

    private void acceptClients() {
        while (mRunning) {
            final Socket client;
            try {
                client = mServerSocket.accept();
            } catch (IOException e) {
                // Closed by tearDown().
                break;
            }
            Log.d(TAG, "Client connected: " + client.getInetAddress());
            try {
                Writer out = new BufferedWriter(new OutputStreamWriter(client.getOutputStream(), "UTF-8"));
                synchronized (this) {
                    closeClient();
                    mClient = client;
                    mOut = out;
                }
            } catch (IOException e) {
                Log.e(TAG, "Cannot use client connection", e);
                continue;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    readMessages(client);
                }
            }, TAG + "-reader").start();
        }
    }

    private void readMessages(Socket client) {
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            String line;
            while (mRunning && (line = in.readLine()) != null) {
                if (line.length() > 0) {
                    mMessageListener.messageReceived(line);
                }
            }
        } catch (IOException e) {
            Log.d(TAG, "Connection ended: " + e.getMessage());
        }
        synchronized (this) {
            if (mClient == client) {
                closeClient();
            }
        }
    }

    private void closeClient() {
        if (mClient != null) {
            try {
                mClient.close();
            } catch (IOException e) {
            }
        }
        mClient = null;
        mOut = null;
    }

    /**
     * Receives each message line from the client.
     */
    public interface OnMessageReceived {
        void messageReceived(String message);
    }
}
