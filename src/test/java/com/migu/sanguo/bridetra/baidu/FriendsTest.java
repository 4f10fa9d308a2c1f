package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import sanguo.server.GameWorld;
import view.FriendsView;
import view.MenuButtonPanel;

/** Friends: a search by id finds that player; another player's request, accepted in the requests page, shows in both
 * players' friend lists; a friend deleted goes, and the friend asked for to fill the gap is not listed twice. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class FriendsTest {

    @Test
    public void aFriendRequestAcceptedShowsInBothLists() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "15");
        MenuButtonPanel town = GameHost.enterTown("friendly", "LiuBei");
        int liuBei = GameHost.server.world.findByName("LiuBei").id;
        Peer cao = new Peer("CaoCao");
        // The request is sent before LiuBei opens the page, so it is already waiting among the
        // requests.
        cao.say("xadd_friend2 " + liuBei + " 0");

        GameHost.tap(town.findViewById(800013));
        FriendsView friends = GameHost.waitForPage(FriendsView.class, 60000);
        ViewGroup content = (ViewGroup) friends.findViewById(10000010);
        // The content has two children once built. The first holds the id field and its buttons.
        GameHost.waitFor("the friends page", () -> content.getChildCount() == 2, 60000);
        ((EditText) ((ViewGroup) content.getChildAt(0)).getChildAt(0)).setText(String.valueOf(cao.player.id));
        GameHost.tap(((ViewGroup) content.getChildAt(0)).getChildAt(1));
        GameHost.waitFor("the search finds CaoCao", () -> Peer.findText(content, "CaoCao") != null, 60000);
        // lookAround holds the search hits, and a search by id must give exactly one.
        assertEquals("only CaoCao found", 1, friends.lookAround.size());
        GameHost.tap(friends.findViewById(1000001));
        GameHost.tap(((ViewGroup) content.getChildAt(0)).getChildAt(2));
        GameHost.waitFor("CaoCao asks", () -> Peer.findText(content, "CaoCao") != null, 60000);
        // The accept control is found from CaoCao's name three parents up, then by position in the
        // card. A change to the card's layout breaks this.
        ViewGroup card = (ViewGroup) Peer.findText(content, "CaoCao").getParent().getParent().getParent();
        GameHost.tap(((ViewGroup) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getChildAt(0));
        GameHost.waitFor("friends on the stand-in", () -> cao.player.friends.contains(liuBei), 60000);

        // Clearing friendsLoaded makes showFriends ask again instead of reusing the list it holds.
        friends.friendsLoaded = false;
        friends.showFriends();
        GameHost.waitFor("CaoCao in LiuBei's list", () -> Peer.findText(content, "CaoCao") != null, 60000);
        GameHost.waitFor("CaoCao listed once", () -> shown(content, "CaoCao") == 1, 60000);
        cao.send("r=40&type=1");
        // CaoCao has no page, so its raw packets are searched for LiuBei's name.
        GameHost.waitFor("LiuBei in CaoCao's list", () -> cao.packets.stream().anyMatch(p -> p.startsWith("(") && p.contains("LiuBei")), 60000);

        GameWorld.Player sun = GameHost.server.world.findByName("SunQuan");
        GameWorld.Player liu = GameHost.server.world.findByName("LiuBei");
        // SunQuan is made a friend on both sides directly on the server, then the list is reloaded
        // to show it.
        liu.friends.add(sun.id);
        sun.friends.add(liuBei);
        friends.friendsLoaded = false;
        friends.showFriends();
        GameHost.waitFor("SunQuan listed", () -> shown(content, "SunQuan") == 1, 60000);
        // This takes the second entry with this listener. With CaoCao and SunQuan listed, the test
        // takes it to be SunQuan, so the list order matters.
        GameHost.tap(GameHost.byListener(content, "SelectItemClickListener2", 1));
        GameHost.tap(GameHost.byListener(friends, "SellItemClickListener")); // delete SunQuan; the gap asked for
        GameHost.waitFor("SunQuan deleted on the stand-in", () -> !liu.friends.contains(sun.id), 60000);
        GameHost.waitFor("the list after the delete", () -> shown(content, "SunQuan") == 0 && shown(content, "CaoCao") == 1, 60000);
        // One friend is left: the friend asked for to fill the gap was already listed and is not
        // added again.
        assertEquals(1, friends.friends.size());
    }

    /** How many text views under the view show the words. */
    static long shown(ViewGroup root, String words) {
        return GameHost.views(root).stream().filter(v -> v instanceof TextView && ((TextView) v).getText().toString().contains(words)).count();
    }
}
