package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import ralronia.map.MapRenderer;
import sanguo.server.GameWorld;
import view.GemBoardView;
import view.MenuButtonPanel;

/** The gem board, the town's building 12: its sweep (r=49) adds the stand-in's sweep score. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class GemBoardTest {

    @Test
    public void theSweepAddsItsScore() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("board18", "Sweep");
        GameWorld.Player player = GameHost.server.world.findByName("Sweep");
        player.level = 30;
        player.vipLevel = 4;
        GameDataLoader.currentBattle.level = 30;
        GameDataLoader.currentBattle.vipLevel = 4;
        GameHost.waitFor("the town's buildings placed", () -> MapRenderer.findLevelEntry(12) != null, 10000);
        int[] board = MapRenderer.findLevelEntry(12);
        float x = (board[0] + board[2]) / 2f - MapRenderer.scrollX;
        float y = (board[1] + board[3]) / 2f;
        // a press is dropped while the town shows a prompt: press again until the board opens
        for (long end = System.currentTimeMillis() + 20000; !(MainActivity.gameView.currentPage() instanceof GemBoardView)
                && System.currentTimeMillis() < end; Thread.sleep(200)) {
            MainActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            for (long held = System.currentTimeMillis() + 2000; !town.touching && System.currentTimeMillis() < held; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            MainActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
            shadowOf(Looper.getMainLooper()).idle();
        }
        GemBoardView page = GameHost.waitForPage(GemBoardView.class, 10000);
        GameHost.tap(((ViewGroup) page.findViewById(800000).getParent()).getChildAt(1));
        GameHost.waitFor("the sweep's score added", () -> GameDataLoader.currentBattle.rankScore == 120, 10000);
        assertEquals(120, player.score);
    }
}
