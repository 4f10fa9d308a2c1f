package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
import view.TeamFormationView;

/**
 * Team fights: the leader puts a hero in its team formation, a team made for a stage is joined by two players, and
 * its leader fights the stage with their heroes; each member is rewarded, the leader's lottery follows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class TeamFightTest {

    @Test
    public void aTeamIsMadeJoinedAndFought() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "22");
        GameHost.tapBuilding(GameHost.enterTown("leader", "Leader"), 3);
        MapView map = GameHost.waitForPage(MapView.class, 10000);
        Stage stage = map.currentMap.findEntry(1);
        long shown = System.currentTimeMillis();
        GameHost.waitFor("the map takes taps", () -> System.currentTimeMillis() - shown > 1100, 5000);
        Peer.draw();
        map.onCustomEvent(stage.xPercent * GameGraphics.screenWidth / 1000f, stage.yPercent * GameGraphics.screenHeight / 1000f, (byte) 3);
        GameHost.tap(GameHost.waitForPage(MainTroopScreen.class, 10000).findViewById(800000));
        FormationView2 formation = GameHost.waitForPage(FormationView2.class, 10000);
        GameHost.tap(GameHost.find(formation, v -> GameHost.clicks(v).equals("HeroSlotClickListener") && GameHost.shows(v, "Zhang Fei")));
        GameHost.tap(GameHost.byListener(formation.findViewById(800001), "FormationSlotClickListener")); // into the front slot
        GameWorld.Player leader = GameHost.server.world.findByName("Leader");
        GameHost.waitFor("the leader's hero in its team formation", () -> leader.heroes.containsKey(leader.slots[9]), 10000);
        GameHost.tap(formation.findViewById(1000001));
        MainTroopScreen troops = GameHost.waitForPage(MainTroopScreen.class, 10000);
        GameHost.waitFor("the teams listed", () -> GameHost.byListener(troops, "NewTeamButtonListener") != null, 10000);
        GameHost.tap(GameHost.byListener(troops, "NewTeamButtonListener"));
        TeamFormationView page = GameHost.waitForPage(TeamFormationView.class, 10000);
        GameHost.waitFor("the team made", () -> !Contests.teams.isEmpty(), 10000);
        Contests.Team team = Contests.teams.get(0);
        assertEquals(leader, team.members[0]);

        Peer caoCao = new Peer("CaoCao");
        GameWorld.Hero hero = caoCao.player.heroes.values().iterator().next(); // CaoCao's team formation: the hero in front
        caoCao.send(String.format("r=15&d=%08X%02X%02X%02X00%08X", caoCao.player.id, 23, 3, 0, hero.id));
        GameHost.waitFor("CaoCao's formation", () -> caoCao.player.slots[9] == hero.id, 10000);
        caoCao.send("r=119&op=1&id=" + team.id);
        GameHost.waitFor("CaoCao joined on the client", () -> page.team.member1 != null, 10000);
        assertEquals("CaoCao", page.team.member1.name);
        assertEquals("with his hero in front", hero.name, page.team.member1.slot1Name);
        Peer sunQuan = new Peer("SunQuan");
        sunQuan.send("r=119&op=1&id=" + team.id);
        GameHost.waitFor("SunQuan joined on the client", () -> page.team.member2 != null, 10000);
        int silver = caoCao.player.money[1], exp = caoCao.player.exp;
        GameHost.tap(GameHost.byListener(page, "TeamFightClickListener"));
        GameHost.waitFor("CaoCao's hero in the fight", () -> GameView.battle != null && java.util.Arrays.stream(GameView.battle.slots)
                .anyMatch(u -> u != null && u.heroId == hero.id && u.parent != null && u.parent.heroId == caoCao.player.id), 20000);
        GameHost.waitFor("the team fought", () -> team.fought, 60000);
        assertTrue("and won", team.won);
        // the stage's reward (battle.101 of the content): 100 silver, 20 experience
        assertEquals("CaoCao rewarded", silver + 100, caoCao.player.money[1]);
        assertEquals("with the experience", exp + 20, caoCao.player.exp);
        assertEquals("as the leader", 20, leader.exp);
        sunQuan.send("r=12&d="); // SunQuan's client syncs: his reward follows the answer
        GameHost.waitFor("SunQuan's bag told", () -> sunQuan.packets.stream().anyMatch(b -> b.charAt(0) == 13 && b.contains("Energy Pill")), 10000);
        String told = sunQuan.packets.stream().filter(b -> b.charAt(0) == 13 && b.contains("Energy Pill")).findFirst().get();
        ItemData pills = new ItemData(); // the stage's drop (20001:1) on SunQuan's side, as his client reads the bag's item
        pills.readFrom(new DataInputStream(new ByteArrayInputStream(told.getBytes(StandardCharsets.ISO_8859_1), told.indexOf("Energy Pill") - 8, told.length())));
        assertEquals(3, sunQuan.player.items.get(20001).count);
        assertEquals(3, pills.quantity);
        Campaign.spin(GameHost.waitForPage(LotteryView.class, 20000));
        GameHost.waitFor("the leader's experience on the client", () -> GameDataLoader.currentBattle.expBase >= 20, 10000);
    }
}
