package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import view.FriendsView;
import view.MenuButtonPanel;

/** Friends: another player's request, accepted in the requests page, shows in both players' friend lists. */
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
        cao.say("xadd_friend2 " + liuBei + " 0");

        GameHost.tap(town.findViewById(800013));
        FriendsView friends = GameHost.waitForPage(FriendsView.class, 10000);
        ViewGroup content = (ViewGroup) friends.findViewById(10000010);
        GameHost.waitFor("the friends page", () -> content.getChildCount() == 2, 10000);
        GameHost.tap(((ViewGroup) content.getChildAt(0)).getChildAt(2));
        GameHost.waitFor("CaoCao asks", () -> Peer.findText(content, "CaoCao") != null, 10000);
        ViewGroup card = (ViewGroup) Peer.findText(content, "CaoCao").getParent().getParent().getParent();
        GameHost.tap(((ViewGroup) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getChildAt(0));
        GameHost.waitFor("friends on the stand-in", () -> cao.player.friends.contains(liuBei), 10000);

        friends.friendsLoaded = false;
        friends.showFriends();
        GameHost.waitFor("CaoCao in LiuBei's list", () -> Peer.findText(content, "CaoCao") != null, 10000);
        cao.send("r=40&type=1");
        GameHost.waitFor("LiuBei in CaoCao's list", () -> cao.packets.stream().anyMatch(p -> p.startsWith("(") && p.contains("LiuBei")), 10000);
    }
}
