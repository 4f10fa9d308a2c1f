package com.migu.sanguo.bridetra.baidu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import view.AnnouncementPanel;

/** Announcements: packet 13's section (0x400000) is shown in the town, once the player is level 5. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class AnnouncementTest {

    @Test
    public void theAnnouncementShowsItsTitle() throws Exception {
        // Set before enterTown. Every view under the main layout is searched because the panel's
        // place in it is not fixed.
        GameHost.server().world.content.setProperty("player.level", "5");
        GameHost.enterTown("herald", "XunYu");
        GameHost.waitFor("the announcement", () -> GameHost.views(MainActivity.mainLayout).stream()
                .anyMatch(v -> v instanceof AnnouncementPanel && Peer.findText(v, "Welcome to the stand-in") != null), 60000);
    }
}
