// Stand-in for the operator's login and CS servers, which can't be had here. One JDK-only program:
// HTTP on one port for the AMS (/ams, checks the accounts file), the address server (/addr), the CS
// list (/cs) and the RTPP list (/rtpp); and a CS on each TCP port given, which relays what one open
// link sends to every other open link.
// Run from the project's root: java stubs/server/stub/StubServer.java HTTP_PORT CS_PORT [CS_PORT ...]
// (0 for any free port); it runs until it is stopped.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	public static final String ACCOUNTS = "stubs/server/accounts.txt";
	private final Map<String, String[]> accounts = new HashMap<>();
	private final HttpServer http;
	private final List<ServerSocket> cs = new ArrayList<>();
	private final List<Socket> links = new CopyOnWriteArrayList<>();

	public StubServer(int httpPort, int... csPorts) throws IOException {
		for (String line : Files.readAllLines(Paths.get(ACCOUNTS))) {
			String[] f = line.trim().split("\\s+");
			if (f.length == 10 && !f[0].startsWith("#")) {
				accounts.put(f[2], f);
			}
		}
		InetAddress lo = InetAddress.getLoopbackAddress();
		for (int port : csPorts) {
			ServerSocket ss = new ServerSocket(port, 50, lo);
			cs.add(ss);
			new Thread(() -> accept(ss)).start();
		}
		http = HttpServer.create(new InetSocketAddress(lo, httpPort), 0);
		http.createContext("/", this::handle);
		http.start();
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public String csAddress(int i) {
		return "127.0.0.1:" + cs.get(i).getLocalPort();
	}

	/** Closes every open CS link; the CS ports go on listening. */
	public void dropLinks() {
		for (Socket s : links) {
			close(s);
		}
	}

	public void stop() {
		http.stop(0);
		for (ServerSocket ss : cs) {
			close(ss);
		}
		dropLinks();
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = new HashMap<>();
		String raw = ex.getRequestURI().getRawQuery();
		for (String kv : raw == null ? new String[0] : raw.split("&")) {
			int i = kv.indexOf('=');
			if (i > 0) {
				q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
			}
		}
		String body = null;
		switch (ex.getRequestURI().getPath()) {
			case "/ams": {
				String[] a = accounts.get(q.get("account"));
				boolean ok = a != null && a[0].equals(q.get("sid")) && a[1].equals(q.get("token")) && a[3].equals(q.get("pwd"));
				body = !ok ? "{\"result\":1}" : "{\"result\":0,\"phone\":\"" + a[4] + "\",\"ssid\":\"" + a[5] + "\",\"uid\":\"" + a[6]
					+ "\",\"im_ssid\":\"" + a[7] + "\",\"name\":\"" + a[8] + "\",\"forwardnumber\":\"" + a[9] + "\"}";
				break;
			}
			case "/addr":
				body = "{\"getcsurl\":\"" + url() + "/cs\",\"getrtppurl\":\"" + url() + "/rtpp\"}";
				break;
			case "/cs": {
				List<String> addrs = new ArrayList<>();
				for (int i = 0; i < cs.size(); i++) {
					addrs.add("\"" + csAddress(i) + "\"");
				}
				body = "{\"result\":0,\"data\":{\"csaddr\":" + addrs + ",\"stun\":[\"127.0.0.1:3478\"]}}";
				break;
			}
			case "/rtpp":
				body = "{\"result\":0,\"rtpp\":[\"127.0.0.1:10000\",\"http://127.0.0.1:10002\"]}";
				break;
		}
		System.out.println("HTTP " + ex.getRequestURI().getPath() + " " + q.get("account") + (body == null ? " 404" : " 200"));
		byte[] out = body == null ? new byte[0] : body.getBytes(StandardCharsets.UTF_8);
		ex.sendResponseHeaders(body == null ? 404 : 200, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private void accept(ServerSocket ss) {
		try {
			while (true) {
				Socket s = ss.accept();
				links.add(s);
				new Thread(() -> relay(s)).start();
			}
		} catch (IOException e) {
			// the CS port was closed by stop()
		}
	}

	private void relay(Socket from) {
		byte[] buf = new byte[4096];
		try (InputStream in = from.getInputStream()) {
			int len;
			while ((len = in.read(buf)) > 0) {
				for (Socket to : links) {
					if (to != from) {
						synchronized (to) {
							try {
								to.getOutputStream().write(buf, 0, len);
							} catch (IOException e) {
								close(to);
							}
						}
					}
				}
			}
		} catch (IOException e) {
			// the link dropped
		}
		links.remove(from);
		close(from);
	}

	private static void close(java.io.Closeable c) {
		try {
			c.close();
		} catch (IOException e) {
			// already closed
		}
	}

	public static void main(String[] args) throws IOException {
		int[] csPorts = new int[Math.max(1, args.length - 1)];
		for (int i = 1; i < args.length; i++) {
			csPorts[i - 1] = Integer.parseInt(args[i]);
		}
		StubServer server = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, csPorts);
		System.out.println("StubServer HTTP " + server.url() + " CS " + server.csAddress(0) + (csPorts.length > 1 ? " ..." : ""));
	}
}
