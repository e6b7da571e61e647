// Stand-in for the app's backend (replacement server): the HTTP server on the loopback; it reads the app's request
// encoding and hands each request to the areas' Apis.
package replacement.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class ReplacementServer {
	private static final Pattern NAME = Pattern.compile("[; ]name=\"([^\"]*)\""), FILE = Pattern.compile("filename=\"([^\"]*)\"");

	private final HttpServer server;
	private final State state = new State();
	private final Api[] apis = {new CoreApi(), new PartnerApi(), new FacebookApi(), new YoutubeApi()};

	private ReplacementServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		state.url = "http://127.0.0.1:" + getPort();
	}

	/** port 0 takes a free port */
	public static ReplacementServer start(int port) throws IOException {
		ReplacementServer replacementServer = new ReplacementServer(port);
		replacementServer.server.start();
		return replacementServer;
	}

	public int getPort() { return server.getAddress().getPort(); }

	public String getBaseUrl() { return state.baseUrl(); }

	public State getState() { return state; }

	public void stop() { server.stop(0); }

	public static void main(String[] args) throws IOException {
		System.out.println("Replacement server at " + start(Integer.parseInt(args[0])).getBaseUrl());
	}

	private void serve(HttpExchange exchange) throws IOException {
		Object answer = null;
		try {
			Map<String, String> params = params(exchange);
			// an encoded request that doesn't decode (another key hash) gets the bare {"error":...} shape
			if (params == null)
				answer = unreadable();
			for (int i = 0; i < apis.length && answer == null; i++)
				answer = apis[i].handle(exchange.getRequestMethod(), exchange.getRequestURI().getPath(), params, state);
			if (answer == null)
				answer = State.error(404, "not found");
		} catch (Exception e) {
			answer = State.error(500, String.valueOf(e));
		}
		// byte[] answers are the app's download (CoreApi's /download/app.apk)
		String type = answer instanceof byte[] ? "application/vnd.android.package-archive"
				: answer instanceof String ? "text/html; charset=UTF-8" : "application/json; charset=UTF-8";
		byte[] body = answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** query and form fields; a POST form with data and timestemp gives the fields of its encoded content instead
	 * (null when that content doesn't decode);
	 * a JSON body (gzip undone) is given as "_body" and an Authorization header as "_authorization" (the YouTube
	 * Data API's) */
	private Map<String, String> params(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		form(exchange.getRequestURI().getRawQuery(), params);
		byte[] body = ("gzip".equals(exchange.getRequestHeaders().getFirst("Content-Encoding"))
				? new GZIPInputStream(exchange.getRequestBody()) : exchange.getRequestBody()).readAllBytes();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		if (type.startsWith("multipart/form-data")) {
			multipart(body, type.replaceAll(".*boundary=\"?([^\";]*).*", "$1"), params);
		} else if (type.startsWith("application/json")) {
			params.put("_body", new String(body, UTF_8));
		} else {
			form(new String(body, UTF_8), params);
			if (params.containsKey("data") && params.containsKey("timestemp")) {
				JsonObject content;
				try {
					content = JsonParser.parseString(decode(params.get("data"), params.get("timestemp"))).getAsJsonObject();
				} catch (RuntimeException e) {
					return null;
				}
				params.clear();
				for (Map.Entry<String, JsonElement> e : content.entrySet())
					params.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
			}
		}
		if (exchange.getRequestHeaders().containsKey("Authorization"))
			params.put("_authorization", exchange.getRequestHeaders().getFirst("Authorization"));
		return params;
	}

	private static JsonObject unreadable() {
		JsonObject reply = new JsonObject();
		reply.addProperty("error", "The request could not be read.");
		return reply;
	}

	/** undoes HDVRequest's encoding: Base64 of the content XOR-ed byte-wise with keyHash + timestemp */
	private String decode(String data, String timestemp) {
		JsonElement keyHash = state.data("core").get("key_hash");
		byte[] key = ((keyHash == null ? "" : keyHash.getAsString()) + timestemp).getBytes(UTF_8);
		byte[] bytes = Base64.getMimeDecoder().decode(data);
		for (int i = 0; i < bytes.length; i++)
			bytes[i] ^= key[i % key.length];
		return new String(bytes, UTF_8);
	}

	private static void form(String text, Map<String, String> params) {
		if (text == null || text.isEmpty())
			return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0)
				params.put(URLDecoder.decode(pair.substring(0, eq), UTF_8), URLDecoder.decode(pair.substring(eq + 1), UTF_8));
		}
	}

	/** text parts become params; a file part is saved to a temp file: "<field>" = its path, "<field>_name" = its name */
	private static void multipart(byte[] body, String boundary, Map<String, String> params) throws IOException {
		for (String part : new String(body, ISO_8859_1).split(Pattern.quote("--" + boundary))) {
			int head = part.indexOf("\r\n\r\n");
			Matcher name = NAME.matcher(head < 0 ? "" : part.substring(0, head));
			if (!name.find())
				continue;
			byte[] content = part.substring(head + 4, Math.max(head + 4, part.length() - 2)).getBytes(ISO_8859_1);
			Matcher file = FILE.matcher(part.substring(0, head));
			if (file.find()) {
				Path path = Files.createTempFile("upload", null);
				Files.write(path, content);
				params.put(name.group(1), path.toString());
				params.put(name.group(1) + "_name", file.group(1));
			} else {
				params.put(name.group(1), new String(content, UTF_8));
			}
		}
	}
}
