/*
 * Tracks the connection to the chat server and keeps MainActivity in step with it. connect()
 * starts only when a saved "fbtoken" is non-empty and the state is DISCONNECTED. It clears
 * peoples, moves to INIT and schedules a SocketConnect 2 s later, which opens the socket, fills in
 * and out, and starts a SocketReader. write() queues lines on a one-thread pool. disconnect() sets
 * DISCONNECTED, stops the pool, timer, threads and socket, and resets the UI.
 */
package net.quarerio.walkietalkie.socket;

import android.graphics.Color;

import java.io.BufferedReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.data.Peoples;
import net.quarerio.walkietalkie.data.RunConfig;

public class SocketClient {

    public MainActivity main;
    public Socket socket;
    public SocketState state;
    public boolean reconnect;

    public BufferedReader in;
    public PrintWriter out;

    SocketConnect socketConnect;

    public Peoples peoples;

    public boolean waitChangeChannel;

    Timer connectTimer;

    /**
     * Milliseconds, as computed by setLatency().
     */
    public long latency = 0L;

    SocketReader socketReader;

    ExecutorService pool;

    public SocketClient(MainActivity masterActivity) {

        this.main = masterActivity;

        state = SocketState.DISCONNECTED;

        peoples = new Peoples(masterActivity, main.dialogPeoples.list);

    }

    public void connect() {

        // With an empty token there is nothing to authorize with, so the app stops and logs out
        // instead of connecting.
        if (main.dataSave.getString("fbtoken").length() > 0) {

            // Once the state becomes INIT, repeated calls during an attempt do nothing.
            if (state == SocketState.DISCONNECTED) {

                pool = Executors.newFixedThreadPool(1);
                if (pool != null && !pool.isShutdown()) {
                    pool.shutdownNow();
                }
                // One thread runs the write tasks one at a time, in the order write() queued them.
                pool = Executors.newFixedThreadPool(1);

                peoples.clear();

                state = SocketState.INIT;

                // These stop threads left over from an earlier attempt before a new one is
                // scheduled.
                if (socketConnect != null) socketConnect.interrupt();
                if (socketReader != null) socketReader.interrupt();

                connectTimer = new Timer();

                // Because SocketConnect retries through disconnect() and then connect(), each
                // retry waits this 2000 ms plus the socket's own connect time.
                connectTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {

                        socketConnect = new SocketConnect(main, SocketClient.this);
                        socketConnect.start();

                    }
                }, 2000);

                waitChangeChannel = false;

                main.setVoiceLevel(0);

                peoples.joinPartIndicatorEnabled = false;
                peoples.resetUsersIndicator();

            }


        } else {
            main.stop();
            main.logout();
        }
    }

    public void write(String message) {
        // After disconnect() shuts the pool down, messages are dropped instead of queued.
        if (!pool.isShutdown()) pool.execute(new WritePool(message));
    }

    private class WritePool implements Runnable {

        String data;

        public WritePool(String data) {
            this.data = data;
        }

        @Override
        public void run() {
            // The state is checked when the task runs, so lines still queued at disconnect are not
            // sent.
            if (state != SocketState.DISCONNECTED) out.println(data);
        }
    }

    public boolean isConnected() {
        return state == SocketState.CONNECTED;
    }

    public void disconnect() {

        // Setting the state first stops queued writes and lets a later connect() begin a new
        // attempt.
        state = SocketState.DISCONNECTED;

        main.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                main.infoBar.infoBarCode.setText("");
            }
        });

        if (pool != null && !pool.isShutdown()) pool.shutdownNow();

        main.dialogPeoples.dismiss();

        if (main.toggleButtonStart.isChecked()) { main.setInfo("Disconnected"); }

        if (connectTimer != null) connectTimer.cancel();
        // close() marks a pending attempt as cancelled, so it neither retries nor starts a reader.
        if (socketConnect != null) socketConnect.close();
        if (socketReader != null) socketReader.close();
        try { socket.close(); } catch (Exception e) {}

        main.disable();
        main.setVoiceLevel(0);

        peoples.joinPartIndicatorEnabled = false;
        peoples.resetUsersIndicator();

        main.audioPlayer.reset();

        // A private chat does not survive a disconnect, so its key and highlight are cleared.
        if (RunConfig.privateChatKey.length() > 0) {
            RunConfig.privateChatKey = "";
            main.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    main.profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);
                }
            });
        }

        if (main.dialogPrivate != null && main.dialogPrivate.isShowing())
            main.dialogPrivate.dismiss();

        main.showMessage(null);

    }

    public void setLatency(long serverTime) {

        // For example, a serverTime of 1000 read at a local time of 1150 gives 150 ms. This figure
        // also includes any difference between the device clock and the server clock.
        latency = System.currentTimeMillis() - serverTime;

        main.setLatency(latency);

    }

}
