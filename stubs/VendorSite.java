// Stand-in for the vendor's web site that Help loads, which can't be reached here.
// Run from the project's root: java stubs/VendorSite.java <port>
// It serves the files under stubs/site by the request's path, also when it is asked as an HTTP proxy
// (absolute-form requests such as "GET http://host/path HTTP/1.1"), and answers 404 for any other path.
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

public class VendorSite {

	public static void main(String[] args) throws Exception {
		final Path root = Path.of("stubs", "site").toAbsolutePath().normalize();
		HttpServer server = HttpServer.create(
				new InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			Path file = root.resolve("." + exchange.getRequestURI().getPath()).normalize();
			byte[] body = file.startsWith(root) && Files.isRegularFile(file) ? Files.readAllBytes(file) : null;
			exchange.getResponseHeaders().set("Content-Type", "text/html");
			exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
			if (body != null) {
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		System.out.println("Vendor site stand-in on 127.0.0.1:" + args[0]);
	}
}
