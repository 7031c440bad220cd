/*
 * Reads newline-delimited JSON messages from the socket client on its own thread and acts on them
 * by the client's current state. In AUTH it answers the server's greeting with the saved profile
 * and, on a valid "auth":"ok", switches to CONNECTED and starts a ping every 60 seconds. In
 * CONNECTED it routes each message by the first key it matches in an if/else chain, covering audio
 * streaming, presence, moderation, private chat and profile updates. UI changes go through
 * main.runOnUiThread, while RunConfig and the people list are updated directly from this thread.
 * When the stream ends or fails, it disconnects and reconnects if the client asks for it.
 */
package net.quarerio.walkietalkie.socket;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import android.graphics.Color;

import net.quarerio.walkietalkie.MainActivity;
import net.quarerio.walkietalkie.R;
import net.quarerio.walkietalkie.data.RunConfig;
import net.quarerio.walkietalkie.data.UserType;

import org.json.JSONObject;

public class SocketReader extends Thread
{

  /**
   * Created only after a successful auth, so it stays null if the connection never authenticates;
   * close() shuts it down.
   */
  ScheduledExecutorService timerPing;

  MainActivity main;
  SocketClient socketClient;

  public SocketReader(MainActivity main, SocketClient socketClient)
  {
    this.main = main;
    this.socketClient = socketClient;
  }

  /**
   * Blocks on readLine for the whole connection; any exception, including a socket timeout, leaves
   * the loop and falls through to the disconnect at the end.
   */
  @Override
  public void run()
  {

    try
    {
      while (true)
      {
        String line = socketClient.in.readLine();

        // A null line means the server closed the stream, which ends the loop the same way an
        // error does.
        if (line == null)
          break;

        JSONObject json = null;
        boolean error = false;

        try
        {
          json = new JSONObject(line);
        }
        catch (Exception e)
        {
          error = true;
        }

        // Lines that are not valid JSON are skipped without closing the connection.
        if (error)
          continue;

        // Only AUTH and CONNECTED are handled, so lines that arrive in any other state are read
        // and dropped.
        switch (socketClient.state)
        {

          case CONNECTED:

            // While a channel change is pending, every message except the channel reply for this
            // client's uuid is dropped, audio and presence included.
            if (socketClient.waitChangeChannel == true)
            {
              if (json.has("channel"))
              {
                if (json.optString("uuid").equals(RunConfig.getUuid()))
                {
                  main.dataSave.saveInt("channel", json.optInt("channel"), true);
                  RunConfig.setChannel(json.optInt("channel"));
                  socketClient.main.setChannel(RunConfig.getChannel());
                  socketClient.peoples.enableUpdate();

                  socketClient.waitChangeChannel = false;
                  processType(json.optInt("type", UserType.NORMAL));
                }
              }
            }
            else
            {
              if (json.has("a"))
              {

                // An "a" message carries one audio chunk for stream "i"; ids of zero or below are
                // ignored.
                if (json.optInt("i", 0) > 0)
                {
                  // A chunk for the current stream refreshes streamTime, which the 6-second
                  // takeover check below compares against.
                  if (main.audioPlayer.streamId == json.optInt("i"))
                  {
                    main.audioPlayer.streamTime = System.currentTimeMillis();
                    main.audioPlayer.write(main.audioPlayer.streamId,
                            json.optString("a", "-").split("-"),
                            json.optBoolean("d", false));
                  }
                  else
                  {
                    // Another speaker takes over only if no stream is active or the current one
                    // has gone quiet for more than 6000 ms. For example, if stream 5 last sent at
                    // t=10000, a chunk from 7 at t=14000 (4000 ms later) is dropped, but one at
                    // t=17000 (7000 ms) resets the player and switches to 7.
                    if (main.audioPlayer.streamId == 0
                     || System.currentTimeMillis() - main.audioPlayer.streamTime > 6 * 1000)
                    {
                      main.audioPlayer.reset();
                      main.audioPlayer.streamId = json.optInt("i");
                      main.audioPlayer.streamTime = System.currentTimeMillis();
                      main.audioPlayer.write(main.audioPlayer.streamId,
                              json.optString("a", "-").split("-"),
                              json.optBoolean("d", false));
                    }
                  }
                }

              }
              else if (json.has("talk"))
              {
                if (json.optInt("i", 0) > 0)
                {
                  // "on" always takes over the player at once, unlike audio chunks, which respect
                  // the 6-second rule.
                  if (json.optString("talk", "").equals("on"))
                  {
                    main.audioPlayer.reset();
                    main.audioPlayer.streamId = json.optInt("i");
                    main.infoBar.showPeople(main.audioPlayer.streamId);
                    main.audioPlayer.streamTime = System.currentTimeMillis();
                  }
                  else
                  {
                    // An "off" for a speaker who is not the current stream is ignored, so a late
                    // "off" cannot cut off someone else.
                    if (main.audioPlayer.streamId == json.optInt("i", 0))
                    {
                      main.audioPlayer.buzz(main.audioPlayer.streamId);
                      main.audioPlayer.streamId = 0;
                      main.audioPlayer.streamTime = 0;
                    }
                  }
                }
              }
              else if (json.has("ping"))
              {
                try
                {
                  JSONObject jsonSend = new JSONObject();
                  // The server's value is echoed back unchanged as "pong".
                  jsonSend.put("pong", json.optLong("ping", 0));

                  socketClient.write(jsonSend.toString());
                }
                catch (Exception e)
                {
                }
              }
              else if (json.has("pong"))
              {
                // The pong carries back the timestamp this client put in its own ping, from which
                // setLatency gets its value.
                socketClient.setLatency(json.optLong("pong"));
              }
              else if (json.has("join"))
              {
                // Join and part events with an id of zero or below are ignored.
                if (json.optInt("join") > 0)
                  socketClient.peoples.add(json.optInt("join"), json.optString("name", "Error Name"), json.optString("info", "Error Info"), 
                          json.optInt("type", UserType.NORMAL), json.optString("code"));
              }
              else if (json.has("part"))
              {
                if (json.optInt("part") > 0)
                  socketClient.peoples.remove(json.optInt("part"));
              }
              else if (json.has("start"))
              {
                if (json.optBoolean("start") == true)
                {
                  main.socketClient.peoples.joinPartIndicatorEnabled = true;

                  // Re-requests the private chat remembered from a "setprivatechat" reply, so it
                  // is restored after a reconnect.
                  if (RunConfig.resumePrivateChatKey.length() > 0)
                  {
                    JSONObject jsonSend = new JSONObject();

                    try
                    {
                      jsonSend.put("setprivatechat", RunConfig.resumePrivateChatKey);
                      main.socketClient.write(jsonSend.toString());
                    }
                    catch (Exception e)
                    {
                    }
                  }
                }
              }
              else if (json.has("name") && json.has("i"))
              {
                // This branch sits after "join" because join messages also carry "name"; moving it
                // earlier would turn joins into renames.
                socketClient.peoples.updateName(json.optInt("i"), json.optString("name", "Error Name"));
              }
              else if (json.has("info") && json.has("i"))
              {
                socketClient.peoples.updateInfo(json.optInt("i"), json.optString("info", "Error Info"));
              }
              else if (json.has("moderator"))
              {
                // Only the named user becomes moderator locally; the people list is updated below
                // for every moderator message.
                if (json.optInt("moderator", 0) == RunConfig.getId())
                {
                  RunConfig.setModerator(true);

                  main.runOnUiThread(new Runnable()
                  {
                    public void run()
                    {
                      main.imageViewProfile.setBackgroundResource(R.drawable.user_moderator);
                    }
                  });

                  // A muted user who is made moderator regains the talk button here; a user who
                  // can already talk only gets the icon change above.
                  if (RunConfig.isTalkAllowed() == false)
                  {
                    RunConfig.setTalkAllowed(true);
                    main.runOnUiThread(new Runnable()
                    {
                      public void run()
                      {
                        main.talkButton.setEnabled(true);
                        main.talkButton.setBackgroundResource(R.drawable.talk);
                        main.imageViewProfile.setBackgroundResource(R.drawable.user_moderator);
                      }
                    });
                  }
                }

                main.socketClient.peoples.changeModerator(json.optInt("moderator", 0));
              }
              else if (json.has("mute"))
              {
                // Muting this client disables talking; the people list marks the named user as
                // MUTE either way.
                if (json.optInt("mute", 0) == RunConfig.getId())
                {
                  RunConfig.setTalkAllowed(false);
                  main.runOnUiThread(new Runnable()
                  {
                    public void run()
                    {
                      main.talkButton.setEnabled(false);
                      main.talkButton.setBackgroundResource(R.drawable.talk_disable);
                      main.imageViewProfile.setBackgroundResource(R.drawable.user_muted);
                    }
                  });
                }

                main.socketClient.peoples.changeType(json.optInt("mute", 0), UserType.MUTE);
              }
              else if (json.has("unmute"))
              {
                if (json.optInt("unmute", 0) == RunConfig.getId())
                {
                  RunConfig.setTalkAllowed(true);
                  main.runOnUiThread(new Runnable()
                  {
                    public void run()
                    {
                      main.talkButton.setEnabled(true);
                      main.talkButton.setBackgroundResource(R.drawable.talk);
                      main.imageViewProfile.setBackgroundResource(R.drawable.user_normal);
                    }
                  });
                }

                main.socketClient.peoples.changeType(json.optInt("unmute", 0), UserType.NORMAL);
              }
              else if (json.has("privatechat"))
              {
                main.socketClient.peoples.setPrivateChat(json.optInt("privatechat"));
              }
              else if (json.has("privatechatgroup"))
              {
                main.socketClient.peoples.privateChatGroup(json.optInt("privatechatgroup"));
              }
              else if (json.has("privatechatremove"))
              {
                main.socketClient.peoples.privateChatRemove(json.optInt("privatechatremove"));
              }
              else if (json.has("setName"))
              {
                // The server-assigned name is saved, shown and written into this client's own
                // entry in the people list.
                final String name = json.optString("setName", "Error");
                main.dataSave.saveString("name", name, true);
                main.runOnUiThread(new Runnable()
                {
                  public void run()
                  {
                    main.utamaName.setText(name);
                  }
                });
                socketClient.peoples.updateName(RunConfig.getId(), name);
              }
              else if (json.has("setInfo"))
              {
                String info = json.optString("setInfo", "Error");
                main.dataSave.saveString("info", info, true);
                socketClient.peoples.updateInfo(RunConfig.getId(), info);
              }
              else if (json.has("hangup"))
              {
                main.audioRecorder.stopRecord();
              }
              else if (json.has("setprivatechat"))
              {
                RunConfig.privateChatKey = json.optString("setprivatechat");

                //kept so the private chat is requested again on the next "start"
                RunConfig.resumePrivateChatKey = json.optString("setprivatechat");
                main.runOnUiThread(new Runnable()
                {
                  public void run()
                  {
                    main.profileTypeLayer.setBackgroundResource(R.drawable.private_chat_group);
                  }
                });
              }
              else if (json.has("setprivatechatremove"))
              {
                // Clears both the active key and the resume key, so the next "start" does not
                // rejoin the private chat.
                RunConfig.privateChatKey = "";

                RunConfig.resumePrivateChatKey = "";
                main.runOnUiThread(new Runnable()
                {
                  public void run()
                  {
                    main.profileTypeLayer.setBackgroundColor(Color.TRANSPARENT);
                  }
                });
              }
              else if (json.has("privatechatinvitation"))
              {
                // The invitation is kept in RunConfig for later use; the sound starts only if it
                // is not already playing, so repeated invitations do not restart it.
                RunConfig.newMessage = true;
                RunConfig.messageFromId = json.optInt("privatechatinvitation");
                RunConfig.messageFromName = json.optString("name");
                RunConfig.messagePrivatechatKey = json.optString("key");

                main.runOnUiThread(new Runnable()
                {
                  public void run()
                  {
                    main.messageIcon.setBackgroundResource(R.drawable.message);

                    if (main.audioPlayer.inviteSound.isPlaying() == false)
                      main.audioPlayer.inviteSound.start();
                  }
                });
              }
              else if (json.has("notice"))
              {
                main.setNotice(json.optString("title"), json.optString("message"));
              }
              else if (json.has("exit"))
              {
                // Stops before showing the exit message, the same order used for an "exit" auth
                // reply.
                main.stop();
                main.setExit(json.optString("title"), json.optString("message"));
              }
              else if (json.has("c"))
              {
                main.dataSave.saveInt("c", json.optInt("c"), true);
              }
            }
            break;

          case AUTH:

            // In AUTH, a "server" message starts the handshake and the "auth" reply finishes it.
            if (json.has("auth"))
            {
              if (json.optString("auth").equals("ok"))
              {
                // 140000 ms is 140 seconds, longer than two of the 60-second ping periods started
                // below.
                socketClient.socket.setSoTimeout(140000);

                // An "ok" without a name, a positive id, info and a channel of zero or more leaves
                // the state at AUTH and does nothing else.
                if (json.optString("name").length() > 0
                        && json.optInt("id") > 0
                        && json.optString("info").length() > 0
                        && json.optInt("channel", -1) > -1)
                {
                  // Set before the profile is saved and the ping starts, so the next line read is
                  // handled as CONNECTED.
                  socketClient.state = SocketState.CONNECTED;
                  final String code = json.optString("code");
                  socketClient.main.setInfo("QuareRio");
                  main.runOnUiThread(new Runnable()
                  {
                    public void run()
                    {
                      main.infoBar.infoBarCode.setText("(" + code + ")");
                    }
                  });

                  // The three values are saved with false and then written together by the single
                  // commit() call.
                  main.dataSave.saveString("name", json.optString("name"), false);
                  main.dataSave.saveString("info", json.optString("info"), false);
                  main.dataSave.saveInt("channel", json.optInt("channel"), false);
                  main.dataSave.commit();

                  RunConfig.setChannel(json.optInt("channel"));
                  socketClient.main.setChannel(RunConfig.getChannel());
                  RunConfig.setId(json.optInt("id"));

                  socketClient.peoples.enableUpdate();

                  // The first ping goes out immediately (delay 0), then every 60 seconds; write
                  // errors are swallowed so one failed ping does not cancel the schedule.
                  timerPing = Executors.newSingleThreadScheduledExecutor();
                  timerPing.scheduleAtFixedRate(new Runnable()
                  {
                    public void run()
                    {
                      try
                      {
                        JSONObject jsonSend = new JSONObject();
                        jsonSend.put("ping", System.currentTimeMillis());

                        socketClient.write(jsonSend.toString());
                      }
                      catch (Exception e)
                      {
                      }
                    }
                  }, 0, 60, TimeUnit.SECONDS);

                  main.setSignal(1);
                  // Applies the user type last, after the id and channel are stored.
                  processType(json.optInt("type", UserType.NORMAL));
                }
              }
              else if (json.optString("auth").equals("exit"))
              {
                main.stop();
                main.setExit(json.optString("title"), json.optString("message"));
              }
              //relog via facebook
              else if (json.optString("auth").equals("fbrelog"))
              {
                main.stop();
                main.logout();
              }
              else
              {
                // Any other auth answer stops the client without a message.
                main.stop();
              }
            }
            else if (json.has("server"))
            {
              // Sends the stored profile in reply to the server's greeting; if building the JSON
              // throws, the fields added so far are still sent.
              JSONObject jsonSend = new JSONObject();

              try
              {
                jsonSend.put("version", 12);
                jsonSend.put("name", main.dataSave.getString("name"));
                jsonSend.put("channel", main.dataSave.getInt("channel"));
                jsonSend.put("info", main.dataSave.getString("info"));
                jsonSend.put("fbtoken", main.dataSave.getString("fbtoken"));
                jsonSend.put("c", main.dataSave.getInt("c"));
              }
              catch (Exception e)
              {
              }

              socketClient.write(jsonSend.toString());
            }

            break;
        }
      }
    }
    catch (Exception e)
    {
    }

    // Runs on both a normal end of stream and an error; the reconnect flag decides whether a new
    // connection follows.
    socketClient.disconnect();
    if (socketClient.reconnect == true)
      socketClient.connect();

    this.interrupt();
  }

  /**
   * Sets talk permission, the moderator flag and the profile icon for the given user type, then
   * enables the channel and scan buttons. The talk flag is set inside the UI runnables, so it
   * changes only when the UI thread runs them, while the moderator flag changes at once.
   */
  private void processType(int type)
  {
    if (type == UserType.MUTE)
    {
      main.runOnUiThread(new Runnable()
      {
        public void run()
        {
          main.talkButton.setEnabled(false);
          main.talkButton.setBackgroundResource(R.drawable.talk_disable);
          RunConfig.setTalkAllowed(false);
        }
      });
    }
    else
    {
      main.runOnUiThread(new Runnable()
      {
        public void run()
        {
          main.talkButton.setEnabled(true);
          main.talkButton.setBackgroundResource(R.drawable.talk);
          RunConfig.setTalkAllowed(true);
        }
      });
    }

    // Any type other than MODERATOR clears the moderator flag, so a re-auth or channel change can
    // revoke it.
    if (type == UserType.MODERATOR)
    {
      RunConfig.setModerator(true);
    }
    else
    {
      RunConfig.setModerator(false);
    }

    // MODERATOR and MUTE get their own icons; every other type falls back to the normal icon.
    int drawable;
    if (type == UserType.MODERATOR)
      drawable = R.drawable.user_moderator;
    else if (type == UserType.MUTE)
      drawable = R.drawable.user_muted;
    else
      drawable = R.drawable.user_normal;

    main.runOnUiThread(new Runnable()
    {
      public void run()
      {
        main.imageViewProfile.setBackgroundResource(drawable);
        main.buttonChUp.setEnabled(true);
        main.buttonChDown.setEnabled(true);
        main.buttonScan.setEnabled(true);
      }
    });
  }

  /**
   * Stops the ping timer, if one was started, before interrupting this thread.
   */
  public void close()
  {
    if (timerPing != null)
      timerPing.shutdownNow();
    interrupt();
  }

}
