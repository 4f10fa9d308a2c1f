// Stand-in for the game server's item jobs (part of the stand-in server): equipment upgrade (r=111,
// r=122, type-16 commands; stars r=112, type-22), gem inlay (r=46, type-17), gem compose (r=113, type-15 op 7),
// the gem board (r=38 type 3, the sweep r=49), shops (r=80, type-15 op 1), the stock market (r=25, type-27) and
// the precious chest (r=124), answered from the content table and applied to the player's bag by the same rules as
// GameCommand.execute on the client.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Properties;

final class Items {
    private Items() {
    }

    static void register() {
        StandInServer.handlers.put("111", (world, request, session, out) -> {
            int id = equipmentId(session.player, request.get("pos"));
            out.writeByte(111);
            out.writeShort(0);
            out.writeInt(id);
            out.writeInt(0);
            java.util.List<String> levels = new java.util.ArrayList<>();
            for (int level = 2; world.content.getProperty("upgrade." + id + "." + level) != null; level++) {
                levels.add(level + "," + world.content.getProperty("upgrade." + id + "." + level));
            }
            java.util.List<Integer> materials = new java.util.ArrayList<>();
            levels.forEach(line -> materials.add(ints(line)[3]));
            tellItems(world, session, materials);
            out.writeByte(levels.size());
            for (String line : levels) {
                writeUpgrade(out, world, id, ints(line));
            }
        });
        StandInServer.handlers.put("122", (world, request, session, out) -> {
            GameWorld.Item item = session.player.items.get(Integer.parseInt(request.getOrDefault("itemid", "0")));
            int[] step = item == null ? null : oneStep(world, session.player, item);
            if (step == null) {
                GameWorld.error(out, 122, "No upgrade within reach");
                return;
            }
            out.writeByte(122);
            out.writeShort(0);
            writeUpgrade(out, world, item.id, step);
        });
        StandInServer.handlers.put("46", (world, request, session, out) -> {
            GameWorld.Item item = at(session.player, Integer.parseInt(request.getOrDefault("pos", "-1")));
            out.writeByte(46);
            out.writeShort(0);
            out.writeShort(item == null ? 0 : item.gems.size());
            if (item != null) {
                for (GameWorld.Item gem : item.gems.values()) {
                    GameWorld.writeItem(out, gem, 0);
                }
            }
        });
        StandInServer.handlers.put("113", (world, request, session, out) -> {
            int id = Integer.parseInt(request.getOrDefault("itemid", "0"));
            java.util.List<GameWorld.Item> chain = new java.util.ArrayList<>();
            for (int next = composed(world.content, id); next > 0; next = composed(world.content, next)) {
                chain.add(gem(world.content, next, 1));
            }
            out.writeByte(113);
            out.writeShort(0);
            out.writeInt(id);
            out.writeByte(0); // nothing to forget
            out.writeShort(chain.size());
            for (GameWorld.Item gem : chain) {
                GameWorld.writeItem(out, gem, 0);
            }
        });
        shopRule(7, (world, player, c, corrections) -> { // gem compose: three of a gem make the next, one or all
            int id = c.i16(3) << 16 | c.i16(5) & 0xffff;
            GameWorld.Item gem = player.items.get(id);
            int next = composed(world.content, id);
            if (gem == null || gem.count < 3 || next <= 0) {
                return "Not enough gems to compose";
            }
            int made = c.u8(1) == 0 ? 1 : gem.count / 3;
            take(player, id, made * 3);
            give(world, player, gem(world.content, next, made));
            return null;
        });
        StandInServer.Handler seeds = StandInServer.handlers.get("38"); // the other types of r=38 go where they went
        StandInServer.handlers.put("38", (world, request, session, out) -> { // a gem board game's end: replayed
            if ("3".equals(request.get("type"))) {
                int score = replay(Long.parseLong(request.getOrDefault("seed", "0")), request.get("d"));
                if (Contests.today(session.player, 11) >= 2) { // past the day's two: the score its device added taken back
                    Social.push(session, 10, "", "xalterplayer|" + session.player.id + "|114|" + -score);
                    Social.push(session, 10, "", "xalert|No more games today");
                    Social.push(session, 10, "", "xfullupdate");
                } else {
                    session.player.score += score;
                    session.player.daily.put(11, Contests.today(session.player, 11) + 1); // the day's games and sweeps
                }
            } else if (seeds != null) {
                seeds.answer(world, request, session, out);
            }
        });
        StandInServer.handlers.put("49", (world, request, session, out) -> { // the gem board's sweep
            GameWorld.Player p = session.player;
            int played = Contests.today(p, 11);
            if (p.vipLevel < 4 || played >= 2) {
                GameWorld.error(out, 49, p.vipLevel < 4 ? "The sweep needs VIP 4" : "No sweeps left today");
                return;
            }
            int gain = ints(world.content.getProperty("gemboard.sweep"))[0];
            p.daily.put(11, played + 1);
            p.score += gain;
            out.writeByte(49);
            out.writeShort(0);
            out.writeInt(gain);
        });
        // "buy twice" (BuyDiamondClickListener): the day's two games again (counter 11 reset) for 50 silver and 10 more
        // a buy before it (counter 20), as many buys a day as table 19 gives the VIP level (getMappedValue(20))
        Commands.rules.put(24, (world, player, c, corrections) -> {
            int bought = Contests.today(player, 20);
            int price = 50 + 10 * bought;
            if (c.i16(4) != 11 || Contests.today(player, 11) == 0) {
                return "Nothing to buy again";
            }
            if (bought >= Town.byVip(world, 19, player)) {
                return "No more buys today";
            }
            if (player.money[1] < price) {
                return "Not enough silver";
            }
            player.money[1] -= price;
            player.daily.put(20, bought + 1);
            player.daily.put(11, 0);
            return null;
        });
        StandInServer.handlers.put("80", (world, request, session, out) -> { // a shop's goods and their prices
            int shop = Integer.parseInt(request.getOrDefault("shop", "1"));
            out.writeByte(80);
            out.writeInt(shop);
            java.util.List<String[]> goods = goods(world.content, shop);
            out.writeShort(goods.size());
            out.writeShort(goods.size());
            for (String[] v : goods) {
                GameWorld.writeItem(out, ware(world.content, v, 1), 0);
                for (int i = 5; i < 10; i++) { // money1, money2, money3, bonus 1, bonus 2
                    out.writeInt(Integer.parseInt(v[i].trim()));
                }
                out.writeUTF(v.length > 10 ? v[10] : "");
            }
        });
        shopRule(1, (world, player, c, corrections) -> { // buying: the goods at the position of the shop
            java.util.List<String[]> goods = goods(world.content, c.i16(3));
            int quantity = c.u8(1);
            int pos = c.i16(5);
            if (pos < 0 || pos >= goods.size() || quantity <= 0) {
                return "No such goods";
            }
            String[] v = goods.get(pos);
            int[] cost = new int[5];
            for (int i = 0; i < 5; i++) {
                cost[i] = Integer.parseInt(v[5 + i].trim()) * quantity;
            }
            GameWorld.Item token = player.items.get(20055);
            int bonus2 = c.i16(3) == 1001 ? (token == null ? 0 : token.count) : player.score;
            if (player.money[1] < cost[0] || player.money[2] < cost[1] || player.money[0] < cost[2]
                    || player.focusPoints < cost[3] || bonus2 < cost[4]) {
                return "Not enough money";
            }
            player.money[1] -= cost[0];
            player.money[2] -= cost[1];
            player.money[0] -= cost[2];
            player.focusPoints -= cost[3];
            if (c.i16(3) == 1001) {
                take(player, 20055, cost[4]);
            } else {
                player.score -= cost[4];
            }
            give(world, player, ware(world.content, v, quantity));
            return null;
        });
        StandInServer.handlers.put("25", (world, request, session, out) -> { // a stock: prices and shares held
            int tid = Integer.parseInt(request.getOrDefault("tid", "1"));
            java.util.List<Integer> prices = prices(world, tid);
            if (prices == null) {
                GameWorld.error(out, 25, "No such stock");
                return;
            }
            out.writeByte(25);
            out.writeShort(0);
            out.writeInt(tid);
            out.writeInt(prices.size() > 1 ? prices.get(prices.size() - 2) : prices.get(0));
            out.writeInt(prices.get(prices.size() - 1));
            out.writeUTF(prices.toString().replaceAll("[\\[\\] ]", ""));
            out.writeInt(session.player.shares.getOrDefault(tid, 0));
            out.writeInt(0);
        });
        // stock: 0 buys, 1 sells the count of shares at the price, which the deal moves by a tenth of the count
        Commands.rules.put(27, (world, player, c, corrections) -> {
            int count = c.i32(0);
            int tid = c.u8(5);
            java.util.List<Integer> prices = prices(world, tid);
            int held = player.shares.getOrDefault(tid, 0);
            if (prices == null || count <= 0) {
                return "No such stock";
            }
            int price = prices.get(prices.size() - 1);
            int sign = c.u8(4) == 0 ? 1 : -1;
            if (sign > 0 && player.money[0] < price * count || sign < 0 && held < count) {
                return sign > 0 ? "Not enough yuanbao" : "Not so many shares";
            }
            player.money[0] -= sign * price * count;
            player.shares.put(tid, held + sign * count);
            prices.add(Math.max(1, price + sign * Math.max(1, count / 10)));
            corrections.add(Commands.of(12, player.id).set32(0, -sign * price * count).set8(4, 17).set16(5, 1));
            return null;
        });
        StandInServer.handlers.put("124", (world, request, session, out) -> { // the precious chest opened by its key
            GameWorld.Player p = session.player;
            GameWorld.Item chest = p.items.get(20056);
            GameWorld.Item key = p.items.get(20057);
            if (chest == null || key == null) {
                GameWorld.error(out, 124, chest == null ? "No chest" : "No key");
                return;
            }
            java.util.List<GameWorld.Item> loot = draw(world, Integer.parseInt(world.content.getProperty("chest.draws", "1")));
            java.util.List<Commands.Command> commands = new java.util.ArrayList<>();
            take(p, 20056, 1);
            take(p, 20057, 1);
            commands.add(Commands.of(14, p.id).set32(0, 20056).set8(4, 1).set8(5, -1));
            commands.add(Commands.of(14, p.id).set32(0, 20057).set8(4, 1).set8(5, -1));
            out.writeByte(124);
            out.writeShort(0);
            out.writeByte(loot.size());
            for (GameWorld.Item it : loot) {
                GameWorld.writeItem(out, it, 0);
                give(world, p, it);
                commands.add(Commands.of(14, p.id).set32(0, it.id).set8(4, 3).set16(5, it.count));
            }
            out.writeByte(0); // no hero cards in the loot table
            out.writeByte(commands.size());
            for (Commands.Command c : commands) {
                out.writeByte(c.type);
                out.writeInt(c.modelId);
                out.write(c.data);
            }
        });
        StandInServer.handlers.put("112", (world, request, session, out) -> { // a page of the star rules, and the seed
            int page = Integer.parseInt(request.getOrDefault("grade", "1"));
            int seed = chance.nextInt(Integer.MAX_VALUE);
            java.util.Random draws = new java.util.Random();
            draws.setSeed(seed);
            starDraws.put(session.player.id, draws);
            java.util.List<int[]> rules = new java.util.ArrayList<>();
            for (int level = 1; level <= 20; level++) {
                int[] rule = star(world, (page - 1) * 20 + level);
                if (rule != null) {
                    rules.add(rule);
                }
            }
            out.writeByte(112);
            out.writeShort(0);
            out.writeInt(seed);
            out.writeInt(page);
            out.writeInt(0);
            out.writeByte(rules.size());
            for (int[] r : rules) {
                out.writeShort(r[1]);
                out.writeByte((r[0] - 1) % 20 + 1);
                out.writeByte(r[2]);
                out.writeShort(r[3]);
                out.writeInt(r[4]);
                out.writeUTF("+" + r[3] + "%");
                out.writeByte(r[5]);
                out.writeInt(r[6]);
                out.writeInt(r[7]);
            }
        });
        // the star upgrade: its two draws (success, and a failure's fall) from the seed of packet 112, as the client drew
        Commands.rules.put(22, (world, player, c, corrections) -> {
            GameWorld.Item item = c.u8(0) == 0 && c.u8(2) == 0 ? at(player, c.data[1]) : null;
            java.util.Random draws = starDraws.get(player.id);
            int[] next = item == null ? null : star(world, item.star + 2);
            if (next == null || draws == null) {
                return c.u8(0) == 0 ? "No star upgrade" : null;
            }
            GameWorld.Item material = player.items.get(next[4]);
            if (next[5] > 0 && (material == null || material.count < next[5]) || player.money[0] < next[7]) {
                return "Not enough materials";
            }
            int success = Math.abs(draws.nextInt()) % 100 < next[2] ? 1 : 0;
            int falls = Math.abs(draws.nextInt()) % 100 < 100 - next[2] ? 1 : 0;
            if (success != c.u8(4) || falls != c.u8(5)) {
                return "The draws don't match the seed";
            }
            take(player, next[4], next[5]);
            player.money[0] -= next[7];
            if (success == 1) {
                item.star++;
            } else if (falls == 1 && (item.star + 1) % 20 != 0 && star(world, item.star) != null) {
                item.star--;
            }
            return null;
        });
        // the level upgrade: 0 with materials, 1 with silver, 3 in one step to the level packet 122 offers
        Commands.rules.put(16, (world, player, c, corrections) -> {
            GameWorld.Item item = c.u8(2) == 0 ? at(player, c.data[1]) : null;
            if (item == null) {
                return "No such equipment";
            }
            int[] next = c.u8(0) == 3 ? oneStep(world, player, item) : upgrade(world, item.id, item.level + 2);
            if (next == null || next[0] > player.level) {
                return "No upgrade within reach";
            }
            GameWorld.Item material = player.items.get(next[3]);
            if (c.u8(0) == 1) {
                int done = Contests.today(player, 2);
                if (player.money[1] < next[5]) {
                    return "Not enough silver";
                }
                if (done >= Town.byVip(world, 7, player)) { // the day's silver upgrades (counter 2, table 7)
                    return "No more silver upgrades today";
                }
                player.money[1] -= next[5];
                player.daily.put(2, done + 1);
            } else {
                if (next[4] > 0 && (material == null || material.count < next[4]) || player.money[0] < next[6]) {
                    return "Not enough materials";
                }
                take(player, next[3], next[4]);
                player.money[0] -= next[6];
            }
            item.level = next[0] - 1;
            item.power[0] = next[1];
            item.power[1] = next[2];
            return null;
        });
        // gems: 0 inlays the bag's gem in a socket, 3 takes a socket's gem back to the bag
        Commands.rules.put(17, (world, player, c, corrections) -> {
            GameWorld.Item item = c.data[2] < 0 ? at(player, c.data[1]) : null;
            int socket = c.data[3];
            int gemId = c.i16(4);
            if (item == null || socket < 0 || socket >= item.sockets) {
                return "No such socket";
            }
            if (c.u8(0) == 0) {
                GameWorld.Item gem = player.items.get(gemId);
                if (gem == null || gem.count <= 0 || gem.attr[0] != 95 || item.gems.containsKey(socket)) {
                    return "The gem can't go in";
                }
                take(player, gemId, 1);
                item.gems.put(socket, gem(world.content, gemId, 1));
            } else if (c.u8(0) == 3) {
                if (item.gems.get(socket) == null || item.gems.get(socket).id != gemId) {
                    return "No such gem in the socket";
                }
                give(world, player, item.gems.remove(socket));
            }
            return null;
        });
    }

    /** The rule of a type-15 command (shop, compose...) by its op; other ops go to the rule there was before. */
    static void shopRule(int op, Commands.Rule rule) {
        Commands.Rule before = Commands.rules.get(15);
        Commands.rules.put(15, (world, player, c, corrections) -> c.u8(0) == op ? rule.apply(world, player, c, corrections)
                : before != null ? before.apply(world, player, c, corrections) : "Command 15 op " + c.u8(0) + " is not served");
    }

    /** A stock's prices, from the content table (stock.<tid>=history of prices) the first time. */
    static java.util.List<Integer> prices(GameWorld world, int tid) {
        String line = world.content.getProperty("stock." + tid);
        if (line != null && !world.stocks.containsKey(tid)) {
            java.util.List<Integer> prices = new java.util.ArrayList<>();
            for (int price : ints(line)) {
                prices.add(price);
            }
            world.stocks.put(tid, prices);
        }
        return world.stocks.get(tid);
    }

    static final java.util.Random chance = new java.util.Random();
    /** Each player's draws for the star upgrade, seeded as packet 112 told the client. */
    static final java.util.Map<Integer, java.util.Random> starDraws = new java.util.HashMap<>();

    /** The rule to the star index (star.<index>=grade,rate,percent,material,count,money1,yuanbao), with the index first. */
    static int[] star(GameWorld world, int index) {
        String line = world.content.getProperty("star." + index);
        return line == null ? null : ints(index + "," + line);
    }

    /** Draws from the chest's loot table (chest.loot=id,name,type,count,weight;...) by weight, a different entry each. */
    static java.util.List<GameWorld.Item> draw(GameWorld world, int draws) {
        java.util.List<String[]> table = new java.util.ArrayList<>();
        for (String entry : world.content.getProperty("chest.loot").split(";")) {
            table.add(entry.split(","));
        }
        java.util.List<GameWorld.Item> loot = new java.util.ArrayList<>();
        for (int n = 0; n < draws && !table.isEmpty(); n++) {
            int total = 0;
            for (String[] v : table) {
                total += Integer.parseInt(v[4].trim());
            }
            int pick = chance.nextInt(total);
            for (String[] v : table) {
                pick -= Integer.parseInt(v[4].trim());
                if (pick < 0) {
                    table.remove(v);
                    loot.add(ware(world.content, v, Integer.parseInt(v[3].trim())));
                    break;
                }
            }
        }
        return loot;
    }

    /** A gem board game's score: the board the seed deals, each tapped group (row << 16 | column) taken for 5 n^2,
     *  the gems above falling into the gaps and emptied columns closing up to the left. */
    static int replay(long seed, String taps) {
        java.util.Random random = new java.util.Random();
        random.setSeed(seed);
        int[][] grid = new int[10][10];
        for (int i = 0; i < 10; i++) {
            for (int j = 0; j < 10; j++) {
                grid[i][j] = Math.abs(random.nextInt()) % 5 + 1;
            }
        }
        int score = 0;
        for (String tap : taps == null || taps.equals("null") ? new String[0] : taps.split(",")) {
            int row = Integer.parseInt(tap.trim()) >> 16;
            int column = Integer.parseInt(tap.trim()) & 0xffff;
            java.util.List<int[]> group = new java.util.ArrayList<>();
            int colour = grid[row][column];
            if (colour > 0) {
                group.add(new int[] {row, column});
                grid[row][column] = 0;
            }
            for (int n = 0; n < group.size(); n++) {
                int[][] next = {{group.get(n)[0] - 1, group.get(n)[1]}, {group.get(n)[0] + 1, group.get(n)[1]},
                        {group.get(n)[0], group.get(n)[1] - 1}, {group.get(n)[0], group.get(n)[1] + 1}};
                for (int[] cell : next) {
                    if (cell[0] >= 0 && cell[0] < 10 && cell[1] >= 0 && cell[1] < 10 && grid[cell[0]][cell[1]] == colour) {
                        grid[cell[0]][cell[1]] = 0;
                        group.add(cell);
                    }
                }
            }
            if (group.size() < 2) {
                return score; // not a move the board allows: the game ends there
            }
            score += 5 * group.size() * group.size();
            int[][] settled = new int[10][10];
            int to = 0;
            for (int c = 0; c < 10; c++) {
                int r = 9;
                for (int from = 9; from >= 0; from--) {
                    if (grid[from][c] > 0) {
                        settled[r--][to] = grid[from][c];
                    }
                }
                to += r < 9 ? 1 : 0;
            }
            grid = settled;
        }
        return score;
    }

    /** A shop's goods: shop.<shop>.<n>=id,name,type,price,unused,money1,money2,money3,bonus 1,bonus 2[,tag]. */
    static java.util.List<String[]> goods(Properties content, int shop) {
        java.util.List<String[]> goods = new java.util.ArrayList<>();
        for (int n = 0; content.getProperty("shop." + shop + "." + n) != null; n++) {
            goods.add(content.getProperty("shop." + shop + "." + n).split(","));
        }
        return goods;
    }

    /** The goods as an item of the bag. */
    static GameWorld.Item ware(Properties content, String[] v, int count) {
        GameWorld.Item it = new GameWorld.Item();
        it.id = Integer.parseInt(v[0].trim());
        it.name = v[1];
        it.type = Integer.parseInt(v[2].trim());
        it.price = Integer.parseInt(v[3].trim());
        it.count = count;
        gem(content, it);
        return it;
    }

    /** The gem three of the gem compose into, 0 for none. */
    static int composed(Properties content, int id) {
        String line = content.getProperty("gem." + id);
        return line == null ? 0 : Integer.parseInt(line.split(",")[3].trim());
    }

    static int[] ints(String line) {
        String[] parts = line.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    /** An equipment's upgrade to the level: level, power 1, power 2, material, count, money1, yuanbao. */
    static int[] upgrade(GameWorld world, int id, int level) {
        String line = world.content.getProperty("upgrade." + id + "." + level);
        return line == null ? null : ints(level + "," + line);
    }

    /** The highest level the materials, the yuanbao and the player's level reach, with the summed costs. */
    static int[] oneStep(GameWorld world, GameWorld.Player player, GameWorld.Item item) {
        int[] total = null;
        for (int level = item.level + 2; ; level++) {
            int[] next = upgrade(world, item.id, level);
            GameWorld.Item material = next == null ? null : player.items.get(next[3]);
            int count = (total == null ? 0 : total[4]) + (next == null ? 0 : next[4]);
            if (next == null || next[0] > player.level || count > 0 && (material == null || material.count < count)
                    || player.money[0] < (total == null ? 0 : total[6]) + next[6]) {
                return total;
            }
            if (total != null) {
                next[4] = count;
                next[5] += total[5];
                next[6] += total[6];
            }
            total = next;
        }
    }

    /** Packet 24 (parseInitResponse), before packet 111 (the levels' materials) or 117 (the achievements' items): the
     *  records of the items, held or not, for the client's item cache, which names them (getItemName); no cards, commands or records. */
    static void tellItems(GameWorld world, StandInServer.Session session, java.util.List<Integer> ids) throws IOException {
        java.util.Map<Integer, GameWorld.Item> items = new java.util.LinkedHashMap<>();
        for (int id : ids) {
            if (id > 0) {
                items.put(id, GameWorld.item(world.content, id, 0));
            }
        }
        StandInServer.send(session, 0, GameWorld.bytes(out -> {
            out.writeByte(24);
            out.writeShort(0);
            out.writeByte(items.size());
            for (GameWorld.Item it : items.values()) {
                GameWorld.writeItem(out, it, 0);
            }
            out.write(new byte[3]);
        }));
    }

    /** An ItemUpgrade record. */
    static void writeUpgrade(DataOutputStream out, GameWorld world, int id, int[] u) throws IOException {
        out.writeInt(id);
        out.writeShort(u[0]);
        out.writeShort(u[1]);
        out.writeShort(u[2]);
        out.writeInt(u[3]);
        out.writeUTF("+" + u[1]);
        out.writeShort(u[4]);
        out.writeInt(u[5]);
        out.writeInt(u[6]);
    }

    /** The item worn in the slot. */
    static GameWorld.Item at(GameWorld.Player player, int slot) {
        for (GameWorld.Item it : player.items.values()) {
            if (it.slot == slot && slot >= 0) {
                return it;
            }
        }
        return null;
    }

    static int equipmentId(GameWorld.Player player, String pos) {
        GameWorld.Item it = at(player, Integer.parseInt(pos == null ? "-1" : pos));
        return it == null ? 0 : it.id;
    }

    /** Takes the count of the item from the bag; a stack used up leaves it. */
    static void take(GameWorld.Player player, int id, int count) {
        GameWorld.Item it = player.items.get(id);
        if (it != null && count > 0) {
            it.count -= count;
            if (it.count <= 0) {
                player.items.remove(id);
            }
        }
    }

    /** Adds the item to the bag, on its stack if there is one. */
    static void give(GameWorld world, GameWorld.Player player, GameWorld.Item item) {
        GameWorld.Item stack = player.items.get(item.id);
        player.bagEnd++; // the client may add it at its bag's end (ItemBag.addOrStack)
        if (stack != null) {
            stack.count += item.count;
        } else {
            player.items.put(item.id, item);
        }
    }

    /** An equipment of the content table (equip.<slot>=id,name,type,sockets). */
    static GameWorld.Item equipment(Properties content, int slot, String[] v) {
        GameWorld.Item it = new GameWorld.Item();
        it.id = Integer.parseInt(v[0].trim());
        it.name = v[1];
        it.type = Integer.parseInt(v[2].trim());
        it.sockets = Integer.parseInt(v[3].trim());
        it.count = 1;
        it.slot = slot;
        return it;
    }

    /** A gem's attributes from the content table (gem.<id>=name,attribute type,value,composes into). */
    static void gem(Properties content, GameWorld.Item it) {
        String line = content.getProperty("gem." + it.id);
        if (line != null) {
            String[] v = line.split(",");
            it.attr[0] = 95;
            it.attr[2] = Integer.parseInt(v[1].trim());
            it.attr[3] = Integer.parseInt(v[2].trim());
        }
    }

    static GameWorld.Item gem(Properties content, int id, int count) {
        GameWorld.Item it = new GameWorld.Item();
        it.id = id;
        it.name = content.getProperty("gem." + id, "?").split(",")[0];
        it.type = 54;
        it.count = count;
        gem(content, it);
        return it;
    }

    /** The rest of an equipment's record (ItemData.readFrom, category 1); false for other items. */
    static boolean writeEquipment(DataOutputStream out, GameWorld.Item it) throws IOException {
        if (it.type < 21 || it.type > 25) {
            return false;
        }
        out.writeByte(it.attr[0]);
        out.writeShort(it.attr[1]);
        out.writeByte(it.attr[2]);
        out.writeShort(it.attr[3]);
        out.writeInt(0); // icon
        out.writeInt(0); // wing icon
        for (int i = 0; i < 7; i++) { // attack .. dodge bases
            out.writeShort(0);
        }
        out.writeByte(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeShort(100); // durability
        out.writeShort(100);
        out.writeByte(0);
        out.writeShort(it.level); // level - 1
        out.writeShort(it.power[0]);
        out.writeShort(it.power[1]);
        out.writeShort(it.star); // star - 1
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeShort(0);
        out.writeByte(it.sockets);
        out.writeShort(0);
        out.writeShort(0);
        out.writeByte(0);
        out.writeByte(it.gems.size());
        for (java.util.Map.Entry<Integer, GameWorld.Item> socket : it.gems.entrySet()) {
            GameWorld.Item gem = socket.getValue();
            out.writeByte(socket.getKey());
            out.writeInt(gem.id);
            out.writeUTF(gem.name);
            out.writeInt(0);
            out.writeByte(gem.attr[2]);
            out.writeShort(gem.attr[3]);
        }
        return true;
    }
}
