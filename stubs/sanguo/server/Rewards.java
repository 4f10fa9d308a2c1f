// The stand-in server's rewards part (issue 19, part of the stand-in server): achievements (r=117, packet 117, and
// their claim, the type-26 command through r=15) and activities (r=91 the list, r=92 a claim, r=93 the money plan),
// checked against the player's record kept here.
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
        StandInServer.handlers.put("91", (world, request, session, out) -> activities(world, session.player, out));
        StandInServer.handlers.put("92", (world, request, session, out) -> claimActivity(world, session.player,
                Integer.parseInt(request.getOrDefault("id", "0")), out));
        StandInServer.handlers.put("93", (world, request, session, out) -> buyMoneyPlan(world, session.player, out));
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

    /** Whether the activity is met by the player: the level reached (and, for the money plan's, the plan bought). */
    static boolean met(GameWorld world, GameWorld.Player p, String[] v) {
        return p.level >= Integer.parseInt(v[2]) && (p.moneyPlan || !v[0].contains("money plan"));
    }

    /** Packet 91: the activities (parseMailList), finished when met and not yet taken, then their titles. */
    static void activities(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        java.util.Set<String> titles = new java.util.LinkedHashSet<>();
        int count = 0;
        while (world.content.getProperty("activity." + (count + 1)) != null) {
            count++;
        }
        out.writeByte(91);
        out.writeShort(0);
        out.writeByte(count);
        for (int id = 1; id <= count; id++) {
            String[] v = world.content.getProperty("activity." + id).split(",");
            titles.add(v[0]);
            out.writeInt(id);
            out.writeByte(1);
            out.writeUTF(v[0]);
            out.writeUTF(v[1]);
            out.writeByte(id);
            out.writeLong(0);
            out.writeLong(Long.MAX_VALUE);
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(1); // judged by the level
            out.writeInt(Integer.parseInt(v[2]));
            out.writeInt(Integer.parseInt(v[3]));
            out.writeInt(Integer.parseInt(v[4]));
            for (int i = 0; i < 3; i++) { // no items
                out.writeInt(0);
                out.writeUTF("");
                out.writeByte(0);
            }
            out.writeInt(0);
            out.writeBoolean(met(world, p, v) && !p.activitiesClaimed.contains(id));
        }
        out.writeByte(titles.size());
        for (String title : titles) {
            out.writeUTF(title);
        }
    }

    /** Packet 92: an activity's reward, granted once and only when met. */
    static void claimActivity(GameWorld world, GameWorld.Player p, int id, DataOutputStream out) throws IOException {
        String line = world.content.getProperty("activity." + id);
        if (line == null || !met(world, p, line.split(",")) || !p.activitiesClaimed.add(id)) {
            GameWorld.error(out, 92, "The activity's reward can't be taken");
            return;
        }
        String[] v = line.split(",");
        p.money[1] += Integer.parseInt(v[3]);
        p.money[0] += Integer.parseInt(v[4]);
        out.writeByte(92);
        out.writeShort(0);
    }

    /** Packet 93: the money plan bought (from level 20 and VIP 2, once), its price taken in silver. */
    static void buyMoneyPlan(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        int price = world.ints("moneyPlan.price")[0];
        if (p.moneyPlan || p.level < 20 || p.vipLevel < 2 || p.money[1] < price) {
            GameWorld.error(out, 93, "The money plan can't be bought");
            return;
        }
        p.moneyPlan = true;
        p.money[1] -= price;
        out.writeByte(93);
        out.writeShort(0);
        out.writeInt(p.id);
        out.writeInt(price);
    }
}
