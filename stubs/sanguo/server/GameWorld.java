// Stand-in for the game server's world (part of the stand-in server): accounts and their characters, each
// player's record, built from the small content table content.properties, and the answers to the game channel's
// requests, written field by field in the layout that the client's parsers read.
package sanguo.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public final class GameWorld {
    public final Properties content = new Properties();
    /** The hiring event's window (ms), which the sync r=12 tells; none unless set */
    public long eventStart, eventEnd;
    /** account name -> its characters' player ids */
    public final Map<String, List<Integer>> accounts = new LinkedHashMap<>();
    public final Map<Integer, Player> players = new LinkedHashMap<>();
    /** The stock market, each stock's prices, the last the current one */
    public final Map<Integer, List<Integer>> stocks = new LinkedHashMap<>();
    private int nextPlayerId = 10001;

    public static final class Hero {
        public int id;
        public String name;
        public int level;
        public int hp;
        public int attack;
        public int defence;
        // heroes: the template, the grade, its experience and what the next grade takes, skill levels
        public int template = 1;
        public int grade;
        public int exp;
        public int maxExp;
        public final Map<Integer, Integer> skills = new LinkedHashMap<>();
        /** The card's bases past hp and attack as the record tells them (intellect base .. siege count) */
        public final int[] bases = new int[11];
    }

    public static final class Item {
        public int id;
        public String name;
        public int type;
        public int count;
        public int price;
        // equipment and gems: the slot worn in (-1: the bag), the item's attributes (type 1, value 1,
        // type 2, value 2; a gem's first type is 95), an equipment's level and star, its sockets and their gems
        public int slot = -1;
        public final int[] attr = new int[4];
        public int level;
        public int star;
        public int sockets;
        public final Map<Integer, Item> gems = new LinkedHashMap<>();
        /** An equipment's upgrade power (the upgrade's power 1 and 2) */
        public final int[] power = new int[2];
    }

    public static final class Player {
        public int id;
        public String account;
        public String name;
        public int gender;
        public int heroType;
        public int level;
        public int exp;
        public int maxExp;
        public int[] money;
        public int energy;
        public int maxEnergy;
        public int vipLevel;
        public final Map<Integer, Hero> heroes = new LinkedHashMap<>();
        public final Map<Integer, Item> items = new LinkedHashMap<>();
        // the town: since when the offline experience runs, and what it has gathered
        public long awaySince = System.currentTimeMillis();
        public int offlineExp;
        public int overflowExp;
        // social: friends, blacklist and who asks to be a friend (player ids)
        public final java.util.Set<Integer> friends = new java.util.LinkedHashSet<>();
        public final java.util.Set<Integer> blacklist = new java.util.LinkedHashSet<>();
        public final java.util.Set<Integer> requests = new java.util.LinkedHashSet<>();
        public final List<Social.Letter> letters = new ArrayList<>();
        /** rank values by the rankings' type (2 money tree, 3 gem board, 4 hiring score); 1 and 13 are the power */
        public final Map<Integer, Integer> scores = new LinkedHashMap<>();
        /** the login-day rewards taken, a bit by day; the days signed in (packet 13 says them), the last of them (epoch day) */
        public int claimedDays;
        public int loginDays = 1;
        public long loginDay = java.time.LocalDate.now().toEpochDay();
        // the campaign: progress (map, stages cleared), stars by battle stage, chests opened by map,
        // the battle in progress and the last won, and packets a command rule sends after its request's answer
        public int chapter = 1, stage, battleId, battleStage, lastWon, lotteryBattle, lotteryDone;
        public final Map<Integer, Integer> stars = new LinkedHashMap<>(), chests = new LinkedHashMap<>();
        public final List<byte[]> outbox = new ArrayList<>();
        // hiring: heroes hired, free hires used, paid hires, the last daily hire; the formation's 9+3
        // slots (hero ids)
        public int hired;
        public int freeHires;
        public int paidHires;
        public long lastDailyHire;
        /** The hiring event: the cards drawn and not yet chosen from (hero id -> hero) */
        public final Map<Integer, Hero> drawn = new LinkedHashMap<>();
        public final int[] slots = {0, 0, 0, 0, Integer.MAX_VALUE, 0, 0, 0, 0, 0, Integer.MAX_VALUE, 0};
        // matrix: the matrices the player has (id -> level), the chosen one
        public final Map<Integer, Integer> matrices = new LinkedHashMap<>();
        public int matrix;
        // the gem board's score; stat 109 (the client's focusPoints), which goods' bonus-1 costs take
        public int score;
        public int focusPoints;
        /** The stock market's shares held, by stock */
        public final Map<Integer, Integer> shares = new LinkedHashMap<>();
        // rewards: the achievements claimed (by level)
        public final java.util.Set<Integer> achieved = new java.util.LinkedHashSet<>();
        /** the activities' rewards taken (by id), and whether the money plan is bought */
        public final java.util.Set<Integer> activitiesClaimed = new java.util.LinkedHashSet<>();
        public boolean moneyPlan;
        /** the rewards to take on the exchange page (by id: title, money1, money2, money3), and the coupons used */
        public final Map<Integer, String[]> rewards = new LinkedHashMap<>();
        public final java.util.Set<String> coupons = new java.util.LinkedHashSet<>();
        /** the login reward panel's reward taken */
        public boolean loginPanelTaken;
        /** the top-hero draw: its round, phase (0 dealt face up, 1 face down, 2 picked), the cards (content index, -1 removed), the pick */
        public int drawRound;
        public int drawPhase;
        public int[] drawCards;
        public int drawPick = -1;
        // the recharge total (yuan) and the tiers paid (first-pay marks, attr 119)
        public int recharged;
        public int paidTiers;
        /** Counts by the day (by the client's counter type, Contests.COUNTERS), the day they count */
        public final Map<Integer, Integer> daily = new LinkedHashMap<>();
        public long countedDay;
        /** The arena: its offline money gathered, and when it was last gathered */
        public int arenaMoney;
        public long arenaMoneyTime = System.currentTimeMillis();
        /** The mode of the contest battle in progress (0: none), whom or what it is against, the item it is for */
        public int contest, contestTarget, contestItem;
        /** The most heroes the client's card map held since the player entered (a HashMap keeps the size it grew to) */
        public int cardPeak;
        /** The client's bag's length (ItemBag) or more: set by the bag told, grown by what it may add; it never shrinks */
        public int bagEnd;
    }

    /** Where the battles' seeds come from (a test may give its own). */
    public static java.util.Random seeds = new java.util.Random();

    public GameWorld() throws IOException {
        try (InputStream in = new FileInputStream("stubs/sanguo/server/content.properties")) {
            content.load(in);
        }
        for (String name : content.getProperty("player.others", "").split(",")) {
            if (name.length() > 0) {
                create("npc:" + name, name, 1, 1);
            }
        }
    }

    int[] ints(String key) {
        String[] parts = content.getProperty(key).split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public synchronized Player findByName(String name) {
        for (Player p : players.values()) {
            if (p.name.equals(name)) {
                return p;
            }
        }
        return null;
    }

    /** A new character for the account, as the content table starts one. */
    public synchronized Player create(String account, String name, int gender, int heroType) {
        Player p = new Player();
        p.id = nextPlayerId++;
        p.account = account;
        p.name = name;
        p.gender = gender;
        p.heroType = heroType;
        p.level = ints("player.level")[0];
        p.exp = ints("player.exp")[0];
        p.maxExp = ints("player.maxExp")[0];
        p.money = ints("player.money");
        p.energy = ints("player.energy")[0];
        p.maxEnergy = ints("player.energy")[1];
        p.vipLevel = ints("player.vipLevel")[0];
        for (String id : content.getProperty("player.matrices", "").split(",")) {
            if (!id.isEmpty()) {
                p.matrices.put(Integer.parseInt(id.trim()), 1);
            }
        }
        for (String key : content.stringPropertyNames()) {
            String[] v = content.getProperty(key).split(",");
            if (key.startsWith("hero.")) {
                Hero h = new Hero();
                h.id = p.id * 100 + Integer.parseInt(key.substring(5));
                h.name = v[0];
                h.level = Integer.parseInt(v[1]);
                h.hp = Integer.parseInt(v[2]);
                h.attack = Integer.parseInt(v[3]);
                h.defence = Integer.parseInt(v[4]);
                Heroes.fill(this, h, v);
                p.heroes.put(h.id, h);
                p.items.put(h.id, Heroes.card(h));
            } else if (key.startsWith("item.")) {
                Item it = item(content, Integer.parseInt(key.substring(5)), Integer.parseInt(v[2]));
                p.items.put(it.id, it);
            } else if (key.startsWith("equip.")) {
                Item it = Items.equipment(content, Integer.parseInt(key.substring(6)), v);
                p.items.put(it.id, it);
            }
        }
        players.put(p.id, p);
        accounts.computeIfAbsent(account, a -> new ArrayList<>()).add(p.id);
        return p;
    }

    /** An item of the content table (item.<id>=name,type,count,price[,effect attribute,amount]) with its whole record, the count given. */
    static Item item(Properties content, int id, int count) {
        String[] v = content.getProperty("item." + id, "Item " + id + ",52,0,0").split(",");
        Item it = new Item();
        it.id = id;
        it.name = v[0];
        it.type = Integer.parseInt(v[1]);
        it.count = count;
        it.price = Integer.parseInt(v[3]);
        it.attr[0] = v.length > 5 ? Integer.parseInt(v[4]) : 0; // what using it does (121: energy), and the amount
        it.attr[1] = v.length > 5 ? Integer.parseInt(v[5]) : 0;
        Items.gem(content, it);
        return it;
    }

    // ---- the packets ----

    static void error(DataOutputStream out, int type, String message) throws IOException {
        out.writeByte(type);
        out.writeShort(-1);
        out.writeUTF(message);
    }

    /** A character as the role list reads it (readGroupList, parseRole). */
    static void writeRole(DataOutputStream out, Player p) throws IOException {
        out.writeInt(p.id);
        out.writeUTF(p.name);
        out.writeInt(p.heroType);
        out.writeUTF("");
        out.writeByte(p.gender);
        out.writeByte(0);
        out.writeByte(0);
        out.writeShort(p.level);
        out.writeUTF("");
        out.writeUTF("");
    }

    /** Packet 60: the account's characters (parseLoginResponse). */
    public synchronized void login(DataOutputStream out, String account, String userId) throws IOException {
        List<Integer> ids = accounts.computeIfAbsent(account, a -> new ArrayList<>());
        out.writeByte(60);
        out.writeShort(0);
        out.writeUTF(userId);
        out.writeUTF("");
        out.writeUTF("");
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(ids.size());
        for (int id : ids) {
            writeRole(out, players.get(id));
        }
        out.writeByte(0);
        out.writeInt(0);
        out.writeByte(0);
        out.writeUTF("");
        out.writeUTF(content.getProperty("region.name"));
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(10);
        out.writeUTF("");
        out.writeByte(0);
    }

    /**
     * Packet 13: the player's record, its bag and the map (parseRoleInfo); the announcements only on the first record after
     * signing in, as the client then closes the page open and welcomes the player (MainActivity.showMainMenu).
     */
    public synchronized void roleInfo(DataOutputStream out, Player p, boolean signedIn) throws IOException {
        roleHeader(out, 0x2 | 0x4 | 0x8 | 0x10 | 0x40 | 0x800 | 0x200000 | (signedIn ? 0x400000 : 0));
        writePlayer(out, p);
        Contests.writeCounters(out, p); // 0x4: today's counters
        out.writeByte(0); // 0x8: rank, rank value (yuanbao, as in the record), the tables
        out.writeInt(p.money[0]);
        writeTables(out);
        writeBag(out, p); // 0x10: the bag
        out.writeByte(p.matrices.size()); // 0x40: the matrices
        for (Map.Entry<Integer, Integer> m : p.matrices.entrySet()) {
            Heroes.writeMatrix(out, m.getKey(), m.getValue());
        }
        writeMap(out, p, p.chapter); // 0x800
        Rewards.loginPanel(this, p, out); // 0x200000
        if (signedIn) {
            Rewards.announcements(this, out); // 0x400000
        }
    }

    /** Packet 13's section 0x10: the bag, each item in its slot (the worn ones) or after them. */
    static void writeBag(DataOutputStream out, Player p) throws IOException {
        out.writeShort(p.items.size());
        int slot = 0;
        for (Item it : p.items.values()) {
            writeItem(out, it, it.slot >= 0 ? it.slot : 20 + slot++);
        }
        p.bagEnd = 20 + slot;
    }

    /** Packet 13's head: the server time, the campaign's first and last map, the sections that follow. */
    void roleHeader(DataOutputStream out, int sections) throws IOException {
        out.writeByte(13);
        out.writeLong(System.currentTimeMillis());
        out.writeInt(1); // the campaign's first and last map
        out.writeInt(Battles.maps(this));
        for (int i = 0; i < 3; i++) {
            out.writeInt(0);
        }
        out.writeInt(sections);
    }

    /** The tables by VIP level (table.N of the content; 2: offline experience cap, 4: energy cap, 5: hero cap, 14: the stock market's limit). */
    void writeTables(DataOutputStream out) throws IOException {
        List<Integer> tables = new ArrayList<>();
        for (String key : content.stringPropertyNames()) {
            if (key.startsWith("table.")) {
                tables.add(Integer.parseInt(key.substring(6)));
            }
        }
        out.writeByte(tables.size());
        for (int t : tables) {
            int[] values = ints("table." + t);
            out.writeByte(t);
            out.writeByte(values.length);
            for (int v : values) {
                out.writeInt(v);
            }
        }
    }

    /** The player's own record (readPetInfo), with its heroes (readStage) and the slots. */
    static void writePlayer(DataOutputStream out, Player p) throws IOException {
        out.writeInt(p.id);
        out.writeInt(1); // city
        out.writeByte(p.heroType);
        out.writeByte(0);
        out.writeUTF(p.name);
        out.writeByte(p.gender);
        out.writeUTF(p.name);
        out.writeInt(p.level);
        out.writeInt(p.exp);
        out.writeInt(p.maxExp);
        out.writeInt(0);
        out.writeByte(0);
        out.writeInt(p.energy);
        out.writeInt(p.maxEnergy);
        out.writeInt(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(0);
        for (int i = 0; i < 13; i++) { // attack .. combo
            out.writeInt(0);
        }
        for (int i = 0; i < 4; i++) { // strength .. spirit
            out.writeShort(0);
        }
        out.writeInt(0); // hp
        out.writeShort(0); // mp
        out.writeShort(0); // star level
        out.writeByte(0);
        out.writeByte(p.vipLevel); // element: the VIP level the town's corner reads
        out.writeInt(p.chapter); // hp base: the map shown
        out.writeInt(p.chapter); // mp base: the map the team page (MapView) shows
        out.writeShort(0);
        out.writeShort(0);
        out.writeInt(p.money[1]); // ammo: silver
        out.writeInt(p.money[2]); // shield points: gold
        out.writeInt(p.money[0]); // rank value: yuanbao
        out.writeInt(p.energy);
        out.writeInt(p.maxEnergy);
        out.writeShort(0);
        out.writeBoolean(true);
        out.writeInt(0);
        out.writeShort(p.matrix); // the chosen matrix
        out.writeByte(0);
        for (int i = 0; i < 7; i++) { // power .. challenges bought
            out.writeInt(0);
        }
        out.writeInt(p.score); // rank score: the gem board's diamond score
        out.writeLong(System.currentTimeMillis());
        out.writeLong(0);
        out.writeLong(0);
        out.writeInt(0);
        out.writeInt(p.loginDays);
        out.writeBoolean(p.recharged > 0);
        out.writeInt(p.recharged);
        out.writeByte(p.vipLevel);
        out.writeInt(p.recharged); // the VIP progress VipPanel shows
        out.writeInt(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(0);
        out.writeUTF("");
        out.writeByte(p.heroes.size());
        for (Hero h : p.heroes.values()) {
            writeHero(out, h);
        }
        out.writeByte(p.slots.length); // the formation: 9 battle slots, 3 reserve slots (the player: MAX_VALUE)
        for (int id : p.slots) {
            out.writeInt(id);
        }
    }

    static void writeHero(DataOutputStream out, Hero h) throws IOException {
        out.writeInt(h.id);
        out.writeUTF(h.name);
        out.writeShort(h.level);
        out.writeInt(h.template);
        out.writeInt(0);
        out.writeByte(h.grade);
        out.writeShort(0);
        out.writeByte(0);
        out.writeUTF("");
        out.writeInt(h.exp);
        out.writeInt(h.maxExp);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(h.attack);
        out.writeInt(h.defence);
        for (int i = 0; i < 4; i++) {
            out.writeShort(0);
        }
        out.writeInt(h.hp);
        out.writeShort(0);
        out.writeInt(h.hp); // attack base: the card's max hp in battle (statByType 2)
        out.writeInt(h.attack); // defence base: its attack in battle (statByType 49)
        for (int base : h.bases) { // intellect base .. siege count
            out.writeInt(base);
        }
        Heroes.writeSkills(out, h);
        out.writeShort(0); // no items
    }

    /**
     * A hero's card told for the client's bag at bagEnd, never less than its length: ItemBag.insertAt pads the bag through
     * a slot past its end and inserts there, so the bag is then up to two longer.
     */
    static void writeCard(DataOutputStream out, Player p, Item card) throws IOException {
        writeItem(out, card, p.bagEnd);
        p.bagEnd += 2;
    }

    /** An item of the bag (ItemData.readFrom), of the consumables' category. */
    static void writeItem(DataOutputStream out, Item it, int slot) throws IOException {
        out.writeInt(it.id);
        out.writeShort(slot);
        out.writeUTF(it.name);
        out.writeUTF("");
        out.writeByte(0);
        out.writeByte(it.type);
        out.writeInt(0);
        out.writeInt(it.price);
        out.writeByte(0);
        out.writeByte(0);
        out.writeInt(0);
        out.writeInt(-1);
        out.writeByte(0);
        if (Items.writeEquipment(out, it)) {
            return;
        }
        if (it.type == 12) { // category 3: attributes, flag, icons, seven bases, two attributes, durability, lock, level, rank ..
            out.write(new byte[7 + 8 + 14 + 6 + 4 + 1]);
            out.writeInt(it.level);
            out.write(new byte[6]);
            return;
        }
        for (int i = 0; i < 7; i++) {
            out.writeShort(0);
        }
        out.writeByte(it.attr[0]);
        out.writeShort(it.attr[1]);
        out.writeByte(it.attr[2]);
        out.writeShort(it.attr[3]);
        out.writeShort(it.count);
        out.writeByte(0);
        out.writeByte(0);
    }

    /** The map and its stages (readTables). */
    void writeMap(DataOutputStream out, Player p, int mapId) throws IOException {
        List<String> stages = new ArrayList<>();
        for (int i = 1; Battles.stageLine(this, mapId, i) != null; i++) {
            stages.add(String.join(",", Battles.stageLine(this, mapId, i)));
        }
        out.writeByte(1);
        out.writeInt(mapId);
        out.writeByte(stages.size());
        out.writeInt(Battles.starBits(p, mapId));
        for (int i = 0; i < stages.size(); i++) {
            String[] v = stages.get(i).split(",");
            out.writeByte(i + 1);
            out.writeInt(mapId);
            out.writeByte(0);
            out.writeUTF(v[0]);
            out.writeInt(0);
            out.writeInt(0);
            out.writeInt(0);
            out.writeShort(Integer.parseInt(v[1]));
            out.writeShort(Integer.parseInt(v[2]));
            out.writeInt(0);
            out.writeInt(mapId * 100 + i + 1);
            out.writeInt(mapId * 100 + i + 1);
            out.writeByte(Integer.parseInt(v[3]));
            out.writeByte(Integer.parseInt(v[4]));
        }
        Battles.writeChests(this, out, mapId);
        Battles.writeStages(this, out, mapId);
        out.writeByte(0); // no dialogue groups
    }

    static byte[] bytes(Writer writer) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        writer.write(new DataOutputStream(bytes));
        return bytes.toByteArray();
    }

    interface Writer {
        void write(DataOutputStream out) throws IOException;
    }
}
