package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameConfig;
import ralronia.guide.GameDataLoader;
import ralronia.guide.GameUtils;
import sanguo.server.GameWorld;
import view.CharacterCreateView;
import view.HeroSlotLayout;
import view.MenuButtonPanel;

/** Character creation: a taken name is refused, a good one creates the character and the client arrives in the town. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class CharacterCreateTest {

    @Test
    public void aTakenNameIsRefusedThenAGoodNameCreatesTheCharacterInTheTown() throws Exception {
        GameHost.startToLogin();
        GameHost.signIn("founder");
        // A new account has no character, so signing in must land on the creation page.
        CharacterCreateView create = GameHost.waitForPage(CharacterCreateView.class, 60000);
        EditText name = (EditText) create.findViewById(0x0c3501);
        name.setText("CaoCao");
        GameHost.tap(create.findViewById(0x0c3503));
        // The name field is disabled while the request is out. It coming back enabled is the sign
        // that the refusal arrived, and the page must still be the creation page.
        GameHost.waitFor("the refused name gives the controls back", () -> name.isEnabled(), 60000);
        assertTrue("still creating", MainActivity.gameView.currentPage() instanceof CharacterCreateView);

        name.setText("LiuBei");
        GameHost.tap(create.findViewById(0x0c3503));
        GameHost.waitForPage(MenuButtonPanel.class, 60000);
        GameWorld.Player player = GameHost.server.world.findByName("LiuBei");
        assertNotNull("the stand-in made the character", player);
        // The client's record must carry the server player's id, so both sides agree on the
        // created character.
        assertEquals("the client plays it", player.id, GameDataLoader.currentBattle.heroId);
        assertEquals("LiuBei", GameDataLoader.currentBattle.name);
        GameHost.savePicture("town.png");
    }
}
