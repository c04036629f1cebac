// Stand-in for the MEAP platform server, which can't be had here: a small HTTPS server on localhost
// that serves the two APIs this library calls, push.ticket.uploadTicket and push.pushMeg.appFeedback.
// Its key pair is stubs/meap-server.p12 (password changeit); its certificate is the library's asset
// src/main/assets/webserver-2015.cer. Run from the project's root (org.json comes from android-all):
//   java -cp ~/.m2/repository/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar stubs/MeapServer.java [port]
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public final class MeapServer {
	public static final int NO_SESSION_KEY = 1001;
	public static final int MISSING_PARAMETER = 1002;
	public static final int UNKNOWN_API = 1003;

	/** Registered tickets: "appKey itcode" to pt. */
	public final Map<String, String> tickets = new ConcurrentHashMap<>();
	/** Recorded feedback: "appKey itcode mid", one each. */
	public final List<String> feedback = new CopyOnWriteArrayList<>();
	/** The sessionKey header of the last request that had one. */
	public volatile String lastSessionKey;
	private final HttpsServer server;

	public MeapServer(int port) throws Exception {
		char[] password = "changeit".toCharArray();
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream("stubs/meap-server.p12")) {
			keyStore.load(in, password);
		}
		KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		kmf.init(keyStore, password);
		SSLContext sslContext = SSLContext.getInstance("TLS");
		sslContext.init(kmf.getKeyManagers(), null, null);
		server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setHttpsConfigurator(new HttpsConfigurator(sslContext));
		server.createContext("/meapplatform/services.html", this::handle);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String sessionKey = exchange.getRequestHeaders().getFirst("sessionKey");
		byte[] reply = answer(sessionKey, body).toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, reply.length);
		exchange.getResponseBody().write(reply);
		exchange.close();
	}

	private JSONObject answer(String sessionKey, String body) {
		try {
			if (sessionKey == null || sessionKey.isEmpty()) {
				return fail(NO_SESSION_KEY);
			}
			lastSessionKey = sessionKey;
			JSONObject cmd = new JSONObject(body);
			JSONObject param = cmd.getJSONObject("param");
			String apiName = cmd.getString("apiName");
			String appKey = param.optString("appKey");
			String itcode = param.optString("itcode");
			if ("push.ticket.uploadTicket".equals(apiName)) {
				String pt = param.optString("pt");
				if (pt.isEmpty() || itcode.isEmpty()) {
					return fail(MISSING_PARAMETER);
				}
				tickets.put(appKey + " " + itcode, pt);
			} else if ("push.pushMeg.appFeedback".equals(apiName)) {
				String mid = param.optString("mid");
				if (mid.isEmpty()) {
					return fail(MISSING_PARAMETER);
				}
				feedback.add(appKey + " " + itcode + " " + mid);
			} else {
				return fail(UNKNOWN_API);
			}
			return new JSONObject().put("result", "success");
		} catch (JSONException e) {
			return fail(MISSING_PARAMETER);
		}
	}

	private static JSONObject fail(int code) {
		try {
			return new JSONObject().put("result", "fail").put("code", code);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws Exception {
		MeapServer server = new MeapServer(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
		System.out.println("MEAP platform stand-in on https://localhost:" + server.port() + "/meapplatform/services.html");
	}
}
