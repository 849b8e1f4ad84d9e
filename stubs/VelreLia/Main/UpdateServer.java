package VelreLia.Main;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

/**
 * Stand-in for the app's update server (runs on this machine, not on a phone): serves the files of
 * one folder over HTTP on localhost, e.g. the version file velrelia_version.txt and the
 * velrelia1-release.apk the app downloads beside it. Point the setting AppState.updateUrl at
 * url() + "velrelia_version.txt".
 * Run alone: java -cp target/classes VelreLia.Main.UpdateServer <port> <folder>
 */
public class UpdateServer implements HttpHandler {

	final File folder;
	final HttpServer server;

	public UpdateServer(int port, File folder) throws IOException {
		this.folder = folder;
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this);
		server.start();
	}

	public String url() {
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	public void handle(HttpExchange x) throws IOException {
		File f = new File(folder, new File(x.getRequestURI().getPath()).getName());
		byte[] body = f.isFile() ? Files.readAllBytes(f.toPath()) : new byte[0];
		x.sendResponseHeaders(f.isFile() ? 200 : 404, body.length == 0 ? -1 : body.length);
		OutputStream out = x.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		UpdateServer s = new UpdateServer(Integer.parseInt(args[0]), new File(args[1]));
		System.out.println("update server: " + s.url() + " serving " + s.folder.getAbsolutePath());
	}
}
