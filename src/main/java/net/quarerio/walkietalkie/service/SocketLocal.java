/*
 * A thread that connects to the local socket "WalkieTalkieNotify" served by SocketServerLocal and
 * shows each line it reads as the NotifyService notification text. The line "exit" closes the
 * socket, so the next read ends the loop. End of stream or any exception also ends it. The finally
 * block then calls service.exit().
 */
package net.quarerio.walkietalkie.service;

import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

public class SocketLocal extends Thread {

    NotifyService service;

    BufferedReader in;
    PrintWriter out;


    public SocketLocal(NotifyService service) {
        this.service = service;
    }

    public void run() {

        LocalSocket ls = null;
        String info;

        try {

            ls = new LocalSocket();
            ls.connect(new LocalSocketAddress("WalkieTalkieNotify"));

            // A timeout of 0 makes readLine block until a line arrives or the socket closes.
            ls.setSoTimeout(0);

            in = new BufferedReader(new InputStreamReader(ls.getInputStream()));
            out = new PrintWriter(new BufferedWriter(new OutputStreamWriter(ls.getOutputStream()) ));

            while (true) {

                info = in.readLine();

                // null means the server closed its end.
                if (info == null) break;

                // Closing the socket makes the next read fail, which ends the loop
                else if (info.equals("exit")) {
                    try { ls.close(); } catch (Exception e) { }
                }

                else {
                    service.update(info);
                }

            }


        } catch (Exception e) { } finally {

            try {
                ls.close();
            } catch (Exception e_close) {
            }

            // This runs on every exit path, including a failed connect. If no server is listening,
            // the notification is removed right away.
            service.exit();
            this.interrupt();
        }

    }

}
