/*
 * Replacement for the analytics report server, which cannot be had here: a small working server on
 * a loopback port. It takes POST record with the records as MessagePack, or as JSON when the query
 * has json=1, keeps each record, and answers {"c":200} in the same encoding.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportServer {
    private final HttpServer server;
    private final List<Object> records = Collections.synchronizedList(new ArrayList<>());

    private ReportServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/record", this::handle);
        server.start();
    }

    /** Starts the server on the port (0 for any free one). */
    public static ReportServer start(int port) throws IOException {
        return new ReportServer(port);
    }

    /** The address of POST record. */
    public String recordUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/record";
    }

    public void stop() {
        server.stop(0);
    }

    /** The records received, oldest first. */
    public List<Object> records() {
        return new ArrayList<>(records);
    }

    private void handle(HttpExchange exchange) throws IOException {
        boolean json = "1".equals(Wire.query(exchange).get("json"));
        byte[] body = Wire.body(exchange);
        Map<?, ?> post = json ? new Gson().fromJson(new String(body, StandardCharsets.UTF_8), Map.class)
                : (Map<?, ?>) Wire.unpack(body);
        records.addAll((List<?>) post.get("records"));
        Map<String, Object> answer = WeatherServer.map("c", 200);
        if (json) {
            Wire.send(exchange, 200, "application/json", new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8));
        } else {
            Wire.send(exchange, 200, "application/x-msgpack", Wire.pack(answer));
        }
    }
}
