// The stand-in server's rewards part (issue 19, part of the stand-in server): achievements (r=117, packet 117, and
// their claim, the type-26 command through r=15), checked against the player's record kept here.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class Rewards {
    private Rewards() {
    }

    static void register() {
        StandInServer.handlers.put("117", (world, request, session, out) -> achievements(world, session.player, out));
        Commands.rules.put(26, Rewards::achieve);
    }

    /** Packet 117: the achievements (QuestProgress.readFrom) and whether each is claimed; no items of their own. */
    static void achievements(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        out.writeByte(117);
        out.writeShort(0);
        int count = 0;
        while (world.content.getProperty("achievement." + (count + 1)) != null) {
            count++;
        }
        out.writeByte(count);
        for (int level = 1; level <= count; level++) {
            int[] v = world.ints("achievement." + level);
            out.writeShort(level);
            out.writeByte(1);
            out.writeByte(v[0]);
            out.writeInt(v[1]);
            out.writeInt(v[2]);
            out.writeInt(v[3]);
            out.writeShort(v[4]);
            out.writeInt(v[5]);
            out.writeInt(v[6]);
            out.writeBoolean(p.achieved.contains(level));
        }
        out.writeByte(0);
    }

    /** Type 26, op 0: claiming an achievement met and not yet claimed; its money granted, the claim echoed. */
    static String achieve(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        int level = c.i16(0);
        String line = world.content.getProperty("achievement." + level);
        if (c.u8(2) != 0 || line == null) {
            return "No such achievement";
        }
        int[] v = world.ints("achievement." + level);
        if (p.achieved.contains(level)) {
            return "The achievement is claimed already";
        }
        if (v[0] == 1 && Social.value(p, 1) < v[1]) {
            return "The achievement is not met";
        }
        p.achieved.add(level);
        p.money[1] += v[5];
        p.money[0] += v[6];
        corrections.add(Commands.of(12, p.id).set32(0, v[5]).set8(4, 15));
        corrections.add(Commands.of(12, p.id).set32(0, v[6]).set8(4, 17));
        Commands.Command echo = Commands.of(26, c.modelId);
        System.arraycopy(c.data, 0, echo.data, 0, 7);
        corrections.add(echo);
        return null;
    }
}
