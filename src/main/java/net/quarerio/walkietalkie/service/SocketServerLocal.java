/*
 * A server thread that accepts one client on the local socket "WalkieTalkieNotify" and sends it
 * lines through write() while connected. The read loop discards input and only detects when the
 * client disconnects or a read fails. Both sockets are then closed and connected is cleared, so
 * write() drops text. Sending "exit" makes SocketLocal stop the notification service.
 */
package net.quarerio.walkietalkie.service;

import android.net.LocalServerSocket;
import android.net.LocalSocket;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class SocketServerLocal extends Thread {

    BufferedReader in;
    PrintWriter out;

    /**
     * This flag guards write() against using out before a client is accepted.
     */
    boolean connected = false;

    public void write(String text) {
        if (connected) {
            out.println(text);
        }
    }

    public void run() {

        LocalServerSocket lss = null;
        LocalSocket ls = null;

        String info;

        try {

            lss = new LocalServerSocket("WalkieTalkieNotify");

            // accept blocks until a client connects, and only one client is accepted per run.
            ls = lss.accept();

            ls.setSoTimeout(0);

            in = new BufferedReader(new InputStreamReader(ls.getInputStream()));
            // Autoflush sends each println at once, so every status line reaches the client as
            // soon as it is written.
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(ls.getOutputStream()) ), true);

            // This is set only after out is assigned, so write() never sees out as null while
            // connected is true.
            connected = true;

            while (true) {

                info = in.readLine();

                if (info == null) break;

            }


        } catch (Exception e) { }

        // ls is null if no client was accepted, and lss if creating it failed; those exceptions
        // are swallowed. Closing ls also closes its streams.
        try {
            ls.close();
        } catch (Exception e_close) {}
        try {
            lss.close();
        } catch (Exception e_close) {}

        // From here on, write() discards text.
        connected = false;



    }

}
