// Stand-in for the forum server: a small HTTP server on this machine that answers what ForumDataStore asks
// (config, signin, signout, statistics) from a data file, and serves the avatar images beside it.
// Run: java stubs/forumserver/ForumServer.java PORT [DATA_FILE]
package forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class ForumServer {
	/** The forum's flags, given to the app as its config; statisticsMembersOnly keeps statistics to members. */
	public final Map<String, String> config = new LinkedHashMap<>();
	/** Member name: id, password, avatar file ("-" for none). */
	private final Map<String, String[]> members = new HashMap<>();
	/** Each thread's post authors, one a post. */
	private final List<String[]> threads = new ArrayList<>();
	/** Session token: the member it signed in, "" for a guest. */
	private final Map<String, String> sessions = new ConcurrentHashMap<>();
	private final Path folder;
	private final HttpServer server;

	public ForumServer(int port, Path data) throws IOException {
		folder = data.toAbsolutePath().getParent();
		for (String line : Files.readAllLines(data)) {
			String[] f = line.trim().split("\\s+");
			if (f[0].equals("config")) {
				config.put(f[1], f[2]);
			} else if (f[0].equals("member")) {
				members.put(f[2], new String[] {f[1], f[3], f[4]});
			} else if (f[0].equals("thread")) {
				threads.add(Arrays.copyOfRange(f, 2, f.length));
			}
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		ForumServer server = new ForumServer(Integer.parseInt(args[0]),
				Paths.get(args.length > 1 ? args[1] : "stubs/forumserver/forum.txt"));
		System.out.println("Forum server on http://127.0.0.1:" + server.port());
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		if (path.startsWith("/avatar/")) {
			Path image = folder.resolve(Paths.get(path).getFileName().toString());
			if (Files.isRegularFile(image)) {
				send(exchange, 200, "image/png", Files.readAllBytes(image));
			} else {
				send(exchange, 404, "text/plain", new byte[0]);
			}
			return;
		}
		Map<String, String> form = new HashMap<>();
		try (Scanner in = new Scanner(exchange.getRequestBody(), "UTF-8")) {
			for (String pair : in.useDelimiter("\\A").hasNext() ? in.next().split("&") : new String[0]) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		String session = form.get("session");
		if (session == null || !sessions.containsKey(session)) {
			session = UUID.randomUUID().toString();
			sessions.put(session, "");
		}
		boolean success = true;
		String answer;
		switch (path) {
			case "/config":
				StringBuilder flags = new StringBuilder();
				for (Map.Entry<String, String> flag : config.entrySet()) {
					flags.append(flags.length() == 0 ? "" : ",").append(quote(flag.getKey())).append(':').append(quote(flag.getValue()));
				}
				answer = "\"config\":{" + flags + "}";
				break;
			case "/signin":
				String name = form.get("user");
				String[] member = members.get(name);
				if (member == null || !member[1].equals(form.get("password"))) {
					success = false;
					answer = "\"message\":" + quote("Wrong user name or password");
					break;
				}
				sessions.put(session, name);
				String avatar = member[2].equals("-") ? "" : ",\"avatarUrl\":"
						+ quote("http://" + exchange.getRequestHeaders().getFirst("Host") + "/avatar/" + member[2]);
				answer = "\"user\":{\"userId\":" + member[0] + ",\"userName\":" + quote(name) + avatar + "}";
				break;
			case "/signout":
				boolean signedIn = !sessions.remove(session).isEmpty();
				send(exchange, 200, "application/json", ("{\"success\":" + signedIn + "}").getBytes(StandardCharsets.UTF_8));
				return;
			case "/statistics":
				if ("1".equals(config.get("statisticsMembersOnly")) && sessions.get(session).isEmpty()) {
					success = false;
					answer = "\"message\":" + quote("Statistics are for members only");
					break;
				}
				int posts = 0;
				Set<String> posters = new HashSet<>();
				for (String[] authors : threads) {
					posts += authors.length;
					posters.addAll(Arrays.asList(authors));
				}
				posters.retainAll(members.keySet());
				int guests = 0;
				for (String who : sessions.values()) {
					guests += who.isEmpty() ? 1 : 0;
				}
				answer = "\"data\":{\"totalThreads\":" + threads.size() + ",\"totalPosts\":" + posts + ",\"totalMembers\":" + members.size()
						+ ",\"activeMembers\":" + posters.size() + ",\"totalOnline\":" + sessions.size() + ",\"guestOnline\":" + guests + "}";
				break;
			default:
				send(exchange, 404, "text/plain", new byte[0]);
				return;
		}
		String json = "{\"success\":" + success + ",\"session\":" + quote(session) + "," + answer + "}";
		send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
	}

	private static String quote(String text) {
		return "\"" + text.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
	}

	private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
