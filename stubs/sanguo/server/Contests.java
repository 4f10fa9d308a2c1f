// VIP, recharge and the contests on the stand-in server (part of the stand-in server): recharge orders
// (r=23, paid only through Billing), the money tree (xmoney_tree), the arena (r=29, xchallenge), snatch (r=115,
// xsnatch), mines (r=120), the boss (r=26), monsters (r=17) and team fights (r=118, r=119); each fight is a
// battle room (packet 32) of its mode whose outcome comes back in r=33.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class Contests {
    private Contests() {
    }

    static void register() {
        StandInServer.handlers.put("23", Contests::recharge);
        StandInServer.Handler stage = StandInServer.handlers.get("33");
        StandInServer.handlers.put("33", (world, request, session, out) -> {
            if (session.player != null && session.player.contest != 0) {
                report(world, request, session.player, out);
            } else {
                stage.answer(world, request, session, out);
            }
        });
        StandInServer.handlers.put("29", (world, request, session, out) -> {
            history(session);
            arena(world, session.player, out);
        });
        Commands.Rule rewards = Commands.rules.get(26);
        Commands.rules.put(26, (world, p, c, corrections) -> c.u8(2) == 2 || c.u8(2) == 3
                ? arenaReward(world, p, c.u8(2) == 2, corrections) : rewards.apply(world, p, c, corrections));
        Commands.Rule stageBattle = Commands.rules.get(50);
        Commands.rules.put(50, (world, p, c, corrections) -> c.u8(4) == 0 ? stageBattle.apply(world, p, c, corrections)
                : fight(world, p, c, corrections));
        StandInServer.handlers.put("118", (world, request, session, out) -> teams(world,
                Integer.parseInt(request.getOrDefault("mapid", "0")), Integer.parseInt(request.getOrDefault("iid", "0")), out));
        StandInServer.handlers.put("119", (world, request, session, out) -> team(world, session.player,
                Integer.parseInt(request.getOrDefault("op", "0")), request, out));
        StandInServer.handlers.put("17", (world, request, session, out) -> monsters(world, session.player, out));
        StandInServer.handlers.put("26", (world, request, session, out) -> boss(world, session.player, out));
        StandInServer.handlers.put("120", (world, request, session, out) -> mine(world, session.player,
                Integer.parseInt(request.getOrDefault("op", "0")), Integer.parseInt(request.getOrDefault("tid", "0")), out));
        StandInServer.handlers.put("115", (world, request, session, out) -> holders(world, session.player,
                Integer.parseInt(request.get("itemid")), Integer.parseInt(request.getOrDefault("type", "0")),
                Integer.parseInt(request.getOrDefault("page", "0")), out));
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

    /**
     * A paid order: money1 (twice over on the first pay of the tiers RechargePanel shows doubled) and the recharge
     * total credited, the VIP level table 1 gives, the tier's first-pay mark.
     */
    static void credit(GameWorld world, Billing.Order order) throws IOException {
        GameWorld.Player p = order.player;
        int[] tiers = {10, 30, 50, 100, 200, 500, 1000};
        int tier = java.util.Arrays.binarySearch(tiers, order.amount);
        boolean doubled = order.amount == 30 || order.amount == 100 || order.amount == 200 || order.amount == 1000;
        int gain = yuanbao(order.amount) * (doubled && (p.paidTiers & 1 << tier) == 0 ? 2 : 1);
        p.money[1] += gain;
        p.recharged += Math.max(0, order.amount);
        int[] needed = world.ints("table.1");
        while (p.vipLevel + 1 < needed.length && p.recharged >= needed[p.vipLevel + 1]) {
            p.vipLevel++;
        }
        p.paidTiers |= tier >= 0 ? 1 << tier : 0;
        p.paidTiers |= order.amount < 0 ? 1024 : 0;
        pushMark(world, p);
        Social.system(p, "xalter_charge|" + gain + "|Order " + order.id + " paid: " + gain + " yuanbao"); // the window shows the amount
        Social.system(p, "xalter_money1|" + gain);
        Social.system(p, "xfullupdate");
    }

    // ---- the money tree ----

    /** Today's count of a daily counter (the client's counter types, or 1000 + a battle's mode), cleared when the day turns. */
    static int today(GameWorld.Player p, int counter) {
        long day = java.time.LocalDate.now().toEpochDay();
        if (p.countedDay != day) {
            p.countedDay = day;
            p.daily.clear();
        }
        return p.daily.getOrDefault(counter, 0);
    }

    /** The client's day counters the stand-in keeps: 2 silver upgrades, 6 arena challenges, 8 monster fights, 11 gem board
     *  games and sweeps, 12 money tree throws, 14 mines made, 20 the gem board's "buy twice". */
    static final int[] COUNTERS = {2, 6, 8, 11, 12, 14, 20};

    /**
     * Packet 13's section 0x4: today's counters (PetUsage: player, MAX_VALUE, 0, the type, the count, the time), each
     * even at 0, as the client counts on only the counters it was given.
     */
    static void writeCounters(DataOutputStream out, GameWorld.Player p) throws IOException {
        out.writeByte(COUNTERS.length);
        for (int type : COUNTERS) {
            out.writeInt(p.id);
            out.writeInt(Integer.MAX_VALUE);
            out.writeInt(0);
            out.writeByte(type);
            out.writeShort(today(p, type));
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

    // ---- the contests' battles ----

    private static final int[] SLOTS = {4, 1, 7, 3, 5, 0, 2, 6, 8};

    /**
     * A contest's battle room (packet 32), sent after the request's answer: as a stage's (Battles.room), with the
     * mode (1 snatch, 2 arena, 4 monsters, 5 team, 6 boss) and the foes as the room's templates in the right slots.
     */
    static void room(GameWorld.Player p, int mode, int target, List<GameWorld.Hero> foes) throws IOException {
        p.battleId++;
        p.contest = mode;
        p.contestTarget = target;
        p.outbox.add(GameWorld.bytes(out -> {
            out.writeByte(32);
            out.writeShort(0);
            for (int delay : new int[] {100, 300, 100, 100, 100, 100}) {
                out.writeShort(delay);
            }
            out.writeInt(p.battleId);
            out.writeLong(new java.util.Random().nextLong());
            out.writeInt(0);
            out.writeBoolean(false);
            out.writeByte(mode);
            out.writeInt(target);
            out.writeInt(0);
            out.writeByte(0);
            out.writeInt(1);
            out.writeByte(0);
            out.writeByte(foes.size());
            for (int i = 0; i < foes.size(); i++) {
                GameWorld.Hero h = foes.get(i);
                out.writeShort(1000 + i);
                out.writeUTF(h.name);
                out.writeInt(0);
                out.writeShort(h.level);
                out.writeByte(0);
                out.writeInt(h.hp);
                out.writeShort(0);
                out.writeShort(h.attack);
                out.writeByte(0);
                for (int k = 0; k < 12; k++) {
                    out.writeShort(0);
                }
                for (int k = 0; k < 4; k++) {
                    out.writeShort(0);
                    out.writeShort(0);
                }
            }
            Team t = mode == 5 ? teamOf(p) : null;
            int units = 0;
            for (GameWorld.Player m : t == null ? new GameWorld.Player[0] : t.members) {
                units += m == null ? 0 : 1 + java.util.Arrays.stream(reserve(m)).filter(h -> h != null).count();
            }
            out.writeByte((t == null ? 1 + p.heroes.size() : units) + foes.size());
            int i = 0;
            if (t != null) {
                writeTeamUnits(out, p, t);
            } else {
                Battles.writeUnit(out, p.id, 2, 0, -1);
                for (GameWorld.Hero h : p.heroes.values()) {
                    Battles.writeUnit(out, h.id, 4, h.hp, SLOTS[i++]);
                    out.writeInt(p.id);
                }
            }
            for (i = 0; i < foes.size(); i++) {
                Battles.writeUnit(out, 200000 + i, 1, foes.get(i).hp, 9 + SLOTS[i]);
                out.writeInt(1000 + i);
            }
            out.writeShort(0);
            out.writeShort(0);
        }));
    }

    /**
     * A team's units in its battle room, as readPetArray reads them: each member off the field (the others with
     * their record, equipment, skills and records), and the heroes of its reserve slots in its row of the team page
     * (member 2, the leader, member 1 from the top; slot 1 in front).
     */
    static void writeTeamUnits(DataOutputStream out, GameWorld.Player p, Team t) throws IOException {
        int[] rows = {1, 2, 0};
        for (int i = 0; i < 3; i++) {
            GameWorld.Player m = t.members[i];
            if (m == null) {
                continue;
            }
            Battles.writeUnit(out, m.id, 2, 0, -1);
            if (m != p) {
                GameWorld.writePlayer(out, m);
                out.writeShort(0);
                out.writeByte(0);
                out.writeByte(0);
            }
            GameWorld.Hero[] heroes = reserve(m);
            for (int k = 0; k < 3; k++) {
                if (heroes[k] != null) {
                    Battles.writeUnit(out, heroes[k].id, 4, heroes[k].hp, rows[i] * 3 + 2 - k);
                    out.writeInt(m.id);
                }
            }
        }
    }

    /** The heroes of a player's three reserve slots (its team formation): null where it is empty or the player stands. */
    static GameWorld.Hero[] reserve(GameWorld.Player m) {
        return new GameWorld.Hero[] {m.heroes.get(m.slots[9]), m.heroes.get(m.slots[10]), m.heroes.get(m.slots[11])};
    }

    /** r=33 of a contest's battle: the outcome applied by its mode, packet 33 as Battles.report writes it. */
    static void report(GameWorld world, Map<String, String> request, GameWorld.Player p, DataOutputStream out)
            throws IOException {
        int mode = p.contest;
        p.contest = 0;
        if (!String.valueOf(p.battleId).equals(request.get("bid"))) {
            GameWorld.error(out, 33, "No such battle");
            return;
        }
        boolean won = "1".equals(request.get("bs"));
        List<Commands.Command> commands = new ArrayList<>();
        List<GameWorld.Item> drops = new ArrayList<>();
        int exp = 0, bossTime = 0;
        if (mode == 1) { // a snatch: its energy, and the target's material on a win
            Battles.energy(p, -5, commands);
            GameWorld.Player target = world.players.get(p.contestTarget);
            GameWorld.Item held = target == null ? null : target.items.get(p.contestItem);
            if (won && held != null && held.count > 0) {
                held.count--;
                Battles.grant(world, p, 0, new int[][] {{p.contestItem, 1}}, commands, drops, 1);
            }
        }
        if (mode == 6) { // the boss: the first attack's energy or a further one's money3, the damage the boss took (dmg, negative) off its hp and on the ranking
            int[] boss = world.ints("boss");
            int damage = Math.min(bossHp, Math.abs(Integer.parseInt(request.getOrDefault("dmg", "0"))));
            bossHp -= damage;
            bossDamage.merge(p.id, damage, Integer::sum);
            if (today(p, 1006) <= 1) {
                Battles.energy(p, -boss[4], commands);
            } else {
                p.money[0] -= BOSS_COST;
                commands.add(Commands.of(12, p.id).set32(0, -BOSS_COST).set8(4, 17));
            }
            bossTime = (int) Math.max(0, (started + boss[3] * 60000L - System.currentTimeMillis()) / 1000);
        }
        if (mode == 4 && won) { // monsters: their money3 (rank value) and experience
            String[] m = monsterFight(world, p.contestTarget);
            int money3 = Integer.parseInt(m[6]);
            p.money[0] += money3;
            commands.add(Commands.of(12, p.id).set32(0, money3).set8(4, 17));
            Battles.giveExp(world, p, exp = Integer.parseInt(m[5]), commands);
        }
        if (mode == 5) { // a team's fight: on a win the stage's silver, drops and experience to each member, the lottery to its leader
            Team t = teamOf(p);
            Battles.Stage stage = Battles.stage(world, p.contestTarget);
            if (t != null) {
                t.fought = true; // its leader's client leaves for the map; the members leave its page
                t.won = won;
            }
            if (won && stage != null) {
                for (GameWorld.Player m : t == null ? new GameWorld.Player[] {p} : t.members) {
                    if (m == p) {
                        Battles.win(world, p, stage, commands, drops);
                    } else if (m != null) {
                        List<Commands.Command> theirs = new ArrayList<>();
                        Battles.grant(world, m, stage.silver, stage.drops, theirs, new ArrayList<>(), 1);
                        if (!Battles.giveExp(world, m, stage.exp, theirs)) { // a level passed pushed it, before its reward
                            pushRecord(world, m);
                        } else { // its levels as commands (its town's entries); the record told the rest
                            theirs.removeIf(c -> c.u8(4) != 10);
                            pushCommands(world, m, theirs);
                        }
                    }
                }
                exp = stage.exp;
                p.lastWon = stage.mgId();
                p.lotteryBattle = p.battleId;
            }
        }
        if (mode == 2) { // the arena: the ranks swapped on a win, the winning streak, the challenge's record to both sides
            List<Integer> ranks = ranks(world);
            int mine = ranks.indexOf(p.id), theirs = ranks.indexOf(p.contestTarget);
            if (won && theirs >= 0 && theirs < mine) {
                ranks.set(theirs, p.id);
                ranks.set(mine, p.contestTarget);
            }
            streaks.put(p.id, won ? streaks.getOrDefault(p.id, 0) + 1 : 0);
            record(world, p, world.players.get(p.contestTarget), won);
        }
        Battles.writeOutcome(out, won, p.battleId, mode, 0, 0, exp, bossTime, commands, drops);
    }

    /**
     * A member's reward told to its client: after its next answer the player's own sections of packet 13
     * (parseRoleInfo, mask 0x2 | 0x10, the record and the bag: the client takes them without leaving its page).
     */
    static void pushRecord(GameWorld world, GameWorld.Player p) throws IOException {
        p.outbox.add(GameWorld.bytes(out -> {
            world.roleHeader(out, 0x2 | 0x10);
            GameWorld.writePlayer(out, p);
            GameWorld.writeBag(out, p);
        }));
    }

    /** The player's first-pay marks (type 12 attr 119) told to its client, whose record's unit holds them (0 when made anew). */
    static void pushMark(GameWorld world, GameWorld.Player p) throws IOException {
        List<Commands.Command> marks = new ArrayList<>();
        marks.add(Commands.of(12, p.id).set32(0, p.paidTiers).set8(4, 119));
        pushCommands(world, p, marks);
    }

    /** Commands told to the player's client after its next answer: packet 12 (applySyncResults), with the event's window as a sync's. */
    static void pushCommands(GameWorld world, GameWorld.Player p, List<Commands.Command> commands) throws IOException {
        p.outbox.add(GameWorld.bytes(out -> {
            out.writeByte(12);
            out.writeShort(0);
            out.writeLong(world.eventStart);
            out.writeLong(world.eventEnd);
            Commands.writePacked(out, commands);
        }));
    }

    // ---- the arena ----

    /** The arena's ranking (player ids, first the top), every player of the world in it. */
    public static final List<Integer> arena = new ArrayList<>();

    static List<Integer> ranks(GameWorld world) {
        for (int id : world.players.keySet()) {
            if (!arena.contains(id)) {
                arena.add(id);
            }
        }
        return arena;
    }

    /** The arena's winning streaks (player id -> challenges won in a row), and the challenge records each player has yet to get. */
    static final Map<Integer, Integer> streaks = new java.util.HashMap<>();
    static final Map<Integer, List<byte[]>> records = new java.util.HashMap<>();

    /** A challenge's record (BattleRecord.readFrom) for its challenger and its target: the ranks as the page shows them. */
    static void record(GameWorld world, GameWorld.Player p, GameWorld.Player target, boolean won) throws IOException {
        byte[] record = GameWorld.bytes(out -> {
            out.writeInt(p.id);
            out.writeUTF(p.name);
            out.writeInt(target.id);
            out.writeUTF(target.name);
            out.writeBoolean(won);
            out.writeInt(streaks.get(p.id));
            out.writeInt(ranks(world).indexOf(p.id) + 1);
            out.writeInt(ranks(world).indexOf(target.id) + 1);
            out.writeLong(System.currentTimeMillis());
        });
        for (GameWorld.Player side : new GameWorld.Player[] {p, target}) {
            records.computeIfAbsent(side.id, id -> new ArrayList<>()).add(record);
        }
    }

    /** Packet 24 (parseInitResponse), before the arena's packet 29: no items, cards or commands; the records not yet sent. */
    static void history(StandInServer.Session session) throws IOException {
        List<byte[]> mine = records.remove(session.player.id);
        if (mine != null) {
            StandInServer.send(session, 0, GameWorld.bytes(out -> {
                out.writeByte(24);
                out.writeShort(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeByte(mine.size());
                for (byte[] record : mine) {
                    out.write(record);
                }
            }));
        }
    }

    /**
     * Packet 29 (parseRewardList): the player's rank, today's challenges and their limit (table 12), the winning
     * streak, the gift, the offline money, the targets around.
     */
    static void arena(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        List<Integer> ranks = ranks(world);
        int rank = ranks.indexOf(p.id);
        out.writeByte(29);
        out.writeShort(0);
        out.writeInt(rank);
        out.writeInt(today(p, 6));
        out.writeInt(world.ints("table.12")[p.vipLevel]);
        gather(world, p);
        out.writeInt(streaks.getOrDefault(p.id, 0));
        out.writeBoolean(giftDue(p));
        out.writeInt(p.arenaMoney);
        out.writeInt(world.ints("arena.moneyPerHour")[0]);
        out.writeLong(p.arenaMoneyTime + 3600000L);
        int from = Math.max(0, rank - 3);
        out.writeShort(rank + 1 - from);
        for (int i = from; i <= rank; i++) {
            GameWorld.Player t = world.players.get(ranks.get(i));
            out.writeInt(t.id);
            out.writeUTF(t.name);
            out.writeByte(t.heroType);
            out.writeByte(t.gender);
            out.writeInt(Social.value(t, 1));
            out.writeInt(i);
            out.writeInt(0);
        }
    }

    /** The arena's offline money: each whole hour since it was last gathered adds its rate, up to the cap (table 3). */
    static void gather(GameWorld world, GameWorld.Player p) {
        long hours = (System.currentTimeMillis() - p.arenaMoneyTime) / 3600000L;
        p.arenaMoneyTime += hours * 3600000L;
        p.arenaMoney = (int) Math.min(world.ints("table.3")[p.vipLevel], p.arenaMoney + hours * world.ints("arena.moneyPerHour")[0]);
    }

    /** Whether the arena's gift is due: the day's tenth challenge made, the gift not yet taken today (counter 2006). */
    static boolean giftDue(GameWorld.Player p) {
        return today(p, 6) >= 10 && today(p, 2006) == 0;
    }

    /** Type 26 op 2, the arena's gift, and op 3, its offline money: taken as money3. */
    static String arenaReward(GameWorld world, GameWorld.Player p, boolean gift, List<Commands.Command> corrections) {
        int money3;
        if (gift) {
            if (!giftDue(p)) {
                return "No gift to take";
            }
            money3 = world.ints("arena.gift")[0];
            p.daily.put(2006, 1);
        } else {
            gather(world, p);
            money3 = p.arenaMoney;
            if (money3 <= 0) {
                return "No offline money";
            }
            p.arenaMoney = 0;
        }
        p.money[0] += money3;
        corrections.add(Commands.of(12, p.id).set32(0, money3).set8(4, 17));
        return null;
    }

    /** xchallenge target: a challenge of one ranked above, counted by the day (counter 6, limit table 12): a mode-2 battle. */
    static void challenge(GameWorld world, GameWorld.Player p, GameWorld.Player target) throws IOException {
        int count = today(p, 6);
        int cost = Math.max(0, count - 10 + 1) * 2;
        if (target == null || target == p || count >= world.ints("table.12")[p.vipLevel] || p.money[1] < cost) {
            Social.system(p, "xalert|The challenge can't be made");
            return;
        }
        p.daily.put(6, count + 1);
        p.money[1] -= cost;
        room(p, 2, target.id, new ArrayList<>(target.heroes.values()));
    }

    // ---- snatch ----

    /** Packet 115 (parseInfoList): a page of 8 of the other players who hold the material (type 1: those blacklisted). */
    static void holders(GameWorld world, GameWorld.Player p, int item, int type, int page, DataOutputStream out)
            throws IOException {
        List<GameWorld.Player> holders = new ArrayList<>();
        for (GameWorld.Player t : world.players.values()) {
            GameWorld.Item held = t.items.get(item);
            if (t != p && held != null && held.count > 0 && (type == 0 || p.blacklist.contains(t.id))) {
                holders.add(t);
            }
        }
        holders = holders.subList(Math.min(holders.size(), page * 8), Math.min(holders.size(), page * 8 + 8));
        out.writeByte(115);
        out.writeShort(0);
        out.writeByte(holders.size());
        for (GameWorld.Player t : holders) {
            out.writeInt(t.id);
            out.writeUTF(t.name);
            out.writeShort(t.level);
            out.writeByte(t.heroType);
            out.writeByte(t.gender);
            out.writeInt(Social.value(t, 1));
        }
    }

    /** xsnatch target item: with 5 energy, a mode-1 battle against the target's heroes for one of its material. */
    static void snatch(GameWorld.Player p, GameWorld.Player target, int item) throws IOException {
        if (target == null || target == p || p.energy < 5) {
            Social.system(p, "xalert|The snatch can't be made");
            return;
        }
        room(p, 1, target.id, new ArrayList<>(target.heroes.values()));
        p.contestItem = item;
    }

    // ---- mines ----

    /** A mine: its creator (the mine's id is the creator's), its three helpers' ids, when it was made (it lasts 10 minutes). */
    public static final class Mine {
        public GameWorld.Player owner;
        public final int[] helpers = new int[3];
        public long created = System.currentTimeMillis();

        boolean live() {
            return System.currentTimeMillis() - created <= 600000L;
        }
    }

    public static final List<Mine> mines = new ArrayList<>();

    static Mine mineOf(int owner) {
        for (Mine m : mines) {
            if (m.owner.id == owner && m.live()) {
                return m;
            }
        }
        return null;
    }

    /**
     * r=120: op 0 the live mines; op 1 a mine made (level 40, 50 money1, table 15 a day); op 2 the mine tid joined
     * (level 20, a free helper's place), its helper and its creator rewarded (money3) -> packet 120.
     */
    static void mine(GameWorld world, GameWorld.Player p, int op, int tid, DataOutputStream out) throws IOException {
        int deducted = 0, gained = 0;
        String refusal = null;
        if (op == 1) {
            int made = today(p, 14);
            refusal = mineOf(p.id) != null ? "You have a mine" : p.level < 40 ? "Level 40 makes a mine"
                    : made >= world.ints("table.15")[p.vipLevel] ? "No more mines today" : p.money[1] < 50 ? "Not enough money" : null;
            if (refusal == null) {
                Mine m = new Mine();
                m.owner = p;
                mines.add(0, m);
                p.daily.put(14, made + 1);
                p.money[1] -= deducted = 50;
            }
        } else if (op == 2) {
            Mine m = mineOf(tid);
            int free = m == null ? -1 : m.helpers[0] == 0 ? 0 : m.helpers[1] == 0 ? 1 : m.helpers[2] == 0 ? 2 : -1;
            refusal = m == null ? "The mine is gone" : m.owner == p ? "Your own mine" : p.level < 20 ? "Level 20 joins a mine"
                    : m.helpers[0] == p.id || m.helpers[1] == p.id || m.helpers[2] == p.id ? "Joined already" : free < 0 ? "The mine is full" : null;
            if (refusal == null) {
                m.helpers[free] = p.id;
                gained = Integer.parseInt(world.content.getProperty("mine.reward"));
                p.money[0] += gained;
                m.owner.money[0] += gained;
                Social.system(m.owner, "xalter_money3|" + gained);
                Social.system(m.owner, "xalter_join_mine|" + p.name + "|" + gained);
            }
        }
        if (refusal != null) {
            GameWorld.error(out, 120, refusal);
            return;
        }
        out.writeByte(120);
        out.writeShort(0);
        out.writeInt(deducted);
        out.writeInt(gained);
        out.writeByte(op);
        if (op == 0) {
            List<Mine> live = new ArrayList<>();
            for (Mine m : mines) {
                if (m.live() && live.size() < 8) {
                    live.add(m);
                }
            }
            out.writeByte(live.size());
            for (Mine m : live) {
                writeMine(out, m);
            }
        }
        Mine own = mineOf(p.id);
        out.writeByte(own == null ? 0 : 1);
        if (own != null) {
            writeMine(out, own);
        }
    }

    /** A mine as HelperGroup.readFrom reads it. */
    static void writeMine(DataOutputStream out, Mine m) throws IOException {
        out.writeInt(m.owner.id);
        out.writeUTF(m.owner.name);
        for (int h : m.helpers) {
            out.writeInt(h);
        }
        out.writeLong(m.created);
    }

    // ---- battles asked for by the BATTLE command (type 50) of a mode other than the campaign's ----

    /**
     * BATTLE of mode 6 (the boss: data 0-3 the event; while it lives, the day's first attack for its energy, up to
     * nine more for money3 each, as BattleResultView's "go on"), 4 (monsters: data 0-3 the
     * group << 4 | type; within the day's count) or 5 (a team's fight: 5-6 the stage, asked by the team's leader).
     */
    static String fight(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        int mode = c.u8(4);
        List<GameWorld.Hero> foes = new ArrayList<>();
        try {
            if (mode == 6) {
                int[] boss = world.ints("boss");
                bossEvent(world);
                int attacks = today(p, 1006);
                if (c.i32(0) != boss[0] || bossHp <= 0 || attacks >= 10 || attacks == 0 && p.energy < boss[4]
                        || attacks > 0 && p.money[0] < BOSS_COST) {
                    return "The boss can't be fought";
                }
                p.daily.put(1006, attacks + 1);
                foes.add(foe(world.content.getProperty("boss.name"), p.level, bossHp, boss[6]));
                room(p, 6, boss[0], foes);
                return null;
            }
            if (mode == 4) {
                String[] m = monsterFight(world, c.i32(0) >> 4);
                int count = today(p, 8), fought = today(p, 3000 + (c.i32(0) >> 4));
                int cost = fought >= 4 ? 50 + (count - 4) * 10 : 0; // past a group's four free fights (MonsterBattlePanel)
                if (m == null || count >= world.ints("table.18")[p.vipLevel] || p.money[1] < cost) {
                    return "The monsters can't be fought";
                }
                p.daily.put(8, count + 1);
                p.daily.put(3000 + (c.i32(0) >> 4), fought + 1);
                p.money[1] -= cost;
                if (cost > 0) {
                    corrections.add(Commands.of(12, p.id).set32(0, -cost).set8(4, 15));
                }
                for (String t : m[7].trim().split("\\s+")) {
                    String[] v = Battles.monster(world, Integer.parseInt(t));
                    foes.add(foe(v[0], p.level, Integer.parseInt(v[1]), Integer.parseInt(v[2])));
                }
                room(p, 4, c.i32(0) >> 4, foes);
                return null;
            }
            if (mode == 5) {
                Battles.Stage stage = Battles.stage(world, c.i16(5));
                Team t = teamOf(p);
                if (stage == null || t == null || t.members[0] != p || t.mapId != stage.mapId || t.stage != stage.index) {
                    return "No team for the stage";
                }
                for (int[] m : stage.monsters) {
                    String[] v = Battles.monster(world, m[0]);
                    foes.add(foe(v[0], p.level, Integer.parseInt(v[1]), Integer.parseInt(v[2])));
                }
                room(p, 5, stage.mgId(), foes);
                return null;
            }
        } catch (IOException e) {
            return e.getMessage();
        }
        return "No such battle";
    }

    /** A foe of a battle room: a monster template's or the boss's name, hp and attack. */
    static GameWorld.Hero foe(String name, int level, int hp, int attack) {
        GameWorld.Hero foe = new GameWorld.Hero();
        foe.name = name;
        foe.level = level;
        foe.hp = hp;
        foe.attack = attack;
        return foe;
    }

    // ---- monsters ----

    /** monsters.<id>=title,text,icon,power needed,battle stage,exp,money3,monster templates (as the campaign's) */
    static String[] monsterFight(GameWorld world, int id) {
        String line = world.content.getProperty("monsters." + id);
        return line == null ? null : line.split(",");
    }

    /** Packet 17 (RandomReward.readFrom): the monster groups to fight, open from the stand-in's start for a day, and the player's fights of each today (counter 3000 + the group). */
    static void monsters(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        List<Integer> ids = new ArrayList<>();
        for (int id = 1; monsterFight(world, id) != null; id++) {
            ids.add(id);
        }
        out.writeByte(17);
        out.writeShort(0);
        out.writeByte(ids.size());
        for (int id : ids) {
            String[] m = monsterFight(world, id);
            out.writeInt(id);
            out.writeByte(1);
            out.writeInt(Integer.parseInt(m[2]));
            out.writeUTF(m[0]);
            out.writeUTF(m[1]);
            out.writeInt(Integer.parseInt(m[3]));
            out.writeLong(started);
            out.writeLong(started + 86400000L);
            out.writeShort(0);
            out.writeInt(Integer.parseInt(m[4]));
            out.writeInt(Integer.parseInt(m[5]));
            out.writeInt(Integer.parseInt(m[6]));
            out.writeByte(today(p, 3000 + id)); // the group's fights today
            out.writeByte(0);
        }
    }

    // ---- the boss ----

    static int bossHp = -1;
    /** the money3 an attack on the boss after the day's first costs (BattleResultView) */
    static final int BOSS_COST = 10000;
    /** the stand-in's start, before any record gives the client its server time: the boss event and the monsters open from it */
    static final long started = System.currentTimeMillis();
    /** the boss's damage ranking: player id -> damage done */
    public static final Map<Integer, Integer> bossDamage = new java.util.LinkedHashMap<>();

    /** The boss's hp, full when first asked for; it lasts its minutes (boss=id,icon,hp,minutes,energy,stage,attack). */
    static void bossEvent(GameWorld world) {
        if (bossHp < 0) {
            bossHp = world.ints("boss")[2];
        }
    }

    /** Packet 26 (parseBagItems): the damage ranking, the boss event (EventInfo2), the player's attacks today. */
    static void boss(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        int[] boss = world.ints("boss");
        bossEvent(world);
        List<Map.Entry<Integer, Integer>> ranking = new ArrayList<>(bossDamage.entrySet());
        ranking.sort((a, b) -> b.getValue() - a.getValue());
        out.writeByte(26);
        out.writeShort(0);
        out.writeByte(ranking.size());
        for (int i = 0; i < ranking.size(); i++) {
            out.writeInt(ranking.get(i).getKey());
            out.writeUTF(world.players.get(ranking.get(i).getKey()).name);
            out.writeInt(ranking.get(i).getValue());
            out.writeInt(i);
        }
        out.writeInt(boss[0]);
        out.writeInt(boss[1]);
        out.writeUTF(world.content.getProperty("boss.name"));
        out.writeUTF(world.content.getProperty("boss.text"));
        out.writeInt(boss[2]); // its hp, and what is left of it
        out.writeInt(bossHp);
        out.writeLong(started);
        out.writeLong(started + boss[3] * 60000L);
        out.writeShort(boss[4]); // the energy an attack takes
        out.writeInt(boss[5]);
        out.writeInt(0);
        out.writeInt(0);
        out.writeByte(0);
        out.writeByte(today(p, 1006));
    }

    // ---- team fights ----

    /** A team for a stage of a map: its leader and two members (null: a free place), whether it fought (its leader out of it) and won. */
    public static final class Team {
        public int id, mapId, stage;
        public final GameWorld.Player[] members = new GameWorld.Player[3];
        public boolean fought, won;
    }

    public static final List<Team> teams = new ArrayList<>();
    private static int nextTeam = 1;

    static Team teamOf(GameWorld.Player p) {
        for (Team t : teams) {
            if (t.members[0] == p && !t.fought || t.members[1] == p || t.members[2] == p) {
                return t;
            }
        }
        return null;
    }

    /** Packet 118 (parseExchangeList): the teams of the stage. */
    static void teams(GameWorld world, int mapId, int stage, DataOutputStream out) throws IOException {
        List<Team> found = new ArrayList<>();
        for (Team t : teams) {
            if (t.mapId == mapId && t.stage == stage && !t.fought && found.size() < 8) {
                found.add(t);
            }
        }
        out.writeByte(118);
        out.writeShort(0);
        out.writeByte(found.size());
        for (Team t : found) {
            writeTeam(out, t, true);
        }
    }

    /** A team as Formation.readFrom reads it: no matrix, its stage, not locked, its three places (PlayerProfile). */
    static void writeTeam(DataOutputStream out, Team t, boolean shortFormat) throws IOException {
        out.writeInt(t.id);
        out.writeShort(0);
        out.writeInt(t.mapId);
        out.writeByte(t.stage);
        out.writeBoolean(false);
        for (GameWorld.Player m : t.members) {
            out.writeInt(m == null ? 0 : m.id);
            if (m != null) {
                out.writeUTF(m.name);
                out.writeShort(m.level);
                out.writeByte(m.heroType);
                out.writeByte(m.gender);
                out.writeInt(Social.value(m, 1));
                for (int i = 0; !shortFormat && i < 3; i++) { // its reserve slots as PlayerProfile(BattleUnit) reads them
                    GameWorld.Hero h = reserve(m)[i];
                    boolean self = m.slots[9 + i] == Integer.MAX_VALUE;
                    out.writeByte(h != null ? h.grade : self ? m.heroType : 0);
                    out.writeInt(0);
                    out.writeUTF(h != null ? h.name : self ? m.name : "");
                }
            }
        }
    }

    /**
     * r=119: op 0 a team made for the stage (mapid, iid), op 1 the team id joined, op 2 its member id kicked by the
     * leader, op 3 the team left (by its leader: dissolved) -> packet 119 (handleStatusPacket), the others told.
     */
    static void team(GameWorld world, GameWorld.Player p, int op, Map<String, String> request, DataOutputStream out)
            throws IOException {
        Team t = teamOf(p);
        int id = Integer.parseInt(request.getOrDefault("id", "0"));
        if (op == 0 && t == null) {
            t = new Team();
            t.id = nextTeam++;
            t.mapId = Integer.parseInt(request.get("mapid"));
            t.stage = Integer.parseInt(request.get("iid"));
            t.members[0] = p;
            teams.add(t);
            status(out, 0, 0, null);
            tell(t, p, 1, p.id);
        } else if (op == 1 && t == null && (t = teams.stream().filter(x -> x.id == id && !x.fought).findFirst().orElse(null)) != null
                && (t.members[1] == null || t.members[2] == null)) {
            t.members[t.members[1] == null ? 1 : 2] = p;
            status(out, 1, p.id, t);
            tell(t, p, 1, p.id);
        } else if (op == 2 && t != null && t.members[0] == p && id != p.id) {
            tell(t, p, 2, id);
            for (int i = 1; i < 3; i++) {
                t.members[i] = t.members[i] != null && t.members[i].id == id ? null : t.members[i];
            }
            status(out, 2, id, null);
        } else if (op == 3 && t != null) {
            tell(t, p, t.members[0] == p ? 3 : 2, p.id);
            if (t.members[0] == p) {
                teams.remove(t);
            } else {
                t.members[t.members[1] == p ? 1 : 2] = null;
                if (t.fought && t.members[1] == null && t.members[2] == null) {
                    teams.remove(t);
                }
            }
            status(out, 3, 0, null);
        } else {
            GameWorld.error(out, 119, "The team can't be changed so");
        }
    }

    /** Packet 119 of a mode: 1 the team (after the player it is about), 2 the player who left, 3 the team dissolved. */
    static void status(DataOutputStream out, int mode, int player, Team t) throws IOException {
        out.writeByte(119);
        out.writeShort(0);
        out.writeByte(mode);
        if (mode == 1 || mode == 2) {
            out.writeInt(player);
        }
        if (mode == 1) {
            writeTeam(out, t, false);
        }
    }

    /** The team's other members (and, for a new team, its leader) told of the change on their channels. */
    static void tell(Team t, GameWorld.Player by, int mode, int player) throws IOException {
        byte[] body = GameWorld.bytes(out -> status(out, mode, player, t));
        for (StandInServer.Session s : StandInServer.sessions) {
            for (GameWorld.Player m : t.members) {
                if (s.player == m && m != null && (m != by || t.members[1] == null && t.members[2] == null && mode == 1)) {
                    StandInServer.send(s, 0, body);
                }
            }
        }
    }
}
