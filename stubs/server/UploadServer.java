/*
 * Stand-in for the app's upload server. POST /files/NAME stores the body as NAME and answers
 * {"result":"success","url":"http://HOST/files/NAME"}; GET /files/NAME serves a stored file back.
 * Run: java stubs/server/UploadServer.java [port, 8765] [folder, ./uploads]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class UploadServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8765, new File(args.length > 1 ? args[1] : "uploads"));
    }

    /** Starts serving on localhost; port 0 takes a free one (see getAddress()). */
    public static HttpServer start(int port, final File folder) throws IOException {
        folder.mkdirs();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                File file = new File(folder, new File(exchange.getRequestURI().getPath()).getName());
                byte[] answer;
                if ("POST".equals(exchange.getRequestMethod())) {
                    InputStream in = exchange.getRequestBody();
                    Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    answer = ("{\"result\":\"success\",\"url\":\"http://" + exchange.getRequestHeaders().getFirst("Host")
                            + "/files/" + file.getName() + "\"}").getBytes("UTF-8");
                } else if (file.isFile()) {
                    answer = Files.readAllBytes(file.toPath());
                } else {
                    exchange.sendResponseHeaders(404, -1);
                    exchange.close();
                    return;
                }
                exchange.sendResponseHeaders(200, answer.length);
                OutputStream out = exchange.getResponseBody();
                out.write(answer);
                out.close();
            }
        });
        server.start();
        return server;
    }
}
