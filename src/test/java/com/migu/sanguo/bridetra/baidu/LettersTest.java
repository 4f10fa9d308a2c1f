package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameDataLoader;
import sanguo.server.GameWorld;
import view.FriendsView;
import view.MenuButtonPanel;

/** Letters: a friend's letter marks the thread unread, shows in it and is marked read, its silver is taken; a reply reaches the friend. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class LettersTest {

    @Test
    public void aLetterSentShowsInTheReceiversThreadWithItsUnreadMark() throws Exception {
        GameHost.server().world.content.setProperty("player.level", "15");
        MenuButtonPanel town = GameHost.enterTown("writer", "LiuBei");
        GameWorld.Player liuBei = GameHost.server.world.findByName("LiuBei");
        Peer cao = new Peer("CaoCao");
        liuBei.friends.add(cao.player.id);
        cao.player.friends.add(liuBei.id);
        GameHost.tap(town.findViewById(800013));
        FriendsView friends = GameHost.waitForPage(FriendsView.class, 60000);
        GameHost.waitFor("CaoCao listed, nothing unread", () -> Peer.findText(friends, "CaoCao") != null
                && Peer.findText(friends, "Unread count: 0") != null, 60000);

        // the message is the hex of three lines: the receiver's name, a second line and the text
        cao.send("r=21&att=0000012C0000000000000000&msg=" + Peer.hex("LiuBei\nnull\nThe rebels gather at the pass")); // 300 silver
        GameHost.waitFor("the unread mark", () -> Peer.findText(friends, "Unread count: 1") != null, 60000);
        // three parents up from the name text is the friend's card; the view tapped in it opens
        // the thread
        ViewGroup card = (ViewGroup) Peer.findText(friends, "CaoCao").getParent().getParent().getParent();
        GameHost.tap(((ViewGroup) ((ViewGroup) card.getChildAt(1)).getChildAt(0)).getChildAt(0));
        GameHost.waitFor("the letter in the thread", () -> Peer.findText(friends.detailPanel, "The rebels gather") != null, 60000);
        GameHost.waitFor("marked read", () -> liuBei.letters.get(0).read, 60000);
        // 4700 and 5300 are 300 on either side of 5000: the sender loses the silver when sending,
        // the receiver gains it only once it is taken
        assertEquals(4700, cao.player.money[1]);
        // the HeroSlotClick listener in the thread is the one that takes the attachment
        GameHost.tap(GameHost.byListener(friends.detailPanel, "HeroSlotClick"));
        GameHost.waitFor("the 300 silver taken on the client", () -> GameDataLoader.currentBattle.ammo == 5300, 60000);
        assertEquals(5300, liuBei.money[1]);
        // taking the silver asks for the thread again, so the input and the letter are awaited
        // before typing
        GameHost.waitFor("the thread asked anew", () -> friends.detailPanel.findViewById(100024) != null
                && Peer.findText(friends.detailPanel, "The rebels gather") != null, 60000);

        ((EditText) friends.detailPanel.findViewById(100024)).setText("Send me your archers now");
        ViewGroup input = (ViewGroup) friends.detailPanel.findViewById(100024).getParent();
        // the send button is the first child of the second child of the input's parent
        GameHost.tap(((ViewGroup) input.getChildAt(1)).getChildAt(0));
        // the friend is told by a push that carries the sender's id
        GameHost.waitFor("CaoCao told of the reply", () -> cao.heard.contains(":xalter_newmail|" + liuBei.id), 60000);
        assertTrue("the reply in CaoCao's record", cao.player.letters.get(1).text.equals("Send me your archers now"));
    }
}
