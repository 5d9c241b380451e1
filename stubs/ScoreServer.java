// Stand-in for the game's score server, www.wavecrest.example/backend: a small HTTP server on this
// machine that keeps in memory the scores sent to it and answers the global scorecard from them,
// best first. The game's URLs stay as written: Java's HTTP proxy setting points them here.
// main() starts it, then MicroEmulator with the given arguments.
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public final class ScoreServer implements HttpHandler {
	private final List<String> names = new ArrayList<String>();
	private final List<Integer> scores = new ArrayList<Integer>();

	public static void main(String[] args) throws Exception {
		start();
		org.microemu.app.Main.main(args);
	}

	// starts the server on a free port of this machine and points the HTTP proxy setting at it
	static HttpServer start() throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/backend/", new ScoreServer());
		server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<String, String>();
		String rawQuery = exchange.getRequestURI().getRawQuery();
		for( String pair : (rawQuery == null ? "" : rawQuery).split("&") ) {
			int eq = pair.indexOf('=');
			if( eq > 0 ) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
		int code = 200;
		StringBuilder body = new StringBuilder();
		if( path.equals("/backend/submitscore1.asp") ) {
			int score = Integer.parseInt(query.get("score"));
			int at = 0;
			while( at < scores.size() && scores.get(at) >= score ) at++;
			scores.add(at, score);
			names.add(at, query.get("name"));
			body.append("OK");
		} else if( path.equals("/backend/globalhighscore1.asp") ) {
			// each entry followed by ~~, then { and the number of entries; characters outside ASCII as \\uXXXX
			for( int i = 0; i < scores.size(); i++ ) {
				body.append(i + 1).append(". ");
				for( char c : names.get(i).toCharArray() ) {
					body.append(c < 128 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
				}
				body.append("  ").append(scores.get(i)).append("~~");
			}
			body.append('{').append(scores.size());
		} else {
			code = 404;
		}
		byte[] bytes = body.toString().getBytes("UTF-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
