package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.model.EventInfo;
import sanguo.server.GameWorld;
import view.MenuButtonPanel;
import view.MineListPanel;

/** Activities: a met one's reward is taken (r=92) and the list asked anew shows it taken; the money plan bought (r=93) opens its own. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class ActivityTest {

    /**
     * The text view's grandparent is the row; null when the text is not shown.
     */
    static View row(MineListPanel panel, String text) {
        View found = Peer.findText(panel, text);
        return found == null ? null : (View) found.getParent().getParent();
    }

    /**
     * Titles carry their sort prefix, as in "01Level gifts". An index past the list's end throws
     * IndexOutOfBoundsException, while a missing title gives null.
     */
    static EventInfo event(MineListPanel panel, String title, int index) {
        java.util.ArrayList events = (java.util.ArrayList) panel.itemsByCategory.get(title);
        return events == null ? null : (EventInfo) events.get(index);
    }

    @Test
    public void anActivitysRewardIsGrantedAndTheMoneyPlanOpensItsOwn() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "20");
        GameHost.server.world.content.setProperty("player.vipLevel", "2");
        MenuButtonPanel town = GameHost.enterTown("active", "MaChao");
        GameWorld.Player maChao = GameHost.server.world.findByName("MaChao");
        GameHost.tap(town.findViewById(800027));
        MineListPanel panel = GameHost.waitForPage(MineListPanel.class, 60000);
        GameHost.waitFor("the activities", () -> row(panel, "Reach level 5") != null, 60000);
        // At level 20, the list's second level gift (level 40) is not finished.
        assertEquals("level 40 not met", false, event(panel, "01Level gifts", 1).finished);
        GameHost.tap(GameHost.byListener(row(panel, "Reach level 5"), "ConfirmClickListener3"));
        // In the list asked for again, the first entry reads not finished once its reward is
        // taken.
        GameHost.waitFor("taken, and the list asked anew", () -> event(panel, "01Level gifts", 0) != null
                && !event(panel, "01Level gifts", 0).finished, 60000);
        // Server money[1] 5500 and money[0] 105 must match the client's ammo and stat 17.
        assertEquals(5500, maChao.money[1]);
        assertEquals(105, maChao.money[0]);
        GameHost.waitFor("the reward on the client", () -> GameDataLoader.currentBattle.ammo == 5500
                && GameDataLoader.currentBattle.statByType((byte) 17) == 105, 60000);

        GameHost.waitFor("the tabs", () -> GameHost.byListener(panel, "SelectItemClickListener4", 1) != null, 60000);
        // Index 1 is the second tab because the titles are sorted.
        GameHost.tap(GameHost.byListener(panel, "SelectItemClickListener4", 1)); // the second tab (the titles are sorted)
        GameHost.waitFor("the plan offered", () -> GameHost.byListener(panel, "MoneyPlanClickListener") != null, 60000);
        GameHost.tap(GameHost.byListener(panel, "MoneyPlanClickListener"));
        GameHost.waitFor("the plan bought and its activities listed", () -> row(panel, "Reach level 20") != null, 60000);
        assertTrue(GameDataLoader.currentBattle.moneyPlanBought);
        // 5500 to 4500: the plan cost 1000 of money[1], and client ammo follows.
        assertEquals(4500, maChao.money[1]);
        assertEquals(4500, GameDataLoader.currentBattle.ammo);
        assertTrue("its reward can be taken", event(panel, "02Title money plan", 0).finished);
    }
}
