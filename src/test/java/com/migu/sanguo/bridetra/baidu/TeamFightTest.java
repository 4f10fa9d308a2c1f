package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.BattleUnit;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameGraphics;
import ralronia.guide.GameView;
import ralronia.guide.ItemData;
import ralronia.model.Stage;
import sanguo.server.Contests;
import sanguo.server.GameWorld;
import view.FormationView2;
import view.LotteryView;
import view.MainTroopScreen;
import view.MapView;
import view.MenuButtonPanel;
import view.TeamFormationView;
import view.UpgradePanel;

/**
 * Team fights: a member of another's team is rewarded when its leader wins (level 30 passed: its record, the level's
 * reward, which its client adds once, and the level as a command, which opens its town's level-30 entry) and leaves the
 * fought team as any team; the leader puts a hero in its team formation, a team made for a stage is joined by two players,
 * and its leader fights the stage with their heroes; each member is rewarded, the leader's lottery follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class TeamFightTest {

    @Test
    public void aTeamIsMadeJoinedAndFought() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "29");
        GameHost.server.world.content.setProperty("player.exp", "90"); // a fight's 20 pass the level's mark (100)
        GameHost.server.world.content.setProperty("level.30", "500,5,300,7");
        MenuButtonPanel town = GameHost.enterTown("leader", "Leader");
        // The level-30 entry stays hidden below level 30. It is checked again, shown, after the
        // member's level-up.
        assertEquals("the level-30 entry hidden", View.INVISIBLE, town.findViewById(800002).getVisibility());
        GameWorld.Player leader = GameHost.server.world.findByName("Leader");
        Peer caoCao = new Peer("CaoCao"); // first a member of CaoCao's team for the stage
        caoCao.send("r=119&op=0&mapid=1&iid=1");
        GameHost.waitFor("CaoCao's team", () -> !Contests.teams.isEmpty(), 60000);
        MainTroopScreen listed = teams(town);
        GameHost.waitFor("CaoCao's team listed", () -> GameHost.byListener(listed, "LeaveTeamListener") != null, 60000);
        GameHost.tap(GameHost.byListener(listed, "LeaveTeamListener")); // its join button
        TeamFormationView joined = GameHost.waitForPage(TeamFormationView.class, 60000);
        // members[1] is the first player to join. members[0], checked further down, is the team's
        // maker.
        GameHost.waitFor("joined", () -> Contests.teams.get(0).members[1] == leader, 60000);
        caoCao.send(String.format("r=12&d=%08X%02X%08X%02X%04X", caoCao.player.id, 50, 0, 5, 101)); // CaoCao fights the stage
        GameHost.waitFor("his battle", () -> caoCao.player.contest == 5, 60000);
        caoCao.send("r=33&bs=1&bid=" + caoCao.player.battleId);
        GameHost.waitFor("the member's level passed", () -> leader.level == 30, 60000);
        GameHost.waitFor("the level's panel, its reward added", () -> GameHost.find(MainActivity.mainLayout, v -> v instanceof UpgradePanel) != null, 60000);
        BattleUnit me = GameDataLoader.currentBattle;
        GameHost.waitFor("the level on the member's client", () -> me.level == 30, 60000);
        // Server and client values are joined into one string so that a mismatch shows all six at
        // once. The client's stat 15 mirrors money[1] and stat 17 mirrors money[0].
        assertEquals("the member's client: the stand-in's level, experience, purses, energy and drop",
                leader.level + " " + leader.exp + "/" + leader.maxExp + " " + leader.money[1] + " " + leader.money[0] + " " + leader.energy
                        + " " + leader.items.get(20001).count, me.level + " " + me.expBase + "/" + me.maxExp + " " + me.statByType((byte) 15)
                        + " " + me.statByType((byte) 17) + " " + me.energy + " " + me.equipBox.countId(20001));
        GameHost.tap(joined.findViewById(1000001)); // the team fought: left, as any team is, CaoCao told
        GameHost.tap(GameHost.find(MainActivity.mainLayout, v -> GameHost.clicks(v).equals("CancelTeamDialog")));
        // 1 + 2 + 1 + 4 bytes fill the 8 allocated. ISO-8859-1 maps each byte to one char, so the
        // string matches a packet held one char per byte.
        String left = new String(ByteBuffer.allocate(8).put((byte) 119).putShort((short) 0).put((byte) 2).putInt(leader.id).array(),
                StandardCharsets.ISO_8859_1);
        GameHost.waitFor("CaoCao told the member left", () -> caoCao.packets.contains(left), 60000);
        assertTrue("the fought team gone with its last member", Contests.teams.isEmpty());
        GameHost.tap(GameHost.waitForPage(MainTroopScreen.class, 60000).findViewById(1000001)); // back to the map
        GameHost.tap(GameHost.waitForPage(MapView.class, 60000).findViewById(800002)); // and the town
        GameHost.waitFor("the member's level-30 entry shown", () -> town.findViewById(800002).getVisibility() == View.VISIBLE, 60000);
        GameHost.tap(teams(town).findViewById(800000));
        FormationView2 formation = GameHost.waitForPage(FormationView2.class, 60000);
        GameHost.tap(GameHost.find(formation, v -> GameHost.clicks(v).equals("HeroSlotClickListener") && GameHost.shows(v, "Zhang Fei")));
        GameHost.tap(GameHost.byListener(formation.findViewById(800001), "FormationSlotClickListener")); // into the front slot
        // slots[9] holds the hero id in the team formation's front slot, the same slot CaoCao's
        // formation fills below.
        GameHost.waitFor("the leader's hero in its team formation", () -> leader.heroes.containsKey(leader.slots[9]), 60000);
        GameHost.tap(formation.findViewById(1000001));
        MainTroopScreen troops = GameHost.waitForPage(MainTroopScreen.class, 60000);
        GameHost.waitFor("the teams listed", () -> GameHost.byListener(troops, "NewTeamButtonListener") != null, 60000);
        GameHost.tap(GameHost.byListener(troops, "NewTeamButtonListener"));
        TeamFormationView page = GameHost.waitForPage(TeamFormationView.class, 60000);
        GameHost.waitFor("the team made", () -> !Contests.teams.isEmpty(), 60000);
        Contests.Team team = Contests.teams.get(0);
        assertEquals(leader, team.members[0]);

        GameWorld.Hero hero = caoCao.player.heroes.values().iterator().next(); // CaoCao's team formation: the hero in front
        caoCao.send(String.format("r=15&d=%08X%02X%02X%02X00%08X", caoCao.player.id, 23, 3, 0, hero.id));
        GameHost.waitFor("CaoCao's formation", () -> caoCao.player.slots[9] == hero.id, 60000);
        caoCao.send("r=119&op=1&id=" + team.id);
        // member1 is the first player to join after the leader, and member2 the next.
        GameHost.waitFor("CaoCao joined on the client", () -> page.team.member1 != null, 60000);
        assertEquals("CaoCao", page.team.member1.name);
        assertEquals("with his hero in front", hero.name, page.team.member1.slot1Name);
        Peer sunQuan = new Peer("SunQuan");
        sunQuan.send("r=119&op=1&id=" + team.id);
        GameHost.waitFor("SunQuan joined on the client", () -> page.team.member2 != null, 60000);
        int silver = caoCao.player.money[1], exp = caoCao.player.exp;
        GameHost.tap(GameHost.byListener(page, "TeamFightClickListener"));
        // A member's hero fights as a unit whose parent carries the member's player id in heroId.
        GameHost.waitFor("CaoCao's hero in the fight", () -> GameView.battle != null && java.util.Arrays.stream(GameView.battle.slots)
                .anyMatch(u -> u != null && u.heroId == hero.id && u.parent != null && u.parent.heroId == caoCao.player.id), 60000);
        GameHost.waitFor("the team fought", () -> team.fought, 60000);
        assertTrue("and won", team.won);
        // the stage's reward (battle.101 of the content): 100 silver, 20 experience
        assertEquals("CaoCao rewarded", silver + 100, caoCao.player.money[1]);
        assertEquals("with the experience", exp + 20, caoCao.player.exp);
        // 90 + 20 = 110 passes the mark of 100 and leaves 10 after the level-up. The team fight's
        // 20 then make 30.
        assertEquals("as the leader", 10 + 20, leader.exp);
        // SunQuan's reward arrives with the answer to a sync, so an empty request is sent first.
        sunQuan.send("r=12&d="); // SunQuan's client syncs: his reward follows the answer
        GameHost.waitFor("SunQuan's bag told", () -> sunQuan.packets.stream().anyMatch(b -> b.charAt(0) == 13 && b.contains("Energy Pill")), 60000);
        String told = sunQuan.packets.stream().filter(b -> b.charAt(0) == 13 && b.contains("Energy Pill")).findFirst().get();
        ItemData pills = new ItemData(); // the stage's drop (20001:1) on SunQuan's side, as his client reads the bag's item
        // ISO-8859-1 keeps char and byte indexes equal, so the item is read from 8 bytes before
        // its name. ByteArrayInputStream cuts a length past the end to the buffer's size.
        pills.readFrom(new DataInputStream(new ByteArrayInputStream(told.getBytes(StandardCharsets.ISO_8859_1), told.indexOf("Energy Pill") - 8, told.length())));
        assertEquals(3, sunQuan.player.items.get(20001).count);
        assertEquals(3, pills.quantity);
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 60000));
        // The leader's client gets its experience after the lottery, so it is polled.
        GameHost.waitFor("the leader's experience on the client", () -> GameDataLoader.currentBattle.expBase >= 20, 60000);
    }

    /** The town's building 3, its map's first stage (once the map takes taps): the stage's teams. */
    private static MainTroopScreen teams(MenuButtonPanel town) throws Exception {
        GameHost.tapBuilding(town, 3);
        MapView map = GameHost.waitForPage(MapView.class, 60000);
        Stage stage = map.currentMap.findEntry(1);
        long shown = System.currentTimeMillis();
        // The map ignores taps until a little over 1.1 s after it is shown.
        GameHost.waitFor("the map takes taps", () -> System.currentTimeMillis() - shown > 1100, 60000);
        Peer.draw();
        // Stage positions are in thousandths of the screen. For example, an xPercent of 500 on an
        // 800-pixel width taps at x = 400.
        map.onCustomEvent(stage.xPercent * GameGraphics.screenWidth / 1000f, stage.yPercent * GameGraphics.screenHeight / 1000f, (byte) 3);
        return GameHost.waitForPage(MainTroopScreen.class, 60000);
    }
}
