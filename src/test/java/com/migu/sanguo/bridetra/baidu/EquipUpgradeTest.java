package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import libs.duoku.R;
import ralronia.guide.GameDataLoader;
import ralronia.guide.ItemBag;
import ralronia.guide.TextTable;
import sanguo.server.GameWorld;
import view.EquipUpgradeView;
import view.MenuButtonPanel;

/**
 * Equipment upgrade from the town: the level tab takes the materials, refuses without them; the gem tab inlays; the
 * level and its power stay after signing in again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class EquipUpgradeTest {

    /** The texts shown in the view and below it. */
    static String text(View view) {
        // A TextView, EditText and Button included, is a leaf: it gives its text and a newline,
        // and its children are not searched.
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "\n";
        }
        StringBuilder text = new StringBuilder();
        // Any other view gives the joined texts of its children, depth first, or "" when it has
        // none.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(text(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    @Test
    public void anUpgradeTakesItsMaterialsOneWithoutThemIsRefusedAndAnInlaidGemShowsInItsSocket() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "30");
        MenuButtonPanel town = GameHost.enterTown("smith18", "Smith");
        GameWorld.Player player = GameHost.server.world.findByName("Smith");
        GameHost.tap(town.findViewById(800005));
        EquipUpgradeView page = GameHost.waitForPage(EquipUpgradeView.class, 60000);
        // "-> 2" shows only once the page has loaded the next level's needs. Asserting before then
        // would read an empty page.
        GameHost.waitFor("the next level's needs shown", () -> text(page).contains("-> 2"), 60000);
        assertTrue("the material named", text(page).contains("Iron OreX2"));
        GameHost.tap(page.equipButton);
        GameWorld.Item sword = player.items.get(30001);
        GameHost.waitFor("the stand-in raised the level", () -> sword.level == 1, 60000);
        ItemBag bag = GameDataLoader.currentBattle.equipBox;
        // Slot 5 of the client's bag holds the upgraded item. Its bonus count is 1 after one
        // upgrade, with power 10.
        assertEquals(1, bag.slotAt(5).bonusCount);
        assertEquals("its power", 10, bag.slotAt(5).bonusValue1);
        assertEquals(0, bag.countId(20003));
        assertNull("the ore used up", player.items.get(20003));
        assertTrue("the next level's needs shown", text(page).contains("-> 3"));
        // The material is still listed for the next level though none is held, so the next tap has
        // something to refuse.
        assertTrue("its material named with none held", text(page).contains("Iron OreX2"));
        assertEquals(90, player.money[0]);

        GameHost.tap(page.equipButton);
        // The refusal shows on the client with the not-enough-item text right after the tap, with
        // no wait for the server.
        assertTrue(text(page).contains(TextTable.getText(R.string.ERROR_NOT_ENOUGH_ITEM)));
        assertEquals("refused", 1, bag.slotAt(5).bonusCount);

        GameHost.tap(page.findViewById(10000002));
        GameHost.waitFor("the sockets shown", () -> page.findViewById(800000) != null, 60000);
        GameHost.tap(page.findViewById(800000));
        LinearLayout gems = (LinearLayout) page.findViewById(100017);
        assertTrue(text(gems).contains("Ruby"));
        GameHost.tap(gems.getChildAt(0));
        // The gem shows in the socket on the client before the server answers. The server side is
        // waited for next.
        assertTrue("the gem in its socket", text((View) page.findViewById(800000).getParent()).contains("Ruby"));
        GameHost.waitFor("the stand-in inlaid it", () -> sword.gems.containsKey(0), 60000);
        assertEquals(20101, sword.gems.get(0).id);
        // Three rubies remain, on the server and in the client's bag alike.
        assertEquals(3, player.items.get(20101).count);
        assertEquals(3, bag.countId(20101));

        // signed out and in again: the level and its power come back from the stand-in
        GameHost.tap(page.findViewById(1000001));
        // The level must survive a new sign-in. The bag read below is the one the new sign-in
        // brings, not the old one.
        GameHost.signInAgain(GameHost.waitForPage(MenuButtonPanel.class, 60000), "smith18");
        ItemBag signedIn = GameDataLoader.currentBattle.equipBox;
        assertEquals(1, signedIn.slotAt(5).bonusCount);
        assertEquals("the power kept", 10, signedIn.slotAt(5).bonusValue1);
    }
}
