// Stand-in for the game's server, which can't be had: it listens on loopback, reads the client's
// requests (URL-encoded "r=N&k=v..." strings, over HTTP GET for /q/h and as length-prefixed strings over
// TCP) and answers the requests of the program's start with packets in the format the client parses.
package sanguo.server;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public final class StandInServer {
    public final HttpServer http;
    public final ServerSocket tcp;

    public StandInServer(int httpPort, int tcpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/q/h", exchange -> {
            byte[] body = answer(parse(exchange.getRequestURI().getRawQuery()));
            // The client's HttpFetcher takes only this content type as a real answer.
            exchange.getResponseHeaders().set("Content-Type", "audio/midi");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.createContext(UpdateOffer.PATH, UpdateOffer::serve);
        tcp = new ServerSocket(tcpPort, 8, loopback);
    }

    /** Starts both listeners and points the client at them through its settings. */
    public StandInServer start() {
        http.start();
        Thread acceptor = new Thread(this::acceptLoop, "stand-in-tcp");
        acceptor.setDaemon(true);
        acceptor.start();
        String host = InetAddress.getLoopbackAddress().getHostAddress();
        System.setProperty("sanguo.httpHost", host + ":" + http.getAddress().getPort());
        System.setProperty("sanguo.host", host);
        System.setProperty("sanguo.port", String.valueOf(tcp.getLocalPort()));
        return this;
    }

    public void stop() throws IOException {
        http.stop(0);
        tcp.close();
    }

    private void acceptLoop() {
        while (!tcp.isClosed()) {
            try {
                Socket socket = tcp.accept();
                Thread reader = new Thread(() -> serve(socket), "stand-in-client");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    // A request is a 4-byte length and the string; an answer is a 4-byte length (of the whole packet),
    // the type byte and the body.
    private void serve(Socket socket) {
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            while (true) {
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                byte[] body = answer(parse(new String(request, "UTF-8")));
                if (body.length > 0) {
                    out.writeInt(4 + body.length);
                    out.write(body);
                    out.flush();
                }
            }
        } catch (IOException e) {
            // the client went away
        }
    }

    static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    /** The answer to one request: its first byte is the request's number, as the client's parsers read it. */
    static byte[] answer(Map<String, String> request) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        switch (request.getOrDefault("r", "")) {
            case "2": // the version check: the client's own version, or a newer one that UpdateOffer offers
                int version = Integer.parseInt(request.getOrDefault("v", "0"));
                out.writeByte(2);
                out.writeUTF(String.valueOf(version));
                out.writeUTF("");
                out.writeUTF(UpdateOffer.url());
                out.writeInt(Math.max(version, UpdateOffer.version()));
                out.writeInt(0);
                break;
            default: // not served yet: no answer
                break;
        }
        return bytes.toByteArray();
    }
}
