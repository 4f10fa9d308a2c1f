// The game's commands as the stand-in server reads and writes them (part of the stand-in server): the client
// sends them compacted in d= (r=15, r=12: hex of the 4-byte id, then per command its type and 7 data bytes,
// GameCommand.compactBytes); the stand-in applies each by the rule of its type, the same rule as
// GameCommand.execute, and answers corrections as the client's 12-byte records (GameCommand.decode).
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class Commands {
    /** One command: its type, the model id it acts on and its 7 data bytes (bytes 5 to 11 of the record). */
    public static final class Command {
        public int type;
        public int modelId;
        public final byte[] data = new byte[7];

        public int u8(int i) {
            return data[i] & 0xff;
        }

        public int i16(int i) {
            return (short) ((data[i] & 0xff) << 8 | data[i + 1] & 0xff);
        }

        public int i32(int i) {
            return (data[i] & 0xff) << 24 | (data[i + 1] & 0xff) << 16 | (data[i + 2] & 0xff) << 8 | data[i + 3] & 0xff;
        }

        public Command set8(int i, int value) {
            data[i] = (byte) value;
            return this;
        }

        public Command set16(int i, int value) {
            data[i] = (byte) (value >> 8);
            data[i + 1] = (byte) value;
            return this;
        }

        public Command set32(int i, int value) {
            set16(i, value >> 16);
            return set16(i + 2, value);
        }
    }

    /** The rule of one command type: applies it to the player, adding corrections; a refusal is its message. */
    public interface Rule {
        String apply(GameWorld world, GameWorld.Player player, Command command, List<Command> corrections);
    }

    public static final Map<Integer, Rule> rules = new HashMap<>();

    public static Command of(int type, int modelId) {
        Command c = new Command();
        c.type = type;
        c.modelId = modelId;
        return c;
    }

    public static List<Command> decode(String hex) {
        List<Command> commands = new ArrayList<>();
        if (hex == null || hex.length() < 8) {
            return commands;
        }
        byte[] raw = StandInServer.hexBytes(hex);
        int id = (raw[0] & 0xff) << 24 | (raw[1] & 0xff) << 16 | (raw[2] & 0xff) << 8 | raw[3] & 0xff;
        for (int i = 4; i + 8 <= raw.length; i += 8) {
            Command c = of(raw[i], id);
            System.arraycopy(raw, i + 1, c.data, 0, 7);
            commands.add(c);
        }
        return commands;
    }

    /** Applies the commands in order; the first refusal stops them and is returned. */
    public static String apply(GameWorld world, GameWorld.Player player, List<Command> commands,
            List<Command> corrections, boolean refuseUnknown) {
        for (Command c : commands) {
            Rule rule = rules.get(c.type);
            if (rule == null) {
                if (refuseUnknown) {
                    return "Command " + c.type + " is not served";
                }
                continue;
            }
            String refusal = rule.apply(world, player, c, corrections);
            if (refusal != null) {
                return refusal;
            }
        }
        return null;
    }

    /** The commands as packet 15 carries them: a count, then each as the client's 12-byte record. */
    public static void write(DataOutputStream out, List<Command> commands) throws IOException {
        out.writeShort(commands.size());
        for (Command c : commands) {
            out.writeByte(c.type);
            out.writeInt(c.modelId);
            out.write(c.data);
        }
    }

    /** The commands as packet 12 carries them: a length, then chunks of a length byte and compacted records. */
    public static void writePacked(DataOutputStream out, List<Command> commands) throws IOException {
        java.io.ByteArrayOutputStream packed = new java.io.ByteArrayOutputStream();
        for (int from = 0; from < commands.size(); from += 31) {
            List<Command> chunk = commands.subList(from, Math.min(commands.size(), from + 31));
            packed.write(4 + 8 * chunk.size());
            int id = chunk.get(0).modelId;
            packed.write(new byte[] {(byte) (id >> 24), (byte) (id >> 16), (byte) (id >> 8), (byte) id});
            for (Command c : chunk) {
                packed.write(c.type);
                packed.write(c.data);
            }
        }
        out.writeShort(packed.size());
        out.write(packed.toByteArray());
    }
}
