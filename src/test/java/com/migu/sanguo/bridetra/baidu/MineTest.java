package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.service.CommandHandler;
import sanguo.server.Contests;
import sanguo.server.GameWorld;
import view.MineView;

/** Mines: the player makes a mine from the mine page (its fee taken), another player joins it and the maker is told. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class MineTest {

    @Test
    public void aMineIsMadeAndAnotherPlayerJoinsIt() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "40");
        GameHost.tapBuilding(GameHost.enterTown("miner", "Miner"), 15);
        MineView page = GameHost.waitForPage(MineView.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("Miner");
        int money = player.money[1];
        // The create button exists only once the mine list has arrived.
        GameHost.waitFor("the mines listed", () -> GameHost.byListener(page, "MineCreateClickListener") != null, 60000);
        GameHost.tap(GameHost.byListener(page, "MineCreateClickListener"));
        GameHost.waitFor("the mine made", () -> page.currentMine != null, 60000);
        // A mine carries its maker's id.
        assertEquals(player.id, page.currentMine.id);
        // The fee is 50 silver, checked on both sides.
        assertEquals(money - 50, player.money[1]);
        assertEquals(money - 50, GameDataLoader.currentBattle.ammo);

        Peer cao = new Peer("CaoCao");
        cao.player.level = 20;
        int caoMoney = cao.player.money[0];
        // op=0 comes first; op=2 then joins the mine named by tid, the maker's id.
        cao.send("r=120&op=0");
        cao.send("r=120&op=2&tid=" + player.id);
        // newRewardFlag is how the maker's client is told.
        GameHost.waitFor("the maker told", () -> CommandHandler.newRewardFlag, 60000);
        // The joiner takes the mine's first helper place and earns 100 money[0].
        assertEquals(cao.player.id, Contests.mines.get(0).helpers[0]);
        assertEquals("the helper rewarded", caoMoney + 100, cao.player.money[0]);
    }
}
