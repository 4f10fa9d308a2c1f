// The campaign on the stand-in server (part of the stand-in server): the stage table sent with the map,
// the battle room of a stage (BATTLE command, type 50, in the sync r=12 -> packet 32), the reported outcome
// (r=33 -> packet 33: stars, progress, drops), the lottery after a won stage (r=37), the sweep of a cleared
// stage (r=34), the maps by id (r=38 type 1) and a map's star chest (r=15 command 26 op 4).
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

final class Battles {
    private Battles() {
    }

    static void register() {
        Commands.rules.put(50, Battles::battle);
        Commands.rules.put(26, Battles::chest);
        StandInServer.handlers.put("33", Battles::report);
        StandInServer.handlers.put("37", Battles::lottery);
        StandInServer.handlers.put("34", Battles::sweep);
        StandInServer.handlers.put("38", Battles::maps);
    }

    /** One stage of a map, as the content table gives it (stage.N for map 1, stage.M.N for map M). */
    static final class Stage {
        int mapId, index;
        String name;
        int x, y, energy, level;
        int[][] monsters; // template id, slot
        int[][] drops; // item id, count
        int silver, exp;

        int mgId() {
            return mapId * 100 + index;
        }
    }

    static String[] stageLine(GameWorld world, int mapId, int index) {
        String line = world.content.getProperty((mapId == 1 ? "stage." : "stage." + mapId + ".") + index);
        return line == null ? null : line.split(",");
    }

    static List<Stage> stages(GameWorld world, int mapId) {
        List<Stage> stages = new ArrayList<>();
        for (int i = 1; stageLine(world, mapId, i) != null; i++) {
            String[] v = stageLine(world, mapId, i);
            Stage s = new Stage();
            s.mapId = mapId;
            s.index = i;
            s.name = v[0];
            s.x = Integer.parseInt(v[1]);
            s.y = Integer.parseInt(v[2]);
            s.energy = Integer.parseInt(v[3]);
            s.level = Integer.parseInt(v[4]);
            // battle.<mgId>=monsters (template@slot ...)|drops (item:count ...)|silver,exp
            String[] battle = world.content.getProperty("battle." + s.mgId(), "||0,0").split("\\|", -1);
            s.monsters = pairs(battle[0], "@");
            s.drops = pairs(battle[1], ":");
            String[] reward = battle[2].split(",");
            s.silver = Integer.parseInt(reward[0].trim());
            s.exp = Integer.parseInt(reward[1].trim());
            stages.add(s);
        }
        return stages;
    }

    static Stage stage(GameWorld world, int mgId) {
        for (Stage s : stages(world, mgId / 100)) {
            if (s.mgId() == mgId) {
                return s;
            }
        }
        return null;
    }

    private static int[][] pairs(String text, String separator) {
        List<int[]> pairs = new ArrayList<>();
        for (String pair : text.trim().split("\\s+")) {
            if (pair.contains(separator)) {
                String[] v = pair.split(separator);
                pairs.add(new int[] {Integer.parseInt(v[0]), Integer.parseInt(v[1])});
            }
        }
        return pairs.toArray(new int[0][]);
    }

    /** A monster template: name, hp, attack. */
    static String[] monster(GameWorld world, int id) {
        return world.content.getProperty("monster." + id).split(",");
    }

    static int maps(GameWorld world) {
        int count = 1;
        while (stageLine(world, count + 1, 1) != null) {
            count++;
        }
        return count;
    }

    // ---- packet 13 / 38: the map's stars, its star chests and its stage table ----

    /** The stars of the map's stages and its opened chests as 2-bit marks, stage 1 in the top bits (Formation2). */
    static int starBits(GameWorld.Player p, int mapId) {
        int bits = 0;
        for (int i = 1; i <= 14; i++) {
            bits |= p.stars.getOrDefault(mapId * 100 + i, 0) << (30 - 2 * i + 2);
        }
        int chests = p.chests.getOrDefault(mapId, 0);
        return bits | (chests >> 2 & 3) << 2 | (chests & 3);
    }

    /** The map's star chests (FormationCandidate): chest.<map>=stars,silver ... */
    static void writeChests(GameWorld world, DataOutputStream out, int mapId) throws IOException {
        String[] chests = world.content.getProperty("chest." + mapId, "").trim().split("\\s+");
        List<int[]> list = new ArrayList<>();
        for (String c : chests) {
            if (c.contains(",")) {
                String[] v = c.split(",");
                list.add(new int[] {Integer.parseInt(v[0]), Integer.parseInt(v[1])});
            }
        }
        out.writeByte(list.size());
        for (int i = 0; i < list.size(); i++) {
            out.writeInt(i + 1);
            out.writeShort(list.get(i)[0]); // the stars it needs
            out.writeInt(0); // no hero card
            out.writeUTF("");
            out.writeShort(0);
            out.writeInt(list.get(i)[1]); // silver
            out.writeInt(0);
            out.writeInt(0);
        }
    }

    /** The battle stage of each of the map's stages (readEntryMap): its monsters by slot and its rewards. */
    static void writeStages(GameWorld world, DataOutputStream out, int mapId) throws IOException {
        List<Stage> stages = stages(world, mapId);
        out.writeByte(stages.size());
        for (Stage s : stages) {
            out.writeInt(s.mgId());
            out.writeByte(0);
            out.writeShort(0);
            out.writeInt(0);
            out.writeUTF("");
            for (int slot = 0; slot < 9; slot++) { // the formation: template id, its picture id and name per slot
                int template = 0;
                for (int[] m : s.monsters) {
                    template = m[1] == slot ? m[0] : template;
                }
                out.writeShort(template);
                if (template > 0) {
                    out.writeInt(0);
                    out.writeUTF(monster(world, template)[0]);
                }
            }
            out.writeShort(0); // no background
            out.writeShort(0); // no time limit
            out.writeShort(0); // no team
            out.writeInt(s.silver);
            out.writeInt(s.exp);
            int item = s.drops.length > 0 ? s.drops[0][0] : 0;
            out.writeInt(item);
            out.writeByte(s.drops.length > 0 ? s.drops[0][1] : 0);
            out.writeUTF(item > 0 ? itemName(world, item) : "");
            out.writeInt(0);
            out.writeByte(0);
        }
    }

    static String itemName(GameWorld world, int id) {
        return world.content.getProperty("item." + id, "Item " + id + ",52,0,0").split(",")[0];
    }

    // ---- the battle ----

    /** BATTLE (type 50): data 0-3 the stage key (map << 16 | stage), 4 the type, 5-6 the battle stage id. */
    static String battle(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        Stage s = stage(world, c.i16(5));
        if (s == null || (c.i32(0) & 0xffff) != s.index || c.i32(0) >> 16 != s.mapId) {
            return "No such stage";
        }
        if (p.energy < s.energy) {
            return "Not enough energy";
        }
        if (s.mapId > p.chapter || s.mapId == p.chapter && s.index > p.stage + 1) {
            return "The stage is not open";
        }
        try {
            p.outbox.add(GameWorld.bytes(out -> room(world, p, s, out)));
        } catch (IOException e) {
            return e.getMessage();
        }
        return null;
    }

    /** Packet 32: the battle's timing, then the room (readBattleRoom): the monster templates and the units. */
    static void room(GameWorld world, GameWorld.Player p, Stage s, DataOutputStream out) throws IOException {
        p.battleId++;
        p.battleStage = s.mgId();
        out.writeByte(32);
        out.writeShort(0);
        for (int delay : new int[] {100, 300, 100, 100, 100, 100}) {
            out.writeShort(delay);
        }
        out.writeInt(p.battleId);
        out.writeLong(GameWorld.seeds.nextLong());
        out.writeInt(0);
        out.writeBoolean(false); // no wave follows
        out.writeByte(0); // a campaign battle
        out.writeInt(s.mgId());
        out.writeInt(s.mapId);
        out.writeByte(s.index);
        out.writeInt(1);
        out.writeByte(0);
        List<Integer> templates = new ArrayList<>();
        for (int[] m : s.monsters) {
            if (!templates.contains(m[0])) {
                templates.add(m[0]);
            }
        }
        out.writeByte(templates.size());
        for (int id : templates) {
            String[] v = monster(world, id);
            out.writeShort(id);
            out.writeUTF(v[0]);
            out.writeInt(0);
            out.writeShort(p.level);
            out.writeByte(0);
            out.writeInt(Integer.parseInt(v[1])); // hp
            out.writeShort(0);
            out.writeShort(Integer.parseInt(v[2])); // attack
            out.writeByte(0);
            for (int i = 0; i < 12; i++) { // defence .. flags
                out.writeShort(0);
            }
            for (int i = 0; i < 4; i++) { // no skills
                out.writeShort(0);
                out.writeShort(0);
            }
        }
        // the units: the player (out of the field, owning the cards), its heroes in the left slots, the monsters
        out.writeByte(1 + p.heroes.size() + s.monsters.length);
        writeUnit(out, p.id, 2, 0, -1);
        int slot = 4;
        for (GameWorld.Hero h : p.heroes.values()) {
            writeUnit(out, h.id, 4, h.hp, slot);
            out.writeInt(p.id);
            slot = slot == 4 ? 1 : slot + 3;
        }
        for (int[] m : s.monsters) {
            writeUnit(out, 100000 + m[1], 1, Integer.parseInt(monster(world, m[0])[1]), 9 + m[1]);
            out.writeInt(m[0]);
        }
        out.writeShort(0); // no formations
        out.writeShort(0);
    }

    static void writeUnit(DataOutputStream out, int id, int kind, int hp, int position) throws IOException {
        out.writeInt(id);
        out.writeByte(kind);
        out.writeInt(hp);
        out.writeShort(0);
        out.writeInt(0);
        out.writeByte(position);
    }

    /** r=33: the outcome of the player's battle (bs 1: the monsters fell); a won stage gives its stars, progress, drops and experience. */
    static void report(GameWorld world, Map<String, String> request, StandInServer.Session session, DataOutputStream out)
            throws IOException {
        GameWorld.Player p = session.player;
        Stage s = p == null ? null : stage(world, p.battleStage);
        if (s == null || !String.valueOf(p.battleId).equals(request.get("bid"))) {
            GameWorld.error(out, 33, "No such battle");
            return;
        }
        p.battleStage = 0;
        boolean won = "1".equals(request.get("bs"));
        int round = Integer.parseInt(request.getOrDefault("round", "30"));
        List<Commands.Command> commands = new ArrayList<>();
        List<GameWorld.Item> drops = new ArrayList<>();
        if (won) {
            int stars = round <= 5 ? 3 : round <= 10 ? 2 : round <= 20 ? 1 : 0; // the client's rule (getTempoLevel)
            if (stars > p.stars.getOrDefault(s.mgId(), 0)) {
                p.stars.put(s.mgId(), stars);
                commands.add(Commands.of(12, p.id).set32(0, s.mapId).set8(4, 40).set16(5, s.index << 8 | stars));
            }
            if (s.mapId == p.chapter && s.index == p.stage + 1) {
                if (stageLine(world, s.mapId, s.index + 1) == null && s.mapId < maps(world)) {
                    p.chapter++;
                    p.stage = 0;
                } else {
                    p.stage = s.index;
                }
                commands.add(Commands.of(12, p.id).set32(0, p.chapter).set8(4, 31).set16(5, p.stage));
            }
            energy(p, -s.energy, commands);
            win(world, p, s, commands, drops);
            p.lastWon = s.mgId();
            if (stars > 0) { // no stars: the client skips the lottery
                p.lotteryBattle = p.battleId;
            }
        }
        writeOutcome(out, won, p.battleId, 0, won ? s.silver : 0, drops.size(), won ? s.exp : 0, 0, commands, drops);
    }

    /**
     * Packet 33, a battle's outcome: the battle and its mode, the silver, drops and experience told, the boss's time
     * left (seconds), the commands, the drops.
     */
    static void writeOutcome(DataOutputStream out, boolean won, int battleId, int mode, int silver, int dropsTold, int exp,
            int bossTime, List<Commands.Command> commands, List<GameWorld.Item> drops) throws IOException {
        out.writeByte(33);
        out.writeShort(won ? 1 : 0);
        out.writeInt(battleId);
        out.writeByte(mode);
        out.writeInt(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeBoolean(false);
        out.writeInt(silver);
        out.writeInt(dropsTold);
        out.writeInt(exp);
        out.writeInt(0);
        out.writeInt(bossTime);
        out.writeUTF("");
        Commands.writePacked(out, commands);
        out.writeShort(drops.size());
        for (GameWorld.Item it : drops) {
            GameWorld.writeItem(out, it, 0);
        }
        out.writeInt(0); // no next room
    }

    /**
     * A won stage's silver, drops and experience for the player who fought it; its item (the first drop), which the lottery
     * tells beside the outcome's drops, is pushed after the outcome (and after a record its levels push).
     */
    static void win(GameWorld world, GameWorld.Player p, Stage s, List<Commands.Command> commands, List<GameWorld.Item> drops)
            throws IOException {
        grant(world, p, s.silver, java.util.Arrays.copyOfRange(s.drops, Math.min(1, s.drops.length), s.drops.length), commands,
                drops, 1);
        giveExp(world, p, s.exp, commands);
        if (s.drops.length > 0) {
            List<Commands.Command> named = new ArrayList<>();
            grant(world, p, 0, new int[][] {s.drops[0]}, named, drops, 1);
            Contests.pushCommands(world, p, named);
        }
    }

    /** The stage's silver and drops, times the multiplier, into the player's record and as commands. */
    static void grant(GameWorld world, GameWorld.Player p, int silver, int[][] items, List<Commands.Command> commands,
            List<GameWorld.Item> drops, int times) {
        if (silver > 0) {
            p.money[1] += silver * times;
            commands.add(Commands.of(12, p.id).set32(0, silver * times).set8(4, 15));
        }
        for (int[] d : items) {
            GameWorld.Item it = p.items.computeIfAbsent(d[0], id -> GameWorld.item(world.content, id, 0));
            p.bagEnd++; // the client may add it at its bag's end (ItemBag.addOrStack stacks a tradable item only)
            it.count += d[1] * times;
            commands.add(Commands.of(14, p.id).set32(0, d[0]).set8(4, 1).set8(5, d[1] * times));
            drops.add(GameWorld.item(world.content, it.id, d[1] * times)); // told with its whole record, its effect too
        }
    }

    /** The energy changed, told as the pill's answer tells it: the record's energy (attr 29) and the town's bar (combo, attr 45). */
    static void energy(GameWorld.Player p, int change, List<Commands.Command> commands) {
        p.energy += change;
        commands.add(Commands.of(12, p.id).set32(0, p.energy).set8(4, 29));
        commands.add(Commands.of(12, p.id).set32(0, change).set8(4, 45));
    }

    /**
     * Experience for the player, told as the client adds it (attr 11); past the level's mark it wraps and the level goes up
     * (attr 10) to the next level's mark (level.N=mark,energy,silver,yuanbao). After the answer the record gives the client
     * the new mark and the rewards' energy (the client adds it to its bar only), then packet 116 each level's reward and the
     * power, which the client adds itself (LevelUpView, GameView). Whether a level was passed (the record pushed).
     */
    static boolean giveExp(GameWorld world, GameWorld.Player p, int exp, List<Commands.Command> commands) throws IOException {
        p.exp += exp;
        commands.add(Commands.of(12, p.id).set32(0, exp).set8(4, 11));
        List<String[]> passed = new ArrayList<>();
        while (p.exp > p.maxExp) {
            p.exp -= p.maxExp;
            p.level++;
            commands.add(Commands.of(12, p.id).set32(0, 1).set8(4, 10));
            String[] v = world.content.getProperty("level." + p.level, p.maxExp + ",0,0,0").split(",");
            p.maxExp = Integer.parseInt(v[0].trim());
            passed.add(v);
        }
        for (String[] v : passed) {
            int energy = Integer.parseInt(v[1].trim());
            p.energy = energy > 0 ? Math.min(p.energy + energy, Town.byVip(world, 4, p)) : p.energy; // as the client's attr 45
        }
        if (!passed.isEmpty()) {
            Contests.pushRecord(world, p);
        }
        int power = Rewards.power(p);
        for (int i = 0; i < passed.size(); i++) {
            String[] v = passed.get(i);
            int level = p.level - passed.size() + 1 + i, energy = Integer.parseInt(v[1].trim());
            int silver = Integer.parseInt(v[2].trim()), yuanbao = Integer.parseInt(v[3].trim());
            p.money[1] += silver;
            p.money[0] += yuanbao;
            p.outbox.add(GameWorld.bytes(out -> {
                out.writeByte(116); // parseSection: the level, its reward (LevelReward.readFrom), no item
                out.writeShort(0);
                out.writeShort(level);
                out.writeInt(power); // the team's power, as the client measures it
                out.writeInt(0);
                out.writeShort(0);
                out.writeInt(energy);
                out.writeInt(silver);
                out.writeInt(yuanbao);
                out.writeInt(0);
                out.writeByte(0);
                out.writeByte(0);
                out.writeUTF("");
                out.writeUTF("");
                out.writeBoolean(false);
            }));
        }
        return !passed.isEmpty();
    }

    /** r=37: the lottery of the stage last won: the reward's kind (0 all, 1 silver, 2 experience, 3 item) and multiplier. */
    static void lottery(GameWorld world, Map<String, String> request, StandInServer.Session session, DataOutputStream out)
            throws IOException {
        GameWorld.Player p = session.player;
        if (p == null || p.lotteryDone == p.lotteryBattle || !String.valueOf(p.lotteryBattle).equals(request.get("bid"))) {
            GameWorld.error(out, 37, "No lottery");
            return;
        }
        p.lotteryDone = p.lotteryBattle;
        Stage s = stage(world, p.lastWon);
        Random random = new Random();
        int kind = 1 + random.nextInt(s.drops.length > 0 ? 3 : 2);
        int multiplier = 1 + random.nextInt(2);
        List<Commands.Command> commands = new ArrayList<>();
        if (kind == 2) {
            giveExp(world, p, s.exp * multiplier, commands);
        } else {
            grant(world, p, kind == 1 ? s.silver : 0, kind == 3 ? new int[][] {s.drops[0]} : new int[0][], commands, new ArrayList<>(),
                    multiplier); // the stage's item only, as the page multiplies it
        }
        out.writeByte(37);
        out.writeShort(0);
        out.writeInt(kind);
        out.writeInt(multiplier);
        Commands.writePacked(out, commands);
    }

    /** r=34: one sweep run of a cleared stage: its energy taken, its silver, drops and experience given (items and commands). */
    static void sweep(GameWorld world, Map<String, String> request, StandInServer.Session session, DataOutputStream out)
            throws IOException {
        GameWorld.Player p = session.player;
        int mapId = Integer.parseInt(request.getOrDefault("mapid", "0"));
        Stage s = p == null ? null : stage(world, mapId * 100 + Integer.parseInt(request.getOrDefault("iid", "0")));
        if (s == null || s.mapId > p.chapter || s.mapId == p.chapter && s.index > p.stage) { // cleared as the client judges it
            GameWorld.error(out, 34, "The stage is not cleared");
            return;
        }
        if (p.energy < s.energy) {
            GameWorld.error(out, 34, "Not enough energy");
            return;
        }
        List<Commands.Command> commands = new ArrayList<>();
        energy(p, -s.energy, commands);
        List<GameWorld.Item> drops = new ArrayList<>();
        grant(world, p, s.silver, s.drops, commands, drops, 1);
        giveExp(world, p, s.exp, commands);
        out.writeByte(34);
        out.writeShort(0);
        out.writeShort(drops.size());
        for (GameWorld.Item it : drops) {
            GameWorld.writeItem(out, it, 0);
        }
        Commands.writePacked(out, commands);
    }

    /** r=38 type 1: the maps asked for by id (d=id,id) with their stars, chests and stage tables. */
    static void maps(GameWorld world, Map<String, String> request, StandInServer.Session session, DataOutputStream out)
            throws IOException {
        if (!"1".equals(request.get("type")) || session.player == null) {
            return; // type 2 (the monsters' details) is not served
        }
        for (String id : request.getOrDefault("d", "").split(",")) {
            int mapId = Integer.parseInt(id.trim());
            if (mapId >= 1 && mapId <= maps(world)) {
                out.writeByte(38);
                world.writeMap(out, session.player, mapId);
                return;
            }
        }
    }

    /** Command 26 op 4: a map's star chest (data 0-1 the map id), given when the map's stars reach it. */
    static String chest(GameWorld world, GameWorld.Player p, Commands.Command c, List<Commands.Command> corrections) {
        if (c.u8(2) != 4) {
            return null;
        }
        int mapId = c.i16(0);
        int opened = p.chests.getOrDefault(mapId, 0);
        String[] chests = world.content.getProperty("chest." + mapId, "").trim().split("\\s+");
        if (opened >= chests.length || !chests[opened].contains(",")) {
            return "No chest left";
        }
        String[] v = chests[opened].split(",");
        int stars = 0;
        for (Map.Entry<Integer, Integer> e : p.stars.entrySet()) {
            stars += e.getKey() / 100 == mapId ? e.getValue() : 0;
        }
        if (stars < Integer.parseInt(v[0])) {
            return "Not enough stars";
        }
        p.chests.put(mapId, opened + 1);
        p.money[1] += Integer.parseInt(v[1]);
        corrections.add(Commands.of(12, p.id).set32(0, Integer.parseInt(v[1])).set8(4, 15));
        return null;
    }
}
