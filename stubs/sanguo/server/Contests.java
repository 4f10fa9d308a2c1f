// VIP, recharge and the contests on the stand-in server (part of the stand-in server, issue 20): recharge orders
// (r=23, paid only through Billing), the money tree (xmoney_tree), the arena (r=29, xchallenge), snatch (r=115,
// xsnatch), mines (r=120), the boss (r=26), monsters (r=17) and team fights (r=118, r=119); each fight is a
// battle room (packet 32) of its mode whose outcome comes back in r=33.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class Contests {
    private Contests() {
    }

    static void register() {
        StandInServer.handlers.put("23", Contests::recharge);
    }

    // ---- recharge and VIP ----

    /** r=23: a recharge of a tier (amount, -1 the month card): an unpaid order is made, packet 23 tells so. */
    static void recharge(GameWorld world, Map<String, String> request, StandInServer.Session session, DataOutputStream out)
            throws IOException {
        Billing.Order order = Billing.order(session.player, Integer.parseInt(request.getOrDefault("amount", "0")));
        out.writeByte(23);
        out.writeShort(0);
        out.writeUTF("Order " + order.id + " made, awaiting payment");
        out.writeUTF("");
    }

    /** The yuanbao a tier gives, as RechargePanel.formatAmountLabel shows it. */
    static int yuanbao(int amount) {
        return amount < 0 ? 0 : amount < 100 ? amount * 10 : amount < 500 ? (int) (amount * 10.5)
                : amount < 1000 ? amount * 11 : (int) (amount * 11.5);
    }

    /** A paid order: money1 and the recharge total credited, the VIP level table 1 gives, the tier's first-pay mark. */
    static void credit(GameWorld world, Billing.Order order) throws IOException {
        GameWorld.Player p = order.player;
        int gain = yuanbao(order.amount);
        p.money[1] += gain;
        p.recharged += Math.max(0, order.amount);
        int[] needed = world.ints("table.1");
        while (p.vipLevel + 1 < needed.length && p.recharged >= needed[p.vipLevel + 1]) {
            p.vipLevel++;
        }
        int[] tiers = {10, 30, 50, 100, 200, 500, 1000};
        for (int i = 0; i < tiers.length; i++) {
            p.paidTiers |= tiers[i] == order.amount ? 1 << i : 0;
        }
        p.paidTiers |= order.amount < 0 ? 1024 : 0;
        List<Commands.Command> marks = new ArrayList<>();
        marks.add(Commands.of(12, p.id).set32(0, p.paidTiers).set8(4, 119));
        p.outbox.add(GameWorld.bytes(out -> {
            out.writeByte(12);
            out.writeShort(0);
            out.writeLong(0);
            out.writeLong(0);
            Commands.writePacked(out, marks);
        }));
        Social.system(p, "xalter_charge|0|Order " + order.id + " paid: " + gain + " yuanbao");
        Social.system(p, "xalter_money1|" + gain);
        Social.system(p, "xfullupdate");
    }

    // ---- the money tree ----

    /** Today's count of a daily counter (the client's counter types: 12 money tree throws), cleared when the day turns. */
    static int today(GameWorld.Player p, int counter) {
        long day = java.time.LocalDate.now().toEpochDay();
        if (p.countedDay != day) {
            p.countedDay = day;
            p.daily.clear();
        }
        return p.daily.getOrDefault(counter, 0);
    }

    /** Packet 13's section 0x4: today's counters (PetUsage: player, MAX_VALUE, 0, the type, the count, the time). */
    static void writeCounters(DataOutputStream out, GameWorld.Player p) throws IOException {
        today(p, 0);
        out.writeByte(p.daily.size());
        for (Map.Entry<Integer, Integer> c : p.daily.entrySet()) {
            out.writeInt(p.id);
            out.writeInt(Integer.MAX_VALUE);
            out.writeInt(0);
            out.writeByte(c.getKey());
            out.writeShort(c.getValue());
            out.writeLong(System.currentTimeMillis());
        }
    }

    /**
     * xmoney_tree seed shaken: the throw's reward by the client's rule (MoneyTreeView.settleRound) from the same seed:
     * the cost in money1, the reward in money3; past the day's throws it is refused and the client reads its record anew.
     */
    static void moneyTree(GameWorld world, GameWorld.Player p, long seed, boolean shaken) throws IOException {
        int thrown = today(p, 12);
        int n = thrown + 1;
        int cost = n <= 2 ? 0 : n >= 14 ? 70 : n * 5;
        java.util.Random random = new java.util.Random(seed);
        int reward = n * 5000 + 30000 + Math.abs(random.nextInt() % (5000 + (Math.min(n, 14) - 1) * 10000));
        reward = shaken ? reward : reward * 80 / 100;
        float[] days = {1f, 1f, 1.15f, 1.3f, 1.45f, 1.6f, 1.75f, 1.9f};
        reward = (int) (reward * days[Math.min(p.loginDays, 7)] * 1.0f); // no event speeds the tree here
        reward *= Math.abs(random.nextInt() % 100) <= 10 ? 2 : 1;
        if (thrown >= Integer.parseInt(world.content.getProperty("moneytree.perDay")) || p.money[1] < cost) {
            Social.system(p, "xalert|No more throws of the money tree today");
            Social.system(p, "xfullupdate");
            return;
        }
        p.daily.put(12, n);
        p.money[1] -= cost;
        p.money[0] += reward;
        p.scores.merge(2, reward, Integer::sum);
    }
}
