// The town's part of the stand-in server (part of the stand-in server): the offline experience (r=19, packet 19),
// signing out (r=18, packet 18), and the rules of the command types the town's pages send through r=15:
// 14 (using an item of the bag) and 25 (collecting the offline experience and its overflow).
package sanguo.server;

import java.util.List;

final class Town {
    private Town() {
    }

    static void register() {
        StandInServer.handlers.put("19", (world, request, session, out) -> {
            GameWorld.Player p = session.player;
            gather(world, p);
            out.writeByte(19);
            out.writeShort(0);
            out.writeInt(p.offlineExp);
            out.writeInt(p.overflowExp);
        });
        StandInServer.handlers.put("18", (world, request, session, out) -> {
            if (session.player != null) {
                session.player.awaySince = System.currentTimeMillis();
            }
            session.player = null;
            out.writeByte(18);
            out.writeShort(0);
            out.writeUTF("Signed out");
        });
        Commands.rules.put(14, Town::bag);
        Commands.rules.put(25, Town::offlineExp);
    }

    /** The offline experience gathered since the player went away, up to the cap of its VIP level; the rest overflows. */
    static void gather(GameWorld world, GameWorld.Player p) {
        long minutes = (System.currentTimeMillis() - p.awaySince) / 60000;
        p.awaySince += minutes * 60000;
        int total = p.offlineExp + (int) minutes * world.ints("offline.expPerMinute")[0];
        int cap = byVip(world, 2, p);
        p.offlineExp = Math.min(total, cap);
        p.overflowExp += total - p.offlineExp;
    }

    static int byVip(GameWorld world, int table, GameWorld.Player p) {
        int[] values = world.ints("table." + table);
        return values[Math.min(p.vipLevel, values.length - 1)];
    }

    /** Type 14, op 5: using an item of the bag (an energy item adds its amount, up to the energy cap). */
    static String bag(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        int op = c.u8(4);
        GameWorld.Item item = p.items.get(c.i32(0));
        if (op != 5) {
            return "Bag action " + op + " is not served";
        }
        if (item == null || item.count <= 0) {
            return "No such item";
        }
        if (item.attr[0] != 121) {
            return item.name + " can't be used here";
        }
        int cap = byVip(world, 4, p);
        if (p.energy >= cap) {
            return "The energy is full";
        }
        item.count--;
        corrections.add(Commands.of(14, p.id).set32(0, item.id).set8(4, 1).set8(5, -1).set8(6, -1));
        Battles.energy(p, Math.min(cap, p.energy + item.attr[1]) - p.energy, corrections); // the town's bar too, as packet 13 gives both
        return null;
    }

    /** Type 25: op 0 collects the offline experience, op 1 the overflow for 1 silver per 2500. */
    static String offlineExp(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        int amount = c.i32(0);
        if (c.u8(4) == 0) {
            if (amount <= 0 || amount > p.offlineExp) {
                return "No offline experience to collect";
            }
            p.offlineExp -= amount;
        } else {
            int fee = amount / 2500;
            if (amount <= 0 || amount > p.overflowExp || p.money[1] < fee) {
                return "The overflow can't be collected";
            }
            p.money[1] -= fee;
            p.overflowExp -= amount;
        }
        try {
            Battles.giveExp(world, p, amount, corrections);
        } catch (java.io.IOException e) {
            return e.getMessage();
        }
        return null;
    }
}
