/*
 * Replacement for the walkie-talkie server, which cannot be had here. It speaks the app's JSON
 * lines over TCP on 127.0.0.1 and keeps real state: connected users, their channels (0..99),
 * types (2 normal, 3 moderator, 4 muted), codes and private chat groups; every reply is computed
 * from that state. The operator types "notice <title>|<message>" or "exit <title>|<message>" on
 * standard input to send a notice or an exit to every client.
 *
 * Start: mvn -q exec:java -Dexec.mainClass=stub.WalkieServer -Dexec.classpathScope=test -Dexec.args=4321
 */
package stub;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class WalkieServer {
	static final int NORMAL = 2;
	static final int MODERATOR = 3;
	static final int MUTE = 4;
	static final int LOWEST_VERSION = 12;

	final ServerSocket serverSocket;
	final List<Client> clients = new ArrayList<Client>();
	final ScheduledExecutorService pinger = Executors.newSingleThreadScheduledExecutor();
	int nextId = 1;
	int nextCode = 1000;

	public WalkieServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Thread acceptor = new Thread(new Runnable() {
			public void run() {
				accept();
			}
		});
		acceptor.setDaemon(true);
		acceptor.start();
		pinger.scheduleAtFixedRate(new Runnable() {
			public void run() {
				ping();
			}
		}, 30, 30, TimeUnit.SECONDS);
	}

	public static void main(String[] args) throws IOException {
		WalkieServer server = new WalkieServer(Integer.parseInt(args[0]));
		System.out.println("Listening on 127.0.0.1:" + server.getPort());
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		String line;
		while ((line = console.readLine()) != null) {
			server.operator(line);
		}
	}

	public int getPort() {
		return serverSocket.getLocalPort();
	}

	public void close() throws IOException {
		pinger.shutdownNow();
		serverSocket.close();
		for (Client client : snapshot()) {
			client.close();
		}
	}

	/** Drops every client's link, as a restart of the server would. */
	public void dropAll() {
		for (Client client : snapshot()) {
			client.close();
		}
	}

	/** An operator line: "notice <title>|<message>" or "exit <title>|<message>". */
	public synchronized void operator(String line) {
		int space = line.indexOf(' ');
		String command = space < 0 ? line : line.substring(0, space);
		if (!command.equals("notice") && !command.equals("exit")) {
			return;
		}
		String[] text = (space < 0 ? "" : line.substring(space + 1)).split("\\|", 2);
		for (Client client : clients) {
			client.send(json(command, true, "title", text[0], "message", text.length > 1 ? text[1] : ""));
		}
	}

	synchronized List<Client> snapshot() {
		return new ArrayList<Client>(clients);
	}

	void accept() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				Client client = new Client(socket);
				synchronized (this) {
					clients.add(client);
				}
				Thread thread = new Thread(client);
				thread.setDaemon(true);
				thread.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	synchronized void ping() {
		for (Client client : clients) {
			if (client.id > 0) {
				client.send(json("ping", System.currentTimeMillis()));
			}
		}
	}

	static JSONObject json(Object... pairs) {
		JSONObject object = new JSONObject();
		try {
			for (int i = 0; i < pairs.length; i += 2) {
				object.put((String) pairs[i], pairs[i + 1]);
			}
		} catch (JSONException e) {
			throw new IllegalArgumentException(e);
		}
		return object;
	}

	List<Client> members(int channel) {
		List<Client> members = new ArrayList<Client>();
		for (Client client : clients) {
			if (client.id > 0 && client.channel == channel) {
				members.add(client);
			}
		}
		return members;
	}

	Client member(Client sender, int id) {
		for (Client client : members(sender.channel)) {
			if (client.id == id) {
				return client;
			}
		}
		return null;
	}

	/** Everyone else in the channel. */
	void others(Client sender, JSONObject message) {
		for (Client client : members(sender.channel)) {
			if (client != sender) {
				client.send(message);
			}
		}
	}

	void everyone(Client sender, JSONObject message) {
		for (Client client : members(sender.channel)) {
			client.send(message);
		}
	}

	void leave(Client client) {
		List<Client> left = members(client.channel);
		left.remove(client);
		client.privateKey = "";
		for (Client other : left) {
			other.send(json("part", client.id));
		}
	}

	/** Joins channel: a join for each member, itself included, then start; the others get its join. */
	void enter(Client client, int channel) {
		client.channel = channel;
		for (Client member : members(channel)) {
			client.send(member.join());
			if (member != client) {
				member.send(client.join());
			}
		}
		client.send(json("start", true));
	}

	int typeFor(int channel) {
		return members(channel).isEmpty() ? MODERATOR : NORMAL;
	}

	synchronized void login(Client client, JSONObject message) {
		if (message.optInt("version") < LOWEST_VERSION) {
			client.send(json("auth", "exit", "title", "Update needed",
					"message", "This version is too old, please update the app."));
		} else if (message.optString("fbtoken").length() == 0) {
			client.send(json("auth", "fbrelog"));
		} else if (message.optString("name").length() == 0 || message.optString("info").length() == 0) {
			client.send(json("auth", "denied"));
		} else {
			int channel = Math.max(0, Math.min(99, message.optInt("channel")));
			int code = message.optInt("c");
			boolean newCode = code <= 0;
			if (newCode) {
				code = nextCode++;
			}
			client.name = message.optString("name");
			client.info = message.optString("info");
			client.code = code;
			client.type = typeFor(channel);
			client.id = nextId++;
			client.send(json("auth", "ok", "name", client.name, "info", client.info, "id", client.id,
					"channel", channel, "code", String.valueOf(code), "type", client.type));
			if (newCode) {
				client.send(json("c", code));
			}
			enter(client, channel);
		}
	}

	synchronized void handle(Client sender, JSONObject message) {
		if (message.has("channel")) {
			int channel = message.optInt("channel");
			leave(sender);
			sender.channel = -1;
			if (message.optBoolean("scan")) {
				for (int step = 1; step <= 100; step++) {
					int next = (channel + step) % 100;
					if (!members(next).isEmpty()) {
						channel = next;
						break;
					}
				}
			}
			channel = Math.max(0, Math.min(99, channel));
			sender.type = typeFor(channel);
			sender.send(json("channel", channel, "uuid", message.optString("uuid"), "type", sender.type));
			enter(sender, channel);
		} else if (message.has("ping")) {
			sender.send(json("pong", message.optLong("ping")));
		} else if (message.has("name")) {
			sender.name = message.optString("name");
			sender.send(json("setName", sender.name));
			others(sender, json("name", sender.name, "i", sender.id));
		} else if (message.has("info")) {
			sender.info = message.optString("info");
			sender.send(json("setInfo", sender.info));
			others(sender, json("info", sender.info, "i", sender.id));
		} else if (message.has("talk") || message.has("a")) {
			if (sender.type != MUTE) {
				try {
					message.put("i", sender.id);
				} catch (JSONException e) {
					return;
				}
				for (Client client : members(sender.channel)) {
					if (client != sender && client.privateKey.equals(sender.privateKey)) {
						client.send(message);
					}
				}
			}
		} else if (message.has("hangup") || message.has("mute") || message.has("unmute") || message.has("moderator")) {
			moderate(sender, message);
		} else if (message.has("setprivatechat")) {
			sender.privateKey = message.optString("setprivatechat");
			sender.send(json("setprivatechat", sender.privateKey));
			for (Client client : members(sender.channel)) {
				if (client != sender) {
					boolean same = client.privateKey.equals(sender.privateKey);
					client.send(json(same ? "privatechatgroup" : "privatechat", sender.id));
					if (client.privateKey.length() > 0) {
						sender.send(json(same ? "privatechatgroup" : "privatechat", client.id));
					}
				}
			}
		} else if (message.has("setprivatechatremove")) {
			sender.privateKey = "";
			sender.send(json("setprivatechatremove", true));
			others(sender, json("privatechatremove", sender.id));
		} else if (message.has("inviteprivatechat")) {
			Client target = member(sender, message.optInt("inviteprivatechat"));
			if (target != null && sender.privateKey.length() > 0) {
				target.send(json("privatechatinvitation", sender.id, "name", sender.name, "key", sender.privateKey));
			}
		}
	}

	/** Obeyed only from a moderator, on a member of the same channel. */
	void moderate(Client sender, JSONObject message) {
		if (sender.type != MODERATOR) {
			return;
		}
		String command = message.keys().next();
		Client target = member(sender, message.optInt(command));
		if (target == null) {
			return;
		}
		if (command.equals("hangup")) {
			target.send(json("hangup", sender.id));
			return;
		}
		target.type = command.equals("mute") ? MUTE : command.equals("moderator") ? MODERATOR : NORMAL;
		everyone(sender, json(command, target.id));
	}

	synchronized void disconnected(Client client) {
		clients.remove(client);
		if (client.id > 0) {
			leave(client);
		}
	}

	class Client implements Runnable {
		final Socket socket;
		PrintWriter out;
		int id = 0;
		int channel = -1;
		int type = NORMAL;
		int code;
		String name = "";
		String info = "";
		String privateKey = "";

		Client(Socket socket) {
			this.socket = socket;
		}

		JSONObject join() {
			return json("join", id, "name", name, "info", info, "type", type, "code", "(" + code + ")");
		}

		synchronized void send(JSONObject message) {
			if (out != null) {
				out.println(message.toString());
			}
		}

		void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}

		public void run() {
			try {
				BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
				synchronized (this) {
					out = new PrintWriter(socket.getOutputStream(), true);
				}
				send(json("server", "walkie-talkie"));
				String line;
				while ((line = in.readLine()) != null) {
					JSONObject message;
					try {
						message = new JSONObject(line);
					} catch (JSONException e) {
						continue;
					}
					if (id == 0) {
						if (message.has("version")) {
							login(this, message);
						}
					} else if (!message.has("pong")) {
						handle(this, message);
					}
				}
			} catch (IOException e) {
			} finally {
				close();
				disconnected(this);
			}
		}
	}
}
