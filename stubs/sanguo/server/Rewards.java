// The stand-in server's rewards part (part of the stand-in server): achievements (r=117, packet 117, and
// their claim, the type-26 command through r=15) and activities (r=91 the list, r=92 a claim, r=93 the money plan),
// the reward exchange (r=47 the rewards to take, r=48 taking one) and coupons (the chat command xcoupon), checked
// against the player's record kept here; the top-hero draw (r=44, packet 44); and packet 13's sections of the login reward panel and the announcements.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

final class Rewards {
    private Rewards() {
    }

    static void register() {
        StandInServer.handlers.put("117", (world, request, session, out) -> achievements(world, session, out));
        Commands.Rule earlier = Commands.rules.get(26); // the campaign's star chests, op 4
        Commands.rules.put(26, (world, p, c, corrections) -> c.u8(2) > 1 && earlier != null
                ? earlier.apply(world, p, c, corrections) : achieve(world, p, c, corrections));
        StandInServer.handlers.put("91", (world, request, session, out) -> activities(world, session.player, out));
        StandInServer.handlers.put("92", (world, request, session, out) -> claimActivity(world, session.player,
                Integer.parseInt(request.getOrDefault("id", "0")), out));
        StandInServer.handlers.put("47", (world, request, session, out) -> rewards(session.player,
                Integer.parseInt(request.getOrDefault("min", "-1")), Integer.parseInt(request.getOrDefault("psize", "10")), out));
        StandInServer.handlers.put("48", (world, request, session, out) -> takeReward(session.player,
                Integer.parseInt(request.getOrDefault("id", "0")), out));
        StandInServer.handlers.put("44", (world, request, session, out) -> draw(world, session.player,
                Integer.parseInt(request.getOrDefault("op", "0")), Integer.parseInt(request.getOrDefault("pos", "0")), out));
        StandInServer.handlers.put("93", (world, request, session, out) -> buyMoneyPlan(world, session.player, out));
    }

    /** Packet 117: the achievements (QuestProgress.readFrom: type, values, item, count, money1, money3) and whether each is claimed,
     *  after the records of the items they name (Items.tellItems). */
    static void achievements(GameWorld world, StandInServer.Session session, DataOutputStream out) throws IOException {
        GameWorld.Player p = session.player;
        List<Integer> items = new java.util.ArrayList<>();
        int count = 0;
        while (world.content.getProperty("achievement." + (count + 1)) != null) {
            count++;
            items.add(world.ints("achievement." + count)[3]);
        }
        Items.tellItems(world, session, items);
        out.writeByte(117);
        out.writeShort(0);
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

    /** Type 26, op 0: claiming an achievement met and not yet claimed, its item and money granted; op 1: the login reward panel's. The claim is echoed. */
    static String achieve(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        int level = c.i16(0);
        if (c.u8(2) == 1) {
            String refusal = takeLoginPanel(world, p, corrections);
            if (refusal == null) {
                corrections.add(echo(c));
            }
            return refusal;
        }
        String line = world.content.getProperty("achievement." + level);
        if (c.u8(2) != 0 || line == null) {
            return "No such achievement";
        }
        int[] v = world.ints("achievement." + level);
        if (p.achieved.contains(level)) {
            return "The achievement is claimed already";
        }
        if (v[0] == 1 && power(p) < v[1]) {
            return "The achievement is not met";
        }
        p.achieved.add(level);
        String refusal = v[3] > 0 && v[4] > 0 ? giveItem(world, p, GameWorld.item(world.content, v[3], v[4])) : null;
        if (refusal != null) {
            return refusal;
        }
        p.money[1] += v[5];
        p.money[0] += v[6];
        corrections.add(Commands.of(12, p.id).set32(0, v[5]).set8(4, 15));
        corrections.add(Commands.of(12, p.id).set32(0, v[6]).set8(4, 17));
        corrections.add(echo(c));
        return null;
    }

    /**
     * The power as the client measures it (BattleUnit.sumAllPower): the player's own (getTotalPower, by its level, its map as
     * the record's hp and mp bases, the attributes of what it wears and of their gems) and each hero's in the battle slots
     * (by its level and its card's bases); all else the stand-in sends is 0.
     */
    static int power(GameWorld.Player p) {
        int power = ownPower(p);
        for (GameWorld.Hero h : team(p)) {
            power += heroPower(h);
        }
        return power;
    }

    /** The player's own power (getTotalPower of its record and what it wears). */
    static int ownPower(GameWorld.Player p) {
        int[] worn = new int[128];
        for (GameWorld.Item it : p.items.values()) {
            if (it.slot >= 0 && it.slot < 15) {
                worn[it.attr[0] & 127] += it.attr[1];
                worn[it.attr[2] & 127] += it.attr[3];
                it.gems.values().forEach(gem -> worn[gem.attr[2] & 127] += gem.attr[3]);
            }
        }
        return unitPower(p.level, new int[] {0, 0, 0, 0, p.chapter, p.chapter, 0, 0, 0, 0, 0, 0, 0}, worn);
    }

    /** The heroes in the player's battle slots. */
    static java.util.List<GameWorld.Hero> team(GameWorld.Player p) {
        java.util.List<GameWorld.Hero> team = new java.util.ArrayList<>();
        for (int i = 0; i < 9; i++) {
            GameWorld.Hero h = p.heroes.get(p.slots[i]);
            if (h != null) {
                team.add(h);
            }
        }
        return team;
    }

    /** A hero's power (getTotalPower of its card's bases). */
    static int heroPower(GameWorld.Hero h) {
        int[] b = new int[13];
        b[0] = h.hp;
        b[1] = h.attack;
        System.arraycopy(h.bases, 0, b, 2, 11);
        return unitPower(h.level, b, new int[128]);
    }

    /**
     * BattleUnit.getTotalPower of a unit (statByType's branch of the player and the cards) from its bases as the record tells
     * them (attack base: the hp, defence base: the attack, intellect base .. rank title) and its worn attributes.
     */
    static int unitPower(int level, int[] b, int[] s) {
        int t4 = s[1] + s[73] * s[1] / 100, t5 = s[2] + s[74] * s[2] / 100, t8 = s[3] + s[75] * s[3] / 100, t9 = s[4] + s[76] * s[4] / 100;
        int t2 = Math.max(1, Math.min(60000, (100 + s[8]) * (b[0] + b[5] * (level - 1) + t5 * 5 + t4 * 3 + 100 + (level - 1) * 20 + s[7]) / 100));
        int t3 = Math.min(32767, rate(200 + s[9], s[10]) + b[11]);
        int t49 = rate(b[1] + b[6] * (level - 1) + (t4 * 15 / 10 + t8) * 2 + s[54], s[25] + s[14]);
        int t50 = rate(b[2] + b[7] * (level - 1) + (t8 * 15 / 10 + t4) * 2 + s[55], s[26] + s[14]);
        int t52 = rate(b[3] + b[8] * (level - 1) + (t5 * 2 + t9) * 5 + s[58], s[28]);
        int t53 = rate(b[4] + b[9] * (level - 1) + t9 * 10 + s[59], s[29]), t55 = rate((t8 + t9) / 3 + s[53], s[22]);
        int t48 = rate(t8 * 2 + s[41], s[20]), t61 = Math.min(700, rate(s[37], s[38])), t73 = rate(100 + s[50], s[24]);
        return t2 * 5 + t3 * 10 + t49 * 5 + t50 * 5 + t52 * 10 + t53 * 10 + rate(s[52], s[21]) * 20 + t55 * 20 + s[46] * 50
                + t48 * 10 + s[48] * 10 + t73 * 10 + t61 * 10 + rate(s[39], s[40]) * 10;
    }

    static int rate(int sum, int rate) {
        return rate != 0 ? sum * (rate + 100) / 100 : sum;
    }

    static Commands.Command echo(Commands.Command c) {
        Commands.Command echo = Commands.of(c.type, c.modelId);
        System.arraycopy(c.data, 0, echo.data, 0, 7);
        return echo;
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

    /** Packet 92: an activity's reward, granted once and only when met, its money told by xalter_money1 and 3. */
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
        Social.system(p, "xalter_money1|" + v[3]); // the answer is read for its header only: the money is pushed
        Social.system(p, "xalter_money3|" + v[4]);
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

    private static int nextReward = 1;

    /** A reward to take as WorldSnapshot.readFrom reads it: no items or heroes, its id, its money and title. */
    static void writeReward(DataOutputStream out, int id, String[] v) throws IOException {
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(id);
        out.writeInt(0);
        for (int i = 0; i < 4; i++) { // four items: none
            out.writeInt(0);
            out.writeUTF("");
            out.writeByte(0);
        }
        out.writeInt(Integer.parseInt(v[1]));
        out.writeInt(Integer.parseInt(v[2]));
        out.writeInt(Integer.parseInt(v[3]));
        out.writeUTF(v[0]);
    }

    /** Packet 47: the player's rewards older than min (all when min is -1), newest first, up to size. */
    static void rewards(GameWorld.Player p, int min, int size, DataOutputStream out) throws IOException {
        java.util.List<Integer> ids = new java.util.ArrayList<>();
        for (int id : p.rewards.keySet()) {
            if (min < 0 || id < min) {
                ids.add(0, id);
            }
        }
        ids = ids.subList(0, Math.min(ids.size(), Math.max(0, size)));
        out.writeByte(47);
        out.writeShort(0);
        out.writeByte(ids.size());
        for (int id : ids) {
            writeReward(out, id, p.rewards.get(id));
        }
    }

    /** Packet 48: a reward taken, its money granted (corrections of silver, gold and yuanbao). */
    static void takeReward(GameWorld.Player p, int id, DataOutputStream out) throws IOException {
        String[] v = p.rewards.remove(id);
        if (v == null) {
            GameWorld.error(out, 48, "No such reward");
            return;
        }
        java.util.List<Commands.Command> corrections = new java.util.ArrayList<>();
        int[] attributes = {15, 16, 17};
        int[] purses = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            int amount = Integer.parseInt(v[i + 1]);
            p.money[purses[i]] += amount;
            if (amount > 0) {
                corrections.add(Commands.of(12, p.id).set32(0, amount).set8(4, attributes[i]));
            }
        }
        out.writeByte(48);
        out.writeShort(0);
        writeReward(out, id, v);
        Commands.write(out, corrections);
    }

    /** xcoupon CODE: a coupon of the content, once per player, becomes a reward; the exchange page gets the list anew. */
    static void coupon(GameWorld world, StandInServer.Session session, String code) throws IOException {
        GameWorld.Player p = session.player;
        String line = world.content.getProperty("coupon." + code);
        if (line == null || !p.coupons.add(code)) {
            Social.system(p, "b" + "The coupon " + code + " is not valid");
            return;
        }
        p.rewards.put(nextReward++, line.split(","));
        StandInServer.send(session, 0, GameWorld.bytes(out -> rewards(p, -1, 10, out)));
        Social.system(p, "xalter_newreward");
    }

    /** Packet 13, section 0x200000 (readFrameHeader): the login reward panel while its reward is not taken, else none. */
    static void loginPanel(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        String line = world.content.getProperty("loginPanel");
        if (line == null || p.loginPanelTaken) {
            out.writeInt(0);
            return;
        }
        String[] v = line.split(",");
        out.writeInt(1);
        out.writeInt(p.loginDays);
        out.writeInt(Integer.parseInt(v[0]));
        out.writeShort(Integer.parseInt(v[1]));
        out.writeUTF(v[2]);
        out.writeInt(Integer.parseInt(v[3]));
        out.writeInt(Integer.parseInt(v[4]));
        out.writeByte(0); // no month cards
        for (int i = 0; i < 4; i++) {
            out.writeByte(0);
        }
    }

    /** Type 26, op 1: the login reward panel's reward, once: its item, and its money by the days signed in. */
    static String takeLoginPanel(GameWorld world, GameWorld.Player p, List<Commands.Command> corrections) {
        String line = world.content.getProperty("loginPanel");
        if (line == null || p.loginPanelTaken) {
            return "The login reward is taken already";
        }
        String[] v = line.split(",");
        p.loginPanelTaken = true;
        String refusal = giveItem(world, p, Items.ware(world.content, new String[] {v[0], v[2], "52", "0"}, Integer.parseInt(v[1])));
        if (refusal != null) {
            return refusal;
        }
        int money = (p.loginDays >= 2 ? Integer.parseInt(v[3]) : 0) + (p.loginDays >= 3 ? Integer.parseInt(v[4]) : 0);
        p.money[1] += money;
        if (money > 0) {
            corrections.add(Commands.of(12, p.id).set32(0, money).set8(4, 15));
        }
        return null;
    }

    /** An item given on its stack, or new, and the bag read anew (r=15's items only fill the client's item cache); a refusal or null. */
    static String giveItem(GameWorld world, GameWorld.Player p, GameWorld.Item item) {
        Items.give(world, p, item);
        try {
            Social.system(p, "xfullupdate");
        } catch (IOException e) {
            return e.getMessage();
        }
        return null;
    }

    /** Packet 13, section 0x400000 (readTaskGroups): the announcements (kind,title,text), no dialogue lines. */
    static void announcements(GameWorld world, DataOutputStream out) throws IOException {
        int count = 0;
        while (world.content.getProperty("announcement." + (count + 1)) != null) {
            count++;
        }
        out.writeByte(count);
        for (int i = 1; i <= count; i++) {
            String[] v = world.content.getProperty("announcement." + i).split(",", 3);
            out.writeByte(Integer.parseInt(v[0]));
            out.writeUTF(v[1]);
            out.writeUTF(v[2]);
        }
        for (int i = 0; i < 4; i++) {
            out.writeByte(0);
        }
    }

    /**
     * r=44, the top-hero draw: op 0 the state (a new deal after a pick), 1 a new deal for 50 silver, 3 the cards turned
     * and shuffled (the first round's start costs 100 gold), 4 the pick at pos (the hero joins the player, its card in the bag), 2 a face-down
     * card removed (199 silver, then 399). Packet 44 as parseEquipState reads it.
     */
    static void draw(GameWorld world, GameWorld.Player p, int op, int pos, DataOutputStream out) throws IOException {
        int removed = 0;
        for (int i = 0; p.drawCards != null && i < 5; i++) {
            removed += p.drawCards[i] < 0 ? 1 : 0;
        }
        String refusal = null;
        GameWorld.Hero hired = null;
        if (p.drawCards == null || op == 1 || op == 0 && p.drawPhase == 2) {
            if (op == 1 && (p.drawPhase != 0 || p.money[1] < 50)) {
                refusal = "No new deal now";
            } else {
                p.money[1] -= op == 1 ? 50 : 0;
                p.drawRound += p.drawPhase == 2 ? 1 : 0;
                p.drawPhase = 0;
                p.drawPick = -1;
                java.util.List<Integer> pool = new java.util.ArrayList<>();
                for (int i = 1; world.content.getProperty("topHero." + i) != null; i++) {
                    pool.add(i);
                }
                java.util.Collections.shuffle(pool);
                p.drawCards = new int[5];
                for (int i = 0; i < 5; i++) {
                    p.drawCards[i] = pool.get(i % pool.size());
                }
            }
        } else if (op == 3) {
            int cost = p.drawRound == 0 ? 100 : 0;
            if (p.drawPhase != 0 || p.money[2] < cost) {
                refusal = "The cards can't be turned now";
            } else {
                p.money[2] -= cost;
                p.drawPhase = 1;
                java.util.List<Integer> cards = new java.util.ArrayList<>();
                for (int c : p.drawCards) {
                    cards.add(c);
                }
                java.util.Collections.shuffle(cards);
                for (int i = 0; i < 5; i++) {
                    p.drawCards[i] = cards.get(i);
                }
            }
        } else if (op == 2) {
            int cost = removed == 0 ? 199 : 399;
            int last = 4;
            while (last >= 0 && p.drawCards[last] < 0) {
                last--;
            }
            if (p.drawPhase != 1 || removed > 1 || p.money[1] < cost) {
                refusal = "No card can be removed now";
            } else {
                p.money[1] -= cost;
                p.drawCards[last] = -1;
            }
        } else if (op == 4) {
            if (p.drawPhase != 1 || pos < 0 || pos > 4 || p.drawCards[pos] < 0
                    || p.heroes.size() + 1 > Town.byVip(world, 5, p)) {
                refusal = "That card can't be picked";
            } else {
                String[] v = world.content.getProperty("topHero." + p.drawCards[pos]).split(",");
                hired = new GameWorld.Hero();
                hired.id = Heroes.freeId(p); // a free id, as hiring gives
                hired.name = v[0];
                hired.level = 1;
                hired.hp = Integer.parseInt(v[3]);
                hired.attack = Integer.parseInt(v[4]);
                hired.defence = Integer.parseInt(v[5]);
                p.heroes.put(hired.id, hired);
                p.items.put(hired.id, Heroes.card(hired)); // its card in the bag, as hiring gives
                p.drawPhase = 2;
                p.drawPick = pos;
            }
        }
        if (refusal != null) {
            GameWorld.error(out, 44, refusal);
            return;
        }
        out.writeByte(44);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(p.drawRound);
        out.writeByte(p.drawPhase);
        out.writeByte(p.drawPick);
        for (int c : p.drawCards) {
            if (c < 0 || p.drawPhase == 1) {
                out.writeByte(c < 0 ? -1 : 1); // removed, or face down
                continue;
            }
            String[] v = world.content.getProperty("topHero." + c).split(",");
            out.writeByte(2);
            out.writeByte(Integer.parseInt(v[1]));
            out.writeUTF(v[0]);
            out.writeInt(Integer.parseInt(v[2]));
        }
        out.writeByte(hired == null ? 0 : 1); // the hero's card
        if (hired != null) {
            GameWorld.writeCard(out, p, p.items.get(hired.id)); // a slot free in the client's bag
        }
        out.writeByte(hired == null ? 0 : 1);
        if (hired != null) {
            GameWorld.writeHero(out, hired);
        }
    }
}
