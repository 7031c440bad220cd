package net.quarerio.walkietalkie.socket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;

import net.quarerio.walkietalkie.MainActivity;

/**
 * Makes one connection attempt. On failure it calls disconnect() and then connect(), so attempts
 * repeat every 2 s until one succeeds or the user cancels.
 */
public class SocketConnect extends Thread {

    private MainActivity main;
    private SocketClient socketClient;

    private boolean error = false;

    public boolean cancel = false;

    public SocketConnect(MainActivity mainActivity, SocketClient socketClient) {
        main = mainActivity;
        this.socketClient = socketClient;
    }

    public void run() {

        main.setInfo("Connecting.. ");

        try {

            socketClient.socket = new Socket();
            // Gives up after 10000 ms without a connection.
            socketClient.socket.connect(new InetSocketAddress(main.dataSave.getString("server_host"), main.dataSave.getInt("server_port")), 10000);

        } catch (IOException e) {

            // disconnect() resets the state to DISCONNECTED, which connect() requires before it
            // starts another attempt. An attempt the user cancelled is not repeated.
            if (!this.cancel) {
                socketClient.disconnect();
                socketClient.connect();
            }

            error = true;

        }

        if (!error) {

            try {

                socketClient.in = new BufferedReader(new InputStreamReader(socketClient.socket.getInputStream()));
                socketClient.out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(socketClient.socket.getOutputStream())), true);

                // Reads that get no data for 10 s throw a timeout.
                socketClient.socket.setSoTimeout(10000);

            } catch (Exception e) {

                if (!this.cancel) {
                    socketClient.disconnect();
                    socketClient.connect();
                }

                error = true;
            }


        if (!error) {

            socketClient.state = SocketState.AUTH;
            main.setInfo("Authorizing..");

            // close() sets cancel during an attempt, so a cancelled attempt never starts a reader
            // and leaves the state DISCONNECTED, as disconnect() set it.
            if (!this.cancel) {
                socketClient.socketReader = new SocketReader(main, socketClient);
                socketClient.socketReader.start();
            } else {
                socketClient.state = SocketState.DISCONNECTED;
            }

        }

        }

        interrupt();

    }

    public void close() {
        cancel = true;
        interrupt();
    }

}
