package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.guide.ItemBag;
import ralronia.guide.ItemData;
import sanguo.server.GameWorld;
import view.LackDialog;
import view.MenuButtonPanel;
import view.PreciousChestView;

/** The precious chest: opening takes chest and key and adds the stand-in's loot; with no key the lack dialog shows. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class PreciousChestTest {

    /** Taps the middle of the area on the game's surface until the result holds (the page takes a tap a half second apart). */
    static void tapUntil(String what, Supplier<Rect> area, BooleanSupplier result) throws InterruptedException {
        // The 60 seconds for the first draw are kept apart from the ten seconds of tapping, so a
        // slow draw does not use up the taps.
        GameHost.waitFor(what + ": the place to tap drawn", () -> area.get() != null, 60000);
        long end = System.currentTimeMillis() + 10000;
        // Taps repeat until the result holds or ten seconds pass, because the page drops a tap
        // that comes too soon after the last one.
        while (!result.getAsBoolean() && System.currentTimeMillis() < end) {
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // The area is read for every event, so a moved or redrawn area is still hit in its
                // middle.
                MainActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, action, area.get().exactCenterX(), area.get().exactCenterY(), 0));
            }
            Thread.sleep(200);
            // Runs what the tap posted to the main thread before the result is checked again.
            shadowOf(Looper.getMainLooper()).idle();
        }
        GameHost.waitFor(what, result, 0);
    }

    @Test
    public void openingTakesChestAndKeyAndAddsTheLootThenWithNoKeyTheLackDialogShows() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("chest18", "Opener");
        GameWorld.Player player = GameHost.server.world.findByName("Opener");
        GameHost.tap(town.findViewById(800026));
        PreciousChestView page = GameHost.waitForPage(PreciousChestView.class, 60000);
        ItemBag bag = GameDataLoader.currentBattle.equipBox;
        // Counted before opening, so the check below is relative: 5 rubies before must become 7.
        int rubies = bag.countId(20101);
        tapUntil("the loot shown", () -> page.openArea, () -> page.rewards != null && bag.countId(20057) == 0);
        assertEquals(1, bag.countId(20056));
        assertEquals(1, player.items.get(20056).count);
        assertNull(player.items.get(20057));
        assertEquals(2, page.rewards.size());
        for (Object loot : page.rewards) {
            ItemData item = (ItemData) loot;
            assertEquals(item.name, player.items.get(item.id).count, bag.countId(item.id));
            if (item.id == 20101) {
                assertEquals(rubies + 2, bag.countId(20101));
            }
        }

        // The same place is tapped again: once the loot shows, the open button's spot holds its
        // ok.
        tapUntil("the loot taken (its ok where the open button was)", () -> page.openArea, () -> page.state == 0);
        tapUntil("no key told", () -> page.openArea, () -> {
            for (int i = 0; i < MainActivity.mainLayout.getChildCount(); i++) {
                View child = MainActivity.mainLayout.getChildAt(i);
                if (child instanceof LackDialog && ((LackDialog) child).lackType == LackDialog.TYPE_KEY) {
                    return true;
                }
            }
            return false;
        });
        // A refused open takes nothing: 20056 stays at 1.
        assertEquals(1, player.items.get(20056).count);
    }
}
