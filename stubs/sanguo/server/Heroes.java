// The heroes' part of the stand-in server (issue 16): hero templates (r=90), the upgrade chat command
// xhero_upgrade, skill levels (r=79, r=121), hiring (r=39, r=42, r=50, r=28), firing (type 13), formation
// (type 23) and matrix (type 12 attr 106, r=114), each by the same rule as the client's.
package sanguo.server;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

final class Heroes {
    private Heroes() {
    }

    static void register() {
        StandInServer.handlers.put("90", Heroes::template);
        StandInServer.handlers.put("1", Heroes::chat);
    }

    /** The content's optional hero fields: template, grade, experience and the next grade's. */
    static void fill(GameWorld.Hero h, String[] v) {
        if (v.length > 8) {
            h.template = Integer.parseInt(v[5].trim());
            h.grade = Integer.parseInt(v[6].trim());
            h.exp = Integer.parseInt(v[7].trim());
            h.maxExp = Integer.parseInt(v[8].trim());
        }
    }

    /** The hero's card in the bag: an item of the hero's own id. */
    static GameWorld.Item card(GameWorld.Hero h) {
        GameWorld.Item it = new GameWorld.Item();
        it.id = h.id;
        it.name = h.name;
        it.type = 59;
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

    /** Chat commands (r=1, msg: hex of UTF-16): the heroes' own, applied to the stand-in's state. */
    private static void chat(GameWorld world, Map<String, String> request, StandInServer.Session session,
            DataOutputStream out) throws IOException {
        String msg = new String(StandInServer.hexBytes(request.getOrDefault("msg", "")), "UTF-16BE").trim();
        String[] words = msg.replace("\0", "").split(" ");
        if (words[0].equals("xhero_upgrade") && words.length > 2 && session.player != null) {
            upgrade(session.player, Integer.parseInt(words[1]),
                    new String(StandInServer.hexBytes(words[2]), "UTF-8").split(","));
        }
    }

    /** The client's upgrade rule (HeroUpgradeView.performHeroUpgrade): the eaten heroes' experience by grade. */
    static void upgrade(GameWorld.Player p, int heroId, String[] eaten) {
        GameWorld.Hero main = p.heroes.get(heroId);
        int gain = 0;
        for (String id : eaten) {
            GameWorld.Hero food = id.isEmpty() ? null : p.heroes.get(Integer.parseInt(id));
            if (food == null || food == main) {
                continue;
            }
            gain += new int[] {20, 30, 50, 100, 300}[Math.min(food.grade, 4)];
            p.heroes.remove(food.id);
            p.items.remove(food.id);
        }
        if (main == null) {
            return;
        }
        if (main.grade >= 4 || main.exp + gain < main.maxExp) {
            main.exp += gain;
        } else {
            main.exp += gain - main.maxExp;
            main.grade++;
        }
    }
}
