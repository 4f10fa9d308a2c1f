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
}
