// Stand-in for the photoset web API that the app reads: serves each folder of image files under
// the albums folder as a photoset, and the files themselves.
// Start: java stubs/photoserver/PhotoServer.java ALBUMS_FOLDER [PORT, default 8080]
//   GET /albums/<id>        {"photoset":{"photo":[{"title":…,"description":{"_content":…},"url_o":…}]}}
//                           title: file name without extension; _content: the text of a same-named
//                           .txt beside it, else empty; url_o: this server's URL of the file.
//                           An unknown album answers 404 with an error body.
//   GET /files/<id>/<file>  the file
package photoserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class PhotoServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        System.out.println("Photo server on port " + server.getAddress().getPort() + " over " + args[0]);
    }

    /** Starts serving the albums folder on the port (0: any free one) of this machine. */
    public static HttpServer start(final File albums, int port) throws IOException {
        // Unlike the remote web service it stands in for, this server listens only on the loopback
        // address, so only clients on the same machine can reach it.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/albums/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String id = exchange.getRequestURI().getPath().substring("/albums/".length());
                File album = new File(albums, id);
                if (id.isEmpty() || id.contains("/") || id.startsWith(".") || !album.isDirectory()) {
                    send(exchange, 404, "{\"stat\":\"fail\",\"message\":\"Photoset not found\"}".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + encode(id) + "/";
                StringBuilder json = new StringBuilder("{\"photoset\":{\"photo\":[");
                File[] files = album.listFiles();
                Arrays.sort(files);
                for (File file : files) {
                    String name = file.getName();
                    int dot = name.lastIndexOf('.');
                    if (!file.isFile() || name.endsWith(".txt") || dot <= 0) {
                        continue;
                    }
                    String title = name.substring(0, dot);
                    File text = new File(album, title + ".txt");
                    String description = text.isFile() ? new String(Files.readAllBytes(text.toPath()), StandardCharsets.UTF_8).trim() : "";
                    json.append(json.charAt(json.length() - 1) == '[' ? "" : ",")
                            .append("{\"title\":").append(quote(title))
                            .append(",\"description\":{\"_content\":").append(quote(description))
                            .append("},\"url_o\":").append(quote(base + encode(name))).append('}');
                }
                send(exchange, 200, json.append("]},\"stat\":\"ok\"}").toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String[] parts = exchange.getRequestURI().getPath().substring("/files/".length()).split("/");
                File file = parts.length == 2 && !parts[0].startsWith(".") && !parts[1].startsWith(".")
                        ? new File(new File(albums, parts[0]), parts[1]) : null;
                if (file == null || !file.isFile()) {
                    send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    send(exchange, 200, Files.readAllBytes(file.toPath()));
                }
            }
        });
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private static String encode(String text) throws IOException {
        return URLEncoder.encode(text, "UTF-8").replace("+", "%20");
    }

    private static String quote(String text) {
        StringBuilder quoted = new StringBuilder("\"");
        for (char character : text.toCharArray()) {
            if (character == '"' || character == '\\') {
                quoted.append('\\').append(character);
            } else if (character < 0x20) {
                quoted.append(String.format("\\u%04x", (int) character));
            } else {
                quoted.append(character);
            }
        }
        return quoted.append('"').toString();
    }
}
