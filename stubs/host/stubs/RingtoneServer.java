// Stand-in for the ringtone server, which can't be had here: an HTTP file server on this machine,
// the JDK's HttpServer, answering GET /<name> with the file of that name in one folder, or 404.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Answers every request with the file in one folder named by the last segment of the request path
 * (200 with its bytes, else 404), counting each request; listening starts in the constructor.
 */
public class RingtoneServer {
    public final AtomicInteger requests = new AtomicInteger();

    public RingtoneServer(String host, int port, File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
            if (file.isFile()) {
                byte[] bytes = Files.readAllBytes(file.toPath());
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream body = exchange.getResponseBody()) {
                    body.write(bytes);
                }
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
