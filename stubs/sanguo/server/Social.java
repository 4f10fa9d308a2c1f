// The stand-in server's social part (issue 19, part of the stand-in server): chat (r=1) pushed to the
// connected players as type-3 packets (GameDataLoader.handleChatPacket), and the x-commands sent as chat.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class Social {
    private Social() {
    }

    static void register() {
        StandInServer.handlers.put("1", (world, request, session, out) -> chat(world, session, text(request.get("msg"))));
    }

    /** msg= as the client writes it: hex of the text in UTF-16 (big-endian). */
    static String text(String hex) {
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        return new String(StandInServer.hexBytes(hex), StandardCharsets.UTF_16).replace("\0", "");
    }

    /** A line said by the session's player: 'q' to everyone, 'm' ("name text") to the named player, 'x' a command. */
    static void chat(GameWorld world, StandInServer.Session session, String line) throws IOException {
        if (line.isEmpty() || session.player == null) {
            return;
        }
        char channel = line.charAt(0);
        if (channel == 'x') {
            command(world, session, line.split(" "));
        } else if (channel == 'm') {
            String[] to = line.substring(1).split(" ", 2);
            GameWorld.Player target = world.findByName(to[0]);
            if (target != null && to.length == 2) {
                push(target, session.player.id, session.player.name, "m" + to[1]);
            }
        } else {
            for (StandInServer.Session s : StandInServer.sessions) {
                if (s.player != null) {
                    push(s, session.player.id, session.player.name, line);
                }
            }
        }
    }

    /** A chat command of the session's player, as the client's CommandHandler sends it. */
    static void command(GameWorld world, StandInServer.Session session, String[] words) throws IOException {
    }

    /** A line or a command to the player, on each connection it has. */
    static void push(GameWorld.Player to, int fromId, String fromName, String text) throws IOException {
        for (StandInServer.Session s : StandInServer.sessions) {
            if (s.player == to) {
                push(s, fromId, fromName, text);
            }
        }
    }

    /** A type-3 packet of one entry: state, sender id (10: the system), sender name, the text in UTF-16. */
    static void push(StandInServer.Session s, int fromId, String fromName, String text) throws IOException {
        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
        StandInServer.send(s, 3, GameWorld.bytes(out -> {
            out.writeByte(1);
            out.writeByte(0);
            out.writeInt(fromId);
            out.writeUTF(fromName);
            out.writeShort(utf16.length);
            out.write(utf16);
        }));
    }

    /** A system command to the player (sender 10, no name), as CommandHandler.handleCommand reads it. */
    static void system(GameWorld.Player to, String command) throws IOException {
        push(to, 10, "", command);
    }
}
