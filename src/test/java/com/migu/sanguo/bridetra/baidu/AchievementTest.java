package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameCommand;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameView;
import sanguo.server.GameWorld;
import view.AchievementView;
import view.MenuButtonPanel;

/** Achievements (from level 14): one met (by the power the client measures) is claimed (type 26 through r=15, echoed), its item (one the bag does
 * not hold, named on the page by the record told before packet 117) in the bag on both sides, and a second claim is refused (the refusal comes back as a system line, shown on the broadcast banner). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class AchievementTest {

    @Test
    public void anAchievementMetIsClaimedOnceAndASecondClaimIsRefused() throws Exception {
        // The level and the achievement row are set before enterTown, which creates the character.
        GameHost.server().world.content.setProperty("player.level", "14");
        GameHost.server.world.content.setProperty("achievement.1", "1,4000,0,20057,3,1000,10"); // met by the client's power (4875); Chest Key X3
        // item 20057 is absent only while the character is created, so it starts with none. It is
        // put back at once so that the claim can grant it.
        Object key = GameHost.server.world.content.remove("item.20057"); // the new character holds no Chest Key
        MenuButtonPanel town = GameHost.enterTown("achiever", "ZhaoY");
        GameHost.server.world.content.put("item.20057", key);
        GameWorld.Player zhaoYun = GameHost.server.world.findByName("ZhaoY");
        assertEquals(null, zhaoYun.items.get(20057));
        GameHost.tap(town.findViewById(800017));
        AchievementView page = GameHost.waitForPage(AchievementView.class, 60000);
        GameHost.waitFor("the achievements", () -> page.currentAchievement != null
                && GameHost.byListener(page, "AchieveClickListener") != null, 60000);
        // The page must show the item's name, not a raw "ITEM_" key.
        assertEquals(null, Peer.findText(page, "ITEM_"));
        assertNotNull(Peer.findText(page, "3 Chest Key"));
        GameHost.tap(GameHost.byListener(page, "AchieveClickListener"));
        GameHost.waitFor("claimed and echoed", () -> page.currentAchievement.completed
                && GameHost.byListener(page, "AchieveClickListener") == null, 60000);
        assertEquals("[1]", zhaoYun.achieved.toString());
        // Client ammo and server money[1] both read 6000 after the claim.
        assertEquals(6000, GameDataLoader.currentBattle.ammo);
        GameHost.waitFor("the item in the client's bag", () -> GameDataLoader.currentBattle.equipBox.findById(20057) != null
                && GameDataLoader.currentBattle.equipBox.findById(20057).quantity == 3, 60000);
        assertEquals(3, zhaoYun.items.get(20057).count);

        // The second claim is queued directly and flushed, because the page's claim button is gone
        // after the first claim.
        GameCommand.backlog.addElement(GameCommand.createAchieve((byte) 0, (short) 1, zhaoYun.id));
        GameDataLoader.sendLogReport(true, (byte) 13);
        GameHost.waitFor("refused, the server's word on the banner", () -> GameView.bannerView != null
                && Peer.findText(GameView.bannerView, "The achievement is claimed already") != null, 60000);
        // Still 6000: the refused claim granted nothing.
        assertEquals(6000, zhaoYun.money[1]);
        GameView.gameState = 99; // the program's exit: its game loop hands its thread to the looper (the banner's animations)
    }
}
