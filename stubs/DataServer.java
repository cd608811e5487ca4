package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the prayers data server, which cannot be had here. It answers /prayers/adaya.php
 * for any host, as the app reaches it through the JVM's proxy setting (http.proxyHost and
 * http.proxyPort): "?action=ver" serves ver.json, "?action=about" about.json and no action
 * topics.json, each read from the folder it is given. Run alone: java stubs/DataServer.java PORT
 */
public class DataServer implements HttpHandler {

	private final File folder;

	DataServer(File folder) {
		this.folder = folder;
	}

	public static HttpServer start(int port, File folder) throws IOException {
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/prayers/adaya.php", new DataServer(folder));
		server.start();
		return server;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String action = "topics";
		String query = exchange.getRequestURI().getQuery();
		for (String parameter : query == null ? new String[0] : query.split("&")) {
			if (parameter.startsWith("action=")) {
				action = parameter.substring("action=".length());
			}
		}
		File file = new File(folder, action + ".json");
		byte[] body = action.matches("[a-z]+") && file.isFile()
				? Files.readAllBytes(file.toPath()) : new byte[0];
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs"));
		System.out.println("data server on port " + server.getAddress().getPort());
	}
}
