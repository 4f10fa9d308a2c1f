// Stand-in for the game's server, which can't be had: it listens on loopback, reads the client's
// requests (URL-encoded "r=N&k=v..." strings, over HTTP GET for /q/h and as length-prefixed strings over
// TCP) and answers them from its world (GameWorld) with packets in the format the client parses.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StandInServer {
    public final HttpServer http;
    public final ServerSocket tcp;
    public final GameWorld world = new GameWorld();

    public StandInServer(int httpPort, int tcpPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/q/h", exchange -> {
            byte[] body = answer(parse(exchange.getRequestURI().getRawQuery()), null);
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

    /** The answer to a game channel request that a job's own file serves (see the static block). */
    interface Handler {
        void answer(GameWorld world, Map<String, String> request, Session session, DataOutputStream out)
                throws IOException;
    }

    static final Map<String, Handler> handlers = new HashMap<>();
    /** The clients on the game channel now (the stand-in pushes chat and commands to them). */
    static final List<Session> sessions = new java.util.concurrent.CopyOnWriteArrayList<>();

    static {
        Town.register();
        Social.register();
        Battles.register();
        Heroes.register();
        Items.register();
        Rewards.register();
        Contests.register();
    }

    /** One client's game channel: the account signed in on it and its player. */
    static final class Session {
        String account;
        GameWorld.Player player;
        DataOutputStream out;
        boolean signedIn; // a character entered, its first record not yet sent
    }

    // A request is a 4-byte length and the string; an answer is a 4-byte length (of the whole frame),
    // the type byte (0: a packet for handlePacket) and the body.
    private void serve(Socket socket) {
        Session session = new Session();
        try (Socket s = socket) {
            DataInputStream in = new DataInputStream(s.getInputStream());
            DataOutputStream out = new DataOutputStream(s.getOutputStream());
            session.out = out;
            sessions.add(session);
            while (true) {
                byte[] request = new byte[in.readInt()];
                in.readFully(request);
                byte[] body = answer(parse(new String(request, "UTF-8")), session);
                List<byte[]> bodies = new ArrayList<>();
                bodies.add(body);
                if (session.player != null) {
                    synchronized (world) {
                        bodies.addAll(session.player.outbox);
                        session.player.outbox.clear();
                    }
                }
                for (byte[] b : bodies) {
                    if (b.length > 0) {
                        send(session, 0, b);
                    }
                }
            }
        } catch (IOException e) {
            // the client went away
        }
        sessions.remove(session);
    }

    /** One frame to the client: its length, the type (0: a packet, 3: chat and commands) and the body. */
    static void send(Session session, int type, byte[] body) throws IOException {
        synchronized (session.out) {
            session.out.writeInt(5 + body.length);
            session.out.writeByte(type);
            session.out.write(body);
            session.out.flush();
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
    byte[] answer(Map<String, String> request, Session session) throws IOException {
        return GameWorld.bytes(out -> {
            String r = request.getOrDefault("r", "");
            if (session == null) {
                http(r, request, out);
            } else {
                synchronized (world) {
                    channel(r, request, session, out);
                }
            }
        });
    }

    private void http(String r, Map<String, String> request, DataOutputStream out) throws IOException {
        switch (r) {
            case "2": // the version check: the client's own version, or a newer one that UpdateOffer offers
                int version = Integer.parseInt(request.getOrDefault("v", "0"));
                out.writeByte(2);
                out.writeUTF(String.valueOf(version));
                out.writeUTF("");
                out.writeUTF(UpdateOffer.url());
                out.writeInt(Math.max(version, UpdateOffer.version()));
                out.writeInt(0);
                break;
            case "1": // the region list: one region, whose hosts are this server's channel (host, server id, port)
                out.writeByte(1);
                out.writeByte(1);
                out.writeUTF(hex(world.content.getProperty("region.name")));
                out.writeUTF(hex(world.content.getProperty("region.hint")));
                out.writeByte(3);
                out.writeUTF(InetAddress.getLoopbackAddress().getHostAddress());
                out.writeUTF(world.content.getProperty("region.serverId"));
                out.writeUTF(String.valueOf(tcp.getLocalPort()));
                break;
            default: // not served: no answer
                break;
        }
    }

    private void channel(String r, Map<String, String> request, Session session, DataOutputStream out)
            throws IOException {
        switch (r) {
            case "60": // sign-in on the channel: the account's characters
                session.account = request.get("un");
                world.login(out, session.account, session.account);
                break;
            case "63": { // a new character: its name (hex of writeUTF's bytes), gender and hero type
                byte[] name = hexBytes(request.get("cn"));
                String text = new java.io.DataInputStream(new java.io.ByteArrayInputStream(name)).readUTF();
                byte[] kind = hexBytes(request.getOrDefault("d", "0101"));
                if (world.findByName(text) != null) {
                    GameWorld.error(out, 63, "The name " + text + " is taken");
                    break;
                }
                session.player = world.create(session.account, text, kind[0], kind[1]);
                session.signedIn = true;
                out.writeByte(63);
                out.writeShort(0);
                GameWorld.writeRole(out, session.player);
                break;
            }
            case "65": { // entering with a character of the account
                GameWorld.Player p = world.players.get(Integer.parseInt(request.getOrDefault("pid", "0")));
                if (p == null || !p.account.equals(session.account)) {
                    GameWorld.error(out, 65, "No such character");
                    break;
                }
                session.player = p;
                session.signedIn = true;
                p.cardPeak = 0; // the client's card map is made anew from the record
                long today = java.time.LocalDate.now().toEpochDay();
                p.loginDays += p.loginDay < today ? 1 : 0; // a new day signed in
                p.loginDay = today;
                out.writeByte(65);
                out.writeShort(0);
                break;
            }
            case "12": { // the periodic sync: the pending commands applied once, their corrections, the event window
                List<Commands.Command> corrections = new ArrayList<>();
                Commands.apply(world, session.player, Commands.decode(request.get("d")), corrections, false);
                out.writeByte(12);
                out.writeShort(0);
                out.writeLong(world.eventStart);
                out.writeLong(world.eventEnd);
                Commands.writePacked(out, corrections);
                break;
            }
            case "15": { // the client's actions: each applied by its rule, or the first refusal
                List<Commands.Command> corrections = new ArrayList<>();
                String refusal = Commands.apply(world, session.player, Commands.decode(request.get("d")), corrections, true);
                if (refusal != null) {
                    GameWorld.error(out, 15, refusal);
                    break;
                }
                out.writeByte(15);
                out.writeShort(0);
                Commands.write(out, corrections);
                List<GameWorld.Item> records = new ArrayList<>(); // the items the corrections add (type 14 op 1), for the client's item cache
                for (Commands.Command c : corrections) {
                    if (c.type == 14 && c.u8(4) == 1 && c.data[5] > 0) {
                        records.add(GameWorld.item(world.content, c.i32(0), c.u8(5)));
                    }
                }
                out.writeShort(records.size());
                for (GameWorld.Item it : records) {
                    GameWorld.writeItem(out, it, 0);
                }
                out.writeInt(0); // no hero card
                out.writeByte(0);
                break;
            }
            case "13": // the player's whole record
                if (session.player != null) {
                    world.roleInfo(out, session.player, session.signedIn);
                    session.signedIn = false;
                    if (session.player.paidTiers != 0) { // the client signing in makes its unit anew, its marks 0
                        Contests.pushMark(world, session.player);
                    }
                }
                break;
            default: // a job's own request, or not served: no answer
                Handler handler = handlers.get(r);
                if (handler != null) {
                    handler.answer(world, request, session, out);
                }
                break;
        }
    }

    static String hex(String text) throws IOException {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes("GBK")) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }

    static byte[] hexBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
