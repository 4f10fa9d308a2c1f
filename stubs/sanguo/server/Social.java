// The stand-in server's social part (part of the stand-in server): chat (r=1) pushed to the
// connected players as type-3 packets (GameDataLoader.handleChatPacket), and the x-commands sent as chat.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

final class Social {
    private Social() {
    }

    /** A letter between two players, in both players' records; money and item attached, read and taken marks. */
    public static final class Letter {
        public int id;
        public GameWorld.Player from;
        public GameWorld.Player to;
        public String text;
        public final int[] money = new int[3];
        public boolean read;
        public boolean taken;
    }

    private static int nextLetter = 1;
    /** The purse of the client's money1 (silver), money2 (gold) and money3 (yuanbao), as a letter carries them. */
    static final int[] PURSES = {1, 2, 0};

    static void register() {
        StandInServer.handlers.put("1", (world, request, session, out) -> chat(world, session, text(request.get("msg"))));
        StandInServer.handlers.put("40", (world, request, session, out) -> list(world, session.player,
                Integer.parseInt(request.getOrDefault("type", "1")), Integer.parseInt(request.getOrDefault("page", "0")),
                Integer.parseInt(request.getOrDefault("psize", "0")), Integer.parseInt(request.getOrDefault("tid", "0")), out));
        StandInServer.handlers.put("20", (world, request, session, out) -> thread(world, session.player,
                Integer.parseInt(request.get("tid")), Integer.parseInt(request.getOrDefault("min", "0")), out));
        StandInServer.handlers.put("21", (world, request, session, out) -> send(world, session.player,
                StandInServer.hexBytes(request.getOrDefault("att", "")), text(request.get("msg"))));
        StandInServer.handlers.put("22", (world, request, session, out) -> letter(session.player,
                Integer.parseInt(request.get("op")), Integer.parseInt(request.get("id")), Integer.parseInt(request.get("tid")), out));
        StandInServer.handlers.put("55", (world, request, session, out) -> ranking(world,
                Math.abs(Integer.parseInt(request.getOrDefault("type", "13"))), true, out));
        StandInServer.handlers.put("109", (world, request, session, out) -> loginRewards(world, out));
        StandInServer.handlers.put("110", (world, request, session, out) -> claimLoginReward(world, session.player,
                Integer.parseInt(request.getOrDefault("value", "0")), out));
        StandInServer.handlers.put("41", (world, request, session, out) -> card(world,
                world.players.get(Integer.parseInt(request.getOrDefault("tid", "0"))), out));
        StandInServer.handlers.put("28", (world, request, session, out) -> ranking(world,
                Integer.parseInt(request.getOrDefault("type", "1")), false, out));
    }

    /** msg= as the client writes it: hex of the text in UTF-16 (big-endian). */
    static String text(String hex) {
        if (hex == null || hex.isEmpty()) {
            return "";
        }
        return new String(StandInServer.hexBytes(hex), StandardCharsets.UTF_16).replace("\0", "");
    }

    /** A line said by the session's player: 'q' to everyone, 'm' ("name text") to the named player, 'x' a command. */
    static void chat(GameWorld world, StandInServer.Session session, String line) throws IOException {
        if (line.isEmpty() || session.player == null) {
            return;
        }
        char channel = line.charAt(0);
        if (channel == 'x') {
            command(world, session, line.split(" "));
        } else if (channel == 'm') {
            String[] to = line.substring(1).split(" ", 2);
            GameWorld.Player target = world.findByName(to[0]);
            if (target != null && to.length == 2) {
                push(target, session.player.id, session.player.name, "m" + to[1]);
            }
        } else {
            for (StandInServer.Session s : StandInServer.sessions) {
                if (s.player != null) {
                    push(s, session.player.id, session.player.name, line);
                }
            }
        }
    }

    /** A chat command of the session's player, as the client's CommandHandler sends it. */
    static void command(GameWorld world, StandInServer.Session session, String[] words) throws IOException {
        GameWorld.Player me = session.player;
        if (words[0].equals("xcoupon")) { // the reward of a coupon, listed on the exchange page (Rewards)
            Rewards.coupon(world, session, words.length > 1 ? words[1] : "");
            return;
        }
        GameWorld.Player other = words.length > 1 && words[1].matches("\\d{1,9}")
                ? world.players.get(Integer.parseInt(words[1])) : null; // the other player, when a command names one
        switch (words[0]) {
            case "xhero_upgrade": // a hero's upgrade, applied on the client and reported: hero id, eaten heroes (none: an empty word)
                if (words.length > 1) {
                    Heroes.upgrade(me, Integer.parseInt(words[1]),
                            words.length > 2 ? new String(StandInServer.hexBytes(words[2]), "UTF-8").split(",") : new String[0]);
                }
                break;
            case "xadd_friend2": // a request, or the answer to the other's request: friends both ways
                if (other == null || other == me || me.friends.contains(other.id)) {
                    break;
                }
                if (me.requests.remove(other.id)) {
                    me.friends.add(other.id);
                    other.friends.add(me.id);
                    me.blacklist.remove(other.id);
                } else {
                    other.requests.add(me.id);
                }
                break;
            case "xadd_enemy2":
                if (other != null && other != me) {
                    me.friends.remove(other.id);
                    other.friends.remove(me.id);
                    me.blacklist.add(other.id);
                }
                break;
            case "xrelation_delete":
                if (other != null) {
                    me.friends.remove(other.id);
                    other.friends.remove(me.id);
                    me.blacklist.remove(other.id);
                }
                break;
            case "xstock_forecast": // the forecast, told by the client from packet 25's prices; it costs 10 silver (stat 15)
                if (me.money[1] >= 10) {
                    me.money[1] -= 10;
                }
                break;
            case "xchallenge": // an arena challenge of the player ranked there
                Contests.challenge(world, me, other);
                break;
            case "xsnatch": // a snatch of the material (words[2]) from the player
                Contests.snatch(me, other, Integer.parseInt(words[2]));
                break;
            case "xmoney_tree": // a throw of the money tree, worked out on the client from the seed
                Contests.moneyTree(world, me, Long.parseLong(words[1]), "true".equals(words[2]));
                break;
            default:
                break;
        }
    }

    /** Packet 40: the players of a list (1 friends, 2 blacklist, 8 others to meet, 9 requests), as parseHeroList reads them:
     * only the player tid when one is named, and the page of psize players when a size is given. */
    static void list(GameWorld world, GameWorld.Player me, int type, int page, int psize, int tid, DataOutputStream out) throws IOException {
        java.util.List<GameWorld.Player> players = new java.util.ArrayList<>();
        for (GameWorld.Player p : world.players.values()) {
            boolean in = type == 1 ? me.friends.contains(p.id) : type == 2 ? me.blacklist.contains(p.id)
                    : type == 9 ? me.requests.contains(p.id) : p != me && !me.friends.contains(p.id);
            if (in && (tid <= 0 || p.id == tid)) {
                players.add(p);
            }
        }
        if (psize > 0) {
            players = players.subList(Math.min(players.size(), page * psize), Math.min(players.size(), page * psize + psize));
        }
        out.writeByte(40);
        out.writeShort(0);
        out.writeByte(type);
        out.writeShort(players.size());
        for (GameWorld.Player p : players) {
            writeFriend(out, p);
            out.writeByte(0);
            out.writeShort((int) me.letters.stream().filter(l -> l.from == p && !l.read).count()); // unread letters
        }
    }

    /** Packet 20: the letters between the player and another newer than min (readTaskList). */
    static void thread(GameWorld world, GameWorld.Player me, int other, int min, DataOutputStream out) throws IOException {
        java.util.List<Letter> letters = new java.util.ArrayList<>();
        for (Letter l : me.letters) {
            if (l.id > min && (l.from.id == other || l.to.id == other)) {
                letters.add(l);
            }
        }
        out.writeByte(20);
        out.writeShort(0);
        out.writeByte(letters.size());
        for (Letter l : letters) {
            out.writeInt(l.id);
            out.writeInt(l.from.id);
            out.writeUTF(l.from.name);
            out.writeInt(l.to.id);
            out.writeUTF(l.text);
            boolean attached = !l.taken && (l.money[0] | l.money[1] | l.money[2]) != 0;
            out.writeBoolean(attached);
            if (attached) {
                for (int i = 0; i < 6; i++) {
                    out.writeInt(i < 3 ? l.money[i] : 0);
                }
                out.writeInt(0);
                out.writeShort(0);
            }
            out.writeLong(System.currentTimeMillis());
            out.writeShort(0);
        }
    }

    /** r=21: a letter ("receiver\ntitle\ntext", money attached in att) kept for both, and the receiver told. */
    static void send(GameWorld world, GameWorld.Player me, byte[] att, String msg) throws IOException {
        String[] parts = msg.split("\n", 3);
        GameWorld.Player to = world.findByName(parts[0]);
        if (to == null || parts.length < 3 || to.blacklist.contains(me.id)) {
            return;
        }
        Letter l = new Letter();
        l.id = nextLetter++;
        l.from = me;
        l.to = to;
        l.text = parts[2];
        java.nio.ByteBuffer money = java.nio.ByteBuffer.wrap(att);
        for (int i = 0; i < 3 && money.remaining() >= 4; i++) {
            l.money[i] = Math.min(money.getInt(), me.money[PURSES[i]]);
            me.money[PURSES[i]] -= Math.max(0, l.money[i]);
        }
        me.letters.add(l);
        to.letters.add(l);
        system(to, "xalter_newmail|" + me.id);
    }

    /** r=22: op 1 marks the other's letters up to id read; op 2 takes the money of letter id (corrections of attributes 15-17). */
    static void letter(GameWorld.Player me, int op, int id, int other, DataOutputStream out) throws IOException {
        java.util.List<Commands.Command> corrections = new java.util.ArrayList<>();
        for (Letter l : me.letters) {
            if (l.to == me && (op == 1 ? l.from.id == other && l.id <= id : l.id == id)) {
                l.read = true;
                if (op == 2 && !l.taken) {
                    l.taken = true;
                    for (int i = 0; i < 3; i++) {
                        me.money[PURSES[i]] += Math.max(0, l.money[i]);
                        if (l.money[i] > 0) {
                            corrections.add(Commands.of(12, me.id).set32(0, l.money[i]).set8(4, 15 + i));
                        }
                    }
                }
            }
        }
        out.writeByte(22);
        out.writeShort(0);
        out.writeInt(id);
        out.writeByte(op);
        Commands.write(out, corrections);
        out.writeShort(0); // no item
        out.writeShort(0); // no hero card
    }

    /** A player's value in a ranking: power (as the client measures it) or a kept score. */
    static int value(GameWorld.Player p, int type) {
        return type != 1 && type != 13 ? p.scores.getOrDefault(type, 0) : Rewards.power(p);
    }

    /** Packet 55 (rows as parseItemResponse reads them) or 28 (parseRecordList): the players, highest value first (55's
     * type 1, the arena tab: in the arena's order). */
    static void ranking(GameWorld world, int type, boolean top, DataOutputStream out) throws IOException {
        java.util.List<GameWorld.Player> players = new java.util.ArrayList<>(world.players.values());
        if (top && type == 1) { // the arena tab: the arena's own ranking
            players.sort(java.util.Comparator.comparingInt(p -> Contests.ranks(world).indexOf(p.id)));
        } else {
            players.sort((a, b) -> Integer.compare(value(b, type), value(a, type)));
        }
        out.writeByte(top ? 55 : 28);
        out.writeShort(0);
        out.writeShort(players.size());
        for (int i = 0; i < players.size(); i++) {
            GameWorld.Player p = players.get(i);
            if (top) {
                out.writeByte(0);
                out.writeInt(p.id);
                out.writeUTF(p.name);
                out.writeByte(p.gender);
                out.writeByte(p.heroType);
                out.writeShort(p.level);
                out.writeByte(type);
                out.writeInt(value(p, type));
                out.writeInt(0);
                out.writeInt(0);
            } else {
                out.writeInt(p.id);
                out.writeUTF(p.name);
                out.writeByte(p.heroType);
                out.writeByte(p.gender);
                out.writeInt(value(p, type));
                out.writeInt(i);
                out.writeInt(0);
            }
        }
    }

    /** A login-day reward as DailyReward.readFrom reads it: day, item (none), money1 (silver) and money3 (yuanbao), its text. */
    static void writeDailyReward(GameWorld world, DataOutputStream out, int day) throws IOException {
        String[] v = world.content.getProperty("login.reward." + day).split(",");
        out.writeByte(day);
        out.writeInt(0);
        out.writeUTF("");
        out.writeByte(0);
        out.writeInt(Integer.parseInt(v[1]));
        out.writeInt(Integer.parseInt(v[2]));
        out.writeUTF(v[0]);
    }

    /** Packet 109: the seven login-day rewards. */
    static void loginRewards(GameWorld world, DataOutputStream out) throws IOException {
        out.writeByte(109);
        out.writeShort(0);
        out.writeByte(7);
        for (int day = 1; day <= 7; day++) {
            writeDailyReward(world, out, day);
        }
    }

    /** Packet 110: a day's reward, granted once and only when the player has signed in that many days. */
    static void claimLoginReward(GameWorld world, GameWorld.Player p, int day, DataOutputStream out) throws IOException {
        if (day < 1 || day > 7 || day > p.loginDays || (p.claimedDays & 1 << day) != 0) {
            GameWorld.error(out, 110, "The reward of day " + day + " can't be taken");
            return;
        }
        String[] v = world.content.getProperty("login.reward." + day).split(",");
        p.claimedDays |= 1 << day;
        p.money[1] += Integer.parseInt(v[1]);
        p.money[0] += Integer.parseInt(v[2]);
        out.writeByte(110);
        out.writeShort(0);
        writeDailyReward(world, out, day);
        out.writeByte(0); // no items
    }

    /** Packet 41: a player's card (parseGuideData): the player, its battle's heroes and their power, no item. */
    static void card(GameWorld world, GameWorld.Player p, DataOutputStream out) throws IOException {
        if (p == null) {
            GameWorld.error(out, 41, "No such player");
            return;
        }
        out.writeByte(41);
        out.writeShort(0);
        out.writeInt(p.id);
        out.writeByte(p.heroType);
        out.writeByte(0);
        out.writeByte(0);
        out.writeUTF(p.name);
        out.writeByte(p.gender);
        out.writeUTF("");
        out.writeShort(p.level);
        out.writeInt(Rewards.ownPower(p)); // the player's own power: its heroes' follows (CardInfoView adds them up)
        java.util.List<GameWorld.Hero> team = Rewards.team(p);
        out.writeByte(team.size());
        for (GameWorld.Hero h : team) {
            out.writeInt(h.id);
            out.writeUTF(h.name);
            out.writeByte(0);
            out.writeUTF("");
            out.writeByte(0);
            out.writeInt(Rewards.heroPower(h));
        }
        out.writeInt(0);
    }

    /** A player as Hero.readFromStream reads one of a list. */
    static void writeFriend(DataOutputStream out, GameWorld.Player p) throws IOException {
        out.writeInt(p.id);
        out.writeInt(1);
        out.writeInt(0);
        out.writeInt(0);
        out.writeInt(1);
        out.writeByte(0);
        out.writeByte(p.heroType);
        for (int i = 0; i < 11; i++) { // attack base .. siege count
            out.writeInt(0);
        }
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeByte(0);
        out.writeBoolean(false);
        out.writeUTF("");
        out.writeBoolean(false);
        out.writeInt(0);
        out.writeUTF("");
        out.writeUTF("");
        out.writeUTF(p.name);
        out.writeByte(0);
        out.writeUTF("");
        out.writeShort(p.level);
        out.writeByte(0);
        out.writeInt(p.id);
        out.writeUTF("");
        out.writeByte(0);
    }

    /** A line or a command to the player, on each connection it has. */
    static void push(GameWorld.Player to, int fromId, String fromName, String text) throws IOException {
        for (StandInServer.Session s : StandInServer.sessions) {
            if (s.player == to) {
                push(s, fromId, fromName, text);
            }
        }
    }

    /** A type-3 packet of one entry: state, sender id (10: the system), sender name, the text in UTF-16. */
    static void push(StandInServer.Session s, int fromId, String fromName, String text) throws IOException {
        byte[] utf16 = text.getBytes(StandardCharsets.UTF_16BE);
        StandInServer.send(s, 3, GameWorld.bytes(out -> {
            out.writeByte(1);
            out.writeByte(0);
            out.writeInt(fromId);
            out.writeUTF(fromName);
            out.writeShort(utf16.length);
            out.write(utf16);
        }));
    }

    /** A system command to the player (sender 10, no name), as CommandHandler.handleCommand reads it. */
    static void system(GameWorld.Player to, String command) throws IOException {
        push(to, 10, "", command);
    }
}
