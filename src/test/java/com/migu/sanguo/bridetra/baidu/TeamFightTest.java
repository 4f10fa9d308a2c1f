package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameGraphics;
import ralronia.model.Stage;
import sanguo.server.Contests;
import sanguo.server.GameWorld;
import view.MainTroopScreen;
import view.MapView;
import view.TeamFormationView;

/** Team fights: a team made for a stage is joined by two players, and its leader fights the stage with it. */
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
        MainTroopScreen troops = GameHost.waitForPage(MainTroopScreen.class, 10000);
        GameHost.waitFor("the teams listed", () -> GameHost.byListener(troops, "NewTeamButtonListener") != null, 10000);
        GameHost.tap(GameHost.byListener(troops, "NewTeamButtonListener"));
        TeamFormationView page = GameHost.waitForPage(TeamFormationView.class, 10000);
        GameWorld.Player leader = GameHost.server.world.findByName("Leader");
        GameHost.waitFor("the team made", () -> !Contests.teams.isEmpty(), 10000);
        Contests.Team team = Contests.teams.get(0);
        assertEquals(leader, team.members[0]);

        new Peer("CaoCao").send("r=119&op=1&id=" + team.id);
        GameHost.waitFor("CaoCao joined on the client", () -> page.team.member1 != null, 10000);
        assertEquals("CaoCao", page.team.member1.name);
        new Peer("SunQuan").send("r=119&op=1&id=" + team.id);
        GameHost.waitFor("SunQuan joined on the client", () -> page.team.member2 != null, 10000);
        GameHost.tap(GameHost.byListener(page, "TeamFightClickListener"));
        GameHost.waitFor("the team fought", () -> team.fought, 60000);
        assertTrue("and won", team.won);
    }
}
