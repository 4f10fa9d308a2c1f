// The heroes' part of the stand-in server: hero templates (r=90), the upgrade chat command
// xhero_upgrade, skill levels (r=79, r=121), hiring (r=39, r=42, r=50, r=28), firing (type 13), formation
// (type 23) and matrix (type 12 attr 106, r=114), each by the same rule as the client's.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

final class Heroes {
    private Heroes() {
    }

    /** The content table, for the skills written with each hero. */
    private static Properties content = new Properties();

    static void register() {
        StandInServer.handlers.put("90", Heroes::template);
        StandInServer.handlers.put("79", Heroes::skillLevel);
        StandInServer.handlers.put("121", Heroes::skillLevel);
        StandInServer.handlers.put("39", Heroes::hire);
        StandInServer.handlers.put("42", Heroes::draw);
        StandInServer.handlers.put("50", Heroes::keep);
        Commands.rules.put(23, (world, player, c, corrections) -> place(player, c.u8(0), c.data[1], c.data[2], c.i32(3)));
        StandInServer.handlers.put("114", Heroes::matrixLevel);
        Commands.Rule attr = Commands.rules.get(12);
        Commands.rules.put(12, (world, player, c, corrections) -> c.u8(4) == 106 ? choose(player, c.i32(0), c.i16(5) == 1)
                : attr != null ? attr.apply(world, player, c, corrections) : "Not served");
        Commands.rules.put(13, (world, player, c, corrections) -> fire(world, player, c.i32(2), corrections));
        Commands.Rule shop = Commands.rules.get(15);
        Commands.rules.put(15, (world, player, c, corrections) -> c.u8(0) == 3 || c.u8(0) == 4
                ? learn(world, player, c) : c.u8(0) == 9 ? upgradeMatrix(player, c.u8(1), c.i16(3), c.i16(5))
                : shop != null ? shop.apply(world, player, c, corrections) : "Not served");
    }

    /** The content's optional hero fields: template, grade, experience and the next grade's; the template's skills. */
    static void fill(GameWorld world, GameWorld.Hero h, String[] v) {
        content = world.content;
        if (v.length > 8) {
            h.template = Integer.parseInt(v[5].trim());
            h.grade = Integer.parseInt(v[6].trim());
            h.exp = Integer.parseInt(v[7].trim());
            h.maxExp = Integer.parseInt(v[8].trim());
        }
        for (String id : content.getProperty("skills." + h.template, "").split(",")) {
            if (!id.isEmpty()) {
                h.skills.put(Integer.parseInt(id.trim()), 1);
            }
        }
    }

    /** A hero's skills as readItemList reads them: a count, then each slot and its record. */
    static void writeSkills(DataOutputStream out, GameWorld.Hero h) throws IOException {
        out.writeByte(h.skills.size());
        int slot = 0;
        for (Map.Entry<Integer, Integer> skill : h.skills.entrySet()) {
            out.writeByte(slot++);
            writeSkill(out, skill.getKey(), skill.getValue());
        }
    }

    /** A skill at a level (readItemData). */
    static void writeSkill(DataOutputStream out, int id, int level) throws IOException {
        String[] v = content.getProperty("skill." + id).split(",");
        out.writeShort(id);
        out.writeShort(id);
        out.writeByte(1);
        out.writeByte(0);
        out.writeShort(level);
        out.writeUTF(v[0]);
        out.writeUTF("");
        out.writeUTF("");
        out.writeByte(0);
        out.writeShort(0); // mp
        out.writeByte(1);
        out.writeByte(1);
        out.writeByte(0);
        out.writeInt(10 * level); // damage
        out.writeByte(0);
        out.writeShort(1); // used every round
        out.writeShort(1); // from the first
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(Integer.parseInt(v[1].trim())); // the grade it needs
        out.writeShort(0);
        out.writeByte(Integer.parseInt(v[2].trim())); // top level
        out.writeByte(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(0);
    }

    /** What a skill level costs: silver, gold, yuanbao. */
    static int[] cost(int id, int level) {
        String[] v = content.getProperty("skill." + id).split(",");
        return new int[] {Integer.parseInt(v[3].trim()) * level, 0, Integer.parseInt(v[4].trim()) * level};
    }

    /**
     * Packet 79 (parseItemsWithText): the skill at the asked level, with its costs; packet 121 (parseUnitResponse):
     * the hero's skill at its next level, with its costs.
     */
    private static void skillLevel(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        boolean next = "121".equals(request.get("r"));
        int id = Integer.parseInt(request.getOrDefault("skill", "0"));
        int level = Integer.parseInt(request.getOrDefault("level", "0"));
        if (next) {
            GameWorld.Hero h = session.player == null ? null : session.player.heroes.get(
                    Integer.parseInt(request.getOrDefault("petid", "0")));
            level = h == null || h.skills.get(id) == null ? 0 : h.skills.get(id) + 1;
        }
        String[] v = content.getProperty("skill." + id, "").split(",");
        if (v.length < 5 || level < 1 || level > Integer.parseInt(v[2].trim())) {
            if (next) {
                GameWorld.error(out, 121, "No such skill level");
            } else if (v.length >= 5 && level >= 1) { // past its top: the client's "no skill data", its map kept the player's
                out.writeByte(79);
                out.writeInt(session.player.chapter);
                out.writeShort(id);
                out.writeByte(0);
            } else { // packet 79's result is an int
                out.writeByte(79);
                out.writeInt(-1);
                out.writeUTF("No such skill level");
            }
            return;
        }
        int[] cost = cost(id, level);
        out.writeByte(next ? 121 : 79);
        if (next) {
            out.writeShort(0);
            writeSkill(out, id, level);
            out.writeInt(cost[0]);
            out.writeInt(cost[1]);
            out.writeInt(cost[2]);
            return;
        }
        out.writeInt(session.player.chapter); // the client keeps it as its map shown, as the record's hp base
        out.writeShort(id);
        out.writeByte(1);
        writeSkill(out, id, level);
        out.writeShort(0);
        out.writeInt(cost[0]);
        out.writeInt(cost[2]);
        out.writeInt(0);
    }

    /** A table's value at an index, or its first value (GameDataCache.getTableValue). */
    static int tableValue(int table, int index) {
        String[] v = content.getProperty("table." + table, "0").split(",");
        return Integer.parseInt(v[index >= 0 && index < v.length ? index : 0].trim());
    }

    /**
     * Packet 39 (parseBagResponse): a hire (op 0: daily, free once a day or 288 silver; op 1: hire token, free five
     * times or 2^n x 10000 yuanbao; op 2: 2680 silver), the costs as the client takes them; the new hero and its card.
     */
    private static void hire(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        GameWorld.Player p = session.player;
        int op = Integer.parseInt(request.getOrDefault("op", "0"));
        boolean free = "1".equals(request.get("f"));
        long now = System.currentTimeMillis();
        String refusal = null;
        if (p.heroes.size() + 1 > tableValue(5, p.vipLevel)) {
            refusal = "Too many heroes";
        } else if (op == 0 && free && now - p.lastDailyHire > 86400000L) {
            p.lastDailyHire = now;
        } else if (op == 1 && free && p.freeHires < 5) {
            p.freeHires++;
        } else {
            int[] cost = op == 1 ? new int[] {0, (1 << p.paidHires) * 10000} : new int[] {op == 0 ? 288 : 2680, 0};
            if (op > 2 || p.money[1] < cost[0] || p.money[0] < cost[1]) {
                refusal = "Not enough to hire";
            } else {
                p.money[1] -= cost[0];
                p.money[0] -= cost[1];
                p.paidHires += op == 1 ? 1 : 0;
            }
        }
        if (refusal != null) {
            GameWorld.error(out, 39, refusal);
            return;
        }
        GameWorld.Hero h = next(world, p);
        p.heroes.put(h.id, h);
        p.items.put(h.id, card(h));
        out.writeByte(39);
        out.writeShort(0);
        out.writeShort(1);
        GameWorld.writeCard(out, p, p.items.get(h.id)); // a slot free in the client's bag
        out.writeShort(1);
        GameWorld.writeHero(out, h);
        out.writeInt(1);
    }

    /** The first hero id the player's heroes, items and drawn cards don't use. */
    static int freeId(GameWorld.Player p) {
        int id = p.id * 100 + 1;
        while (p.heroes.containsKey(id) || p.items.containsKey(id) || p.drawn.containsKey(id)) {
            id++;
        }
        return id;
    }

    /** The hire table's next hero, under a free id. */
    static GameWorld.Hero next(GameWorld world, GameWorld.Player p) {
        int hires = 0;
        for (String key : world.content.stringPropertyNames()) {
            hires += key.startsWith("hire.") ? 1 : 0;
        }
        String[] v = world.content.getProperty("hire." + (p.hired++ % hires + 1)).split(",");
        GameWorld.Hero h = new GameWorld.Hero();
        h.id = freeId(p);
        h.name = v[0];
        h.level = Integer.parseInt(v[1].trim());
        h.hp = Integer.parseInt(v[2].trim());
        h.attack = Integer.parseInt(v[3].trim());
        h.defence = Integer.parseInt(v[4].trim());
        fill(world, h, v);
        return h;
    }

    /**
     * Packet 42 (parseQuestList), the hiring event's cards: op 0 draws three (in the event's window; free once a
     * day, else 388 silver, as HireHeroActionListener takes it), op 1 shows a draw not yet chosen from, or, with
     * none, packet 50 with its result alone (parseEquipResponse adds no score; the event's page then shows it).
     */
    private static void draw(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        GameWorld.Player p = session.player;
        long now = System.currentTimeMillis();
        if ("1".equals(request.get("op")) && p.drawn.isEmpty()) {
            out.writeByte(50);
            out.writeShort(0);
            return;
        }
        if (!"1".equals(request.get("op"))) {
            boolean free = "1".equals(request.get("f")) && now - p.lastDailyHire > 86400000L;
            if (now < world.eventStart || now > world.eventEnd) {
                GameWorld.error(out, 42, "The hiring event is over");
                return;
            } else if (p.heroes.size() + 1 > tableValue(5, p.level)) {
                GameWorld.error(out, 42, "Too many heroes");
                return;
            } else if (!free && p.money[1] < 388) {
                GameWorld.error(out, 42, "Not enough to hire");
                return;
            }
            p.lastDailyHire = free ? now : p.lastDailyHire;
            p.money[1] -= free ? 0 : 388;
            p.drawn.clear();
            for (int i = 0; i < 3; i++) {
                GameWorld.Hero h = next(world, p);
                p.drawn.put(h.id, h);
            }
        }
        out.writeByte(42);
        out.writeShort(0);
        out.writeInt(0);
        out.writeLong(p.lastDailyHire);
        out.writeByte(p.drawn.size());
        int slot = 0;
        for (GameWorld.Hero h : p.drawn.values()) {
            GameWorld.writeItem(out, card(h), slot++);
        }
        out.writeByte(p.drawn.size());
        for (GameWorld.Hero h : p.drawn.values()) { // HeroTemplate.readFrom, from the hero
            out.writeInt(h.template);
            out.writeByte(h.grade);
            out.writeShort(h.level);
            out.writeUTF(h.name);
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(h.grade);
            out.writeInt(h.hp);
            out.writeInt(h.attack);
            out.writeInt(0);
            out.writeInt(h.defence);
            for (int i = 0; i < 8; i++) {
                out.writeInt(0);
            }
        }
    }

    /**
     * Packet 50 (parseEquipResponse): the drawn cards chosen (value1, value2: none, one, or two for 188 silver more),
     * with their heroes; the hiring score goes up as the client counts it (150 for two, else 100).
     */
    private static void keep(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        GameWorld.Player p = session.player;
        List<GameWorld.Hero> chosen = new ArrayList<>();
        for (String key : new String[] {"value1", "value2"}) {
            GameWorld.Hero h = p.drawn.get(Integer.parseInt(request.getOrDefault(key, "-1")));
            if (h != null && !chosen.contains(h)) {
                chosen.add(h);
            }
        }
        if (p.drawn.isEmpty() || chosen.size() == 2 && p.money[1] < 188) {
            GameWorld.error(out, 50, p.drawn.isEmpty() ? "No cards to choose from" : "Not enough to hire");
            return;
        }
        p.money[1] -= chosen.size() == 2 ? 188 : 0;
        p.scores.merge(4, chosen.size() == 2 ? 150 : 100, Integer::sum);
        p.drawn.clear();
        out.writeByte(50);
        out.writeShort(0);
        out.writeByte(chosen.size());
        for (GameWorld.Hero h : chosen) {
            p.heroes.put(h.id, h);
            p.items.put(h.id, card(h));
            GameWorld.writeCard(out, p, p.items.get(h.id)); // a slot free in the client's bag
        }
        out.writeByte(chosen.size());
        for (GameWorld.Hero h : chosen) {
            GameWorld.writeHero(out, h);
        }
    }

    /** Whether a battle slot is open at the player's level (BattleUnit.canUseSkillTier). */
    static boolean open(GameWorld.Player p, int slot) {
        int[] need = {20, 20, 20, 5, 0, 10, 15, 15, 15};
        return slot >= 0 && slot < 9 && p.level >= need[slot];
    }

    /** Type 23 (GameCommand.execute): placing (0), removing (1), swapping (2) in the 9 battle slots, 3-5 the reserve. */
    static String place(GameWorld.Player p, int op, int src, int dest, int heroId) {
        int base = op < 3 ? 0 : 9;
        int size = op < 3 ? 9 : 3;
        int taken = 0;
        for (int i = base; i < base + size; i++) {
            taken += p.slots[i] > 0 ? 1 : 0;
        }
        boolean place = op == 0 || op == 3;
        if (src < 0 || src >= size || op > 5 || op % 3 == 2 && (dest < 0 || dest >= size)
                || op < 3 && op != 1 && (!open(p, src) || op == 2 && !open(p, dest))
                || place && (heroId == Integer.MAX_VALUE || !p.heroes.containsKey(heroId) || taken >= (op == 0 ? 5 : 3))
                || op % 3 == 1 && p.slots[base + src] == Integer.MAX_VALUE) {
            return "The formation can't take that";
        }
        if (op % 3 == 2) {
            int swap = p.slots[base + src];
            p.slots[base + src] = p.slots[base + dest];
            p.slots[base + dest] = swap;
        } else {
            p.slots[base + src] = place ? heroId : 0;
        }
        return null;
    }

    /** A matrix at a level (readRecord), or null past its top. */
    static String[] matrix(int id, int level) {
        String line = content.getProperty("matrix." + id + "." + level);
        return line == null ? null : line.split(";");
    }

    /** A matrix level's materials, each id, count, name and icon. */
    static String[][] materials(String[] v) {
        String[] needs = v.length > 4 ? v[4].split(",") : new String[0];
        String[][] materials = new String[needs.length][];
        for (int i = 0; i < needs.length; i++) {
            materials[i] = needs[i].split(":");
        }
        return materials;
    }

    /** A matrix record (readRecord): no items needed, no powers, not upgrading. */
    static void writeMatrix(DataOutputStream out, int id, int level) throws IOException {
        String[] v = matrix(id, level);
        out.writeShort(id);
        out.writeByte(level);
        out.writeUTF(v[0]);
        out.writeUTF("");
        out.writeShort(0);
        out.writeShort(0);
        out.writeUTF(v[1]);
        out.writeShort(Integer.parseInt(v[2]));
        out.writeInt(Integer.parseInt(v[3]));
        String[][] needs = materials(v);
        for (int i = 0; i < 5; i++) {
            String[] m = i < needs.length ? needs[i] : new String[] {"0", "0", "", "0"};
            out.writeInt(Integer.parseInt(m[0]));
            out.writeByte(Integer.parseInt(m[1]));
            out.writeUTF(m[2]);
            out.writeInt(Integer.parseInt(m[3]));
        }
        for (int i = 0; i < 3; i++) {
            out.writeByte(0);
            out.writeShort(0);
        }
        int top = level;
        while (matrix(id, top + 1) != null) {
            top++;
        }
        out.writeByte(top);
        out.writeLong(0);
    }

    /** Packet 114 (handleTaskPacket): a matrix at the asked level, if there is one. */
    private static void matrixLevel(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        int id = Integer.parseInt(request.getOrDefault("matrix", "0"));
        int level = Integer.parseInt(request.getOrDefault("level", "0"));
        if (matrix(id, level) == null) {
            GameWorld.error(out, 114, "No such matrix level");
            return;
        }
        out.writeByte(114);
        out.writeShort(0);
        out.writeByte(1);
        writeMatrix(out, id, level);
    }

    /** Type 12 attr 106: the chosen matrix; its slots take the heroes in the battle slots, in order. */
    static String choose(GameWorld.Player p, int id, boolean use) {
        if (!use || !p.matrices.containsKey(id)) {
            p.matrix = 0;
            return null;
        }
        p.matrix = id;
        List<Integer> partners = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            if (p.slots[i] > 0) {
                partners.add(p.slots[i]);
            }
            p.slots[i] = 0;
        }
        for (String slot : matrix(id, p.matrices.get(id))[1].split(",")) {
            int s = Integer.parseInt(slot.trim());
            if (s >= 0 && s < 9 && !partners.isEmpty()) {
                p.slots[s] = partners.remove(0);
            }
        }
        return null;
    }

    /**
     * Type 15 op 9: a matrix's next level for its materials (mode 0), hurried at once (mode 1) or under way (mode 2) for 2
     * a minute of its time, as ItemInfo.costForMinutes counts the seconds it is given. The client's clock stands at its
     * last record's time, so a level under way has all its time left.
     */
    static String upgradeMatrix(GameWorld.Player p, int mode, int id, int level) {
        String[] v = matrix(id, level);
        int cost = mode != 0 && v != null ? Integer.parseInt(v[3]) * 2 : 0;
        if (mode == 2) {
            if (!p.matrices.containsKey(id) || p.money[1] < cost) {
                return "The matrix can't be hurried";
            }
            p.money[1] -= cost;
            return null;
        }
        if (v == null || !p.matrices.containsKey(id) || Integer.parseInt(v[2]) > p.level) {
            return "The matrix can't go up";
        }
        for (String[] need : materials(v)) {
            GameWorld.Item material = p.items.get(Integer.parseInt(need[0]));
            if (material == null || material.count < Integer.parseInt(need[1])) {
                return "Not enough materials for the matrix";
            }
        }
        if (p.money[1] < cost) {
            return "Not enough to hurry the matrix";
        }
        p.money[1] -= cost;
        for (String[] need : materials(v)) {
            Items.take(p, Integer.parseInt(need[0]), Integer.parseInt(need[1]));
        }
        p.matrices.put(id, level);
        return null;
    }

    /**
     * Type 13: a hero let go, with its card; what the client's rule gives back credited and told: money2 by its grade
     * (BattleUnit.getRespawnSeconds) and iron (expCost).
     */
    static String fire(GameWorld world, GameWorld.Player p, int heroId, List<Commands.Command> corrections) {
        p.cardPeak = Math.max(p.cardPeak, p.heroes.size());
        GameWorld.Hero h = p.heroes.remove(heroId);
        if (h == null) {
            return "No such hero";
        }
        int money2 = h.grade < 5 ? new int[] {10, 20, 60, 120, 240}[h.grade] : 0;
        int iron = expCost(h);
        p.money[2] += money2;
        corrections.add(Commands.of(12, p.id).set32(0, money2).set8(4, 16));
        int ironId = Integer.parseInt(world.content.getProperty("fire.iron").trim());
        for (int left = iron; left > 0; left -= 127) { // a bag correction's count is a byte
            int[][] refund = {{ironId, Math.min(left, 127)}};
            Battles.grant(world, p, 0, refund, corrections, new ArrayList<>(), 1);
        }
        p.items.remove(heroId);
        clearSlots(p, heroId);
        return null;
    }

    /** A hero's worth in iron when fired and in experience when eaten (BattleUnit.calcExpCost): by its grade, and by its skills past level 15. */
    static int expCost(GameWorld.Hero h) {
        int cost = h.grade < 5 ? new int[] {20, 30, 50, 100, 300}[h.grade] : 0;
        for (int level : h.skills.values()) {
            for (int e = 15; e <= level; e++) {
                cost += (e - 15) / 5 + 1;
            }
        }
        return cost;
    }

    /** A hero gone (fired or eaten) leaves the formation's slots it held, as the client's Hero.clearSlot. */
    static void clearSlots(GameWorld.Player p, int heroId) {
        for (int i = 0; i < p.slots.length; i++) {
            p.slots[i] = p.slots[i] == heroId ? 0 : p.slots[i];
        }
    }

    /**
     * The player's heroes in the client's card order (Hero.cardAt: the card map's order, sorted by sortKey). As the client's:
     * the heroes one by one into a map of the size it grew to since the player entered (a fire leaves it that size).
     */
    static List<GameWorld.Hero> cards(GameWorld.Player p) {
        Map<Integer, GameWorld.Hero> map = new HashMap<>(Math.max(16, (int) Math.ceil(Math.max(p.cardPeak, p.heroes.size()) / 0.75)));
        p.heroes.forEach(map::put);
        return new ArrayList<>(map.values());
    }

    /** Type 15 ops 3 and 4 (GameCommand.execute): a skill's next level learned, its cost paid. */
    static String learn(GameWorld world, GameWorld.Player p, Commands.Command c) {
        int level = c.i16(3);
        int id = c.i16(5);
        List<GameWorld.Hero> cards = cards(p);
        GameWorld.Hero card = c.u8(1) > 0 && c.u8(2) < cards.size() ? cards.get(c.u8(2)) : null;
        String[] v = content.getProperty("skill." + id, "").split(",");
        if (card == null || card.skills.get(id) == null || v.length < 5 || level > Integer.parseInt(v[2].trim())) {
            return "No such skill";
        }
        int[] cost = cost(id, level);
        if (p.level < level || p.money[1] < cost[0] || p.money[0] < cost[2]) {
            return "Not enough to learn it";
        }
        p.money[1] -= cost[0];
        p.money[0] -= cost[2];
        card.skills.put(id, level);
        return null;
    }

    /** The hero's card in the bag: a type-12 item of the hero's own id, naming its hero as its level (ItemBag.findByKind). */
    static GameWorld.Item card(GameWorld.Hero h) {
        GameWorld.Item it = new GameWorld.Item();
        it.id = h.id;
        it.level = h.id;
        it.name = h.name;
        it.type = 12;
        it.count = 1;
        return it;
    }

    /** Packet 90: the hero's template at a grade (HeroTemplate.readFrom). */
    private static void template(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        int petId = Integer.parseInt(request.getOrDefault("petid", "0"));
        int grade = Integer.parseInt(request.getOrDefault("grade", "0"));
        GameWorld.Hero h = session.player == null ? null : session.player.heroes.get(petId);
        String line = h == null ? null : world.content.getProperty("template." + h.template + "." + grade);
        if (line == null) {
            GameWorld.error(out, 90, "No such hero grade");
            return;
        }
        String[] v = line.split(",");
        out.writeByte(90);
        out.writeShort(0);
        out.writeInt(h.template);
        out.writeByte(grade);
        out.writeShort(Integer.parseInt(v[1].trim()));
        out.writeUTF(v[0]);
        out.writeByte(Integer.parseInt(v[2].trim()));
        out.writeUTF("");
        out.writeByte(Integer.parseInt(v[3].trim()));
        for (int i = 4; i < 16; i++) {
            out.writeInt(Integer.parseInt(v[i].trim()));
        }
    }


    /**
     * The client's upgrade rule (HeroUpgradeView.performHeroUpgrade): the eaten heroes' experience (expCost), their higher
     * skill levels, their formation slots cleared; a grade reached takes its template's bases (Hero.refreshStats).
     */
    static void upgrade(GameWorld.Player p, int heroId, String[] eaten) {
        p.cardPeak = Math.max(p.cardPeak, p.heroes.size()); // as a fire: the client's card map keeps its size
        GameWorld.Hero main = p.heroes.get(heroId);
        int gain = 0;
        for (String id : eaten) {
            GameWorld.Hero food = id.isEmpty() ? null : p.heroes.get(Integer.parseInt(id));
            if (food == null || food == main) {
                continue;
            }
            gain += expCost(food);
            p.heroes.remove(food.id);
            p.items.remove(food.id);
            clearSlots(p, food.id);
            for (Map.Entry<Integer, Integer> skill : food.skills.entrySet()) {
                if (main != null && main.skills.getOrDefault(skill.getKey(), skill.getValue()) < skill.getValue()) {
                    main.skills.put(skill.getKey(), skill.getValue());
                }
            }
        }
        if (main == null) {
            return;
        }
        if (main.grade >= 4 || main.exp + gain < main.maxExp) {
            main.exp += gain;
        } else {
            main.exp += gain - main.maxExp;
            main.grade++;
            String[] v = content.getProperty("template." + main.template + "." + main.grade, "").split(",");
            if (v.length > 15) { // packet 90's line: hp, the attacks, the defences, the growths; energy the rank title
                main.hp = Integer.parseInt(v[4].trim());
                main.attack = Integer.parseInt(v[5].trim());
                for (int i = 0; i < 8; i++) {
                    main.bases[i] = Integer.parseInt(v[6 + i].trim());
                }
                main.bases[9] = Integer.parseInt(v[14].trim());
            }
        }
    }
}
