package com.migu.sanguo.bridetra.baidu;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import sanguo.server.GameWorld;

/** Another player of the stand-in's world, played over a second game channel in the client's protocol. */
final class Peer {
    final GameWorld.Player player;
    /** The texts pushed to this player (type-3 packets), as "sender:text". */
    final List<String> heard = new CopyOnWriteArrayList<>();
    /** The packets answered to this player (type 0), as text of their bytes. */
    final List<String> packets = new CopyOnWriteArrayList<>();
    private final DataOutputStream out;

    /**
     * Connects to the server's TCP port on loopback, reads its frames on a background thread, then
     * logs in.
     */
    Peer(String name) throws Exception {
        player = GameHost.server.world.findByName(name);
        Socket socket = new Socket(InetAddress.getLoopbackAddress(), GameHost.server.tcp.getLocalPort());
        out = new DataOutputStream(socket.getOutputStream());
        DataInputStream in = new DataInputStream(socket.getInputStream());
        Thread reader = new Thread(() -> {
            try {
                while (true) {
                    // An incoming frame is a 4-byte length that counts itself, then a type byte
                    // and the body; subtracting 4 leaves the type byte and the body.
                    byte[] frame = new byte[in.readInt() - 4];
                    in.readFully(frame);
                    // The body, without the type byte, is kept one char per byte.
                    packets.add(new String(frame, 1, frame.length - 1, StandardCharsets.ISO_8859_1));
                    DataInputStream body = new DataInputStream(new ByteArrayInputStream(frame, 1, frame.length - 1));
                    // A type-3 body is a count byte, then for each entry a byte, an int, a UTF
                    // sender and a length-prefixed UTF-16BE text; other types hold no entries.
                    for (int n = frame[0] == 3 ? body.readByte() : 0; n > 0; n--) {
                        body.readByte();
                        body.readInt();
                        String from = body.readUTF();
                        byte[] text = new byte[body.readUnsignedShort()];
                        body.readFully(text);
                        heard.add(from + ":" + new String(text, StandardCharsets.UTF_16BE));
                    }
                }
            } catch (Exception e) {
                // closed
            }
        });
        // The thread is a daemon so the reader blocked on the open socket does not keep the JVM
        // alive.
        reader.setDaemon(true);
        reader.start();
        // The account (r=60) is sent before the player id (r=65).
        send("r=60&un=" + player.account);
        send("r=65&pid=" + player.id);
    }

    /**
     * An outgoing frame's length counts only the UTF-8 request, unlike incoming frames. Sends are
     * synchronized so requests from different threads do not interleave.
     */
    void send(String request) throws Exception {
        byte[] bytes = request.getBytes(StandardCharsets.UTF_8);
        synchronized (out) {
            out.writeInt(bytes.length);
            out.write(bytes);
            out.flush();
        }
    }

    /** Draws the screen (pages rebuild some of their views as they are drawn). */
    static void draw() {
        // Draws onto a mutable copy of the screen bitmap, leaving the shown screen unchanged.
        MainActivity.mainLayout.draw(new android.graphics.Canvas(BitmapSurface.screen.copy(BitmapSurface.screen.getConfig(), true)));
    }

    /** The first text view under the view whose text holds the words, or null. */
    static android.widget.TextView findText(android.view.View view, String words) {
        // Searches depth first, checking the view before its children.
        if (view instanceof android.widget.TextView && ((android.widget.TextView) view).getText().toString().contains(words)) {
            return (android.widget.TextView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.widget.TextView found = findText(((android.view.ViewGroup) view).getChildAt(i), words);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A chat line or command as CommandHandler sends it: r=1&msg= the hex of its UTF-16. */
    void say(String text) throws Exception {
        send("r=1&pid=" + player.id + "&msg=" + hex(text));
    }

    /**
     * Two hex digits per UTF-16BE byte; for example, "A" gives "0041".
     */
    static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_16BE)) {
            hex.append(String.format("%02X", b & 0xff));
        }
        return hex.toString();
    }
}
