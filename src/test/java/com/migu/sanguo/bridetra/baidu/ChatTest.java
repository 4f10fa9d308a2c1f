package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import view.ChatPanel;
import view.MenuButtonPanel;

/** Chat: a world line said in the chat page reaches the other player, and the other's line shows in the page. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class ChatTest {

    @Test
    public void aWorldLineFromOnePlayerReachesTheOther() throws Exception {
        MenuButtonPanel town = GameHost.enterTown("talker", "LiuBei");
        Peer cao = new Peer("CaoCao");
        GameHost.tap(town.findViewById(800016));
        ChatPanel chat = GameHost.waitForPage(ChatPanel.class, 60000);
        EditText input = (EditText) chat.findViewById(100024);
        input.setText("Hello all \uD83D\uDE00 friends"); // a character past 16 bits: sent and shown whole, with the rest
        ViewGroup bar = (ViewGroup) chat.findViewById(10000011);
        GameHost.tap(((ViewGroup) ((ViewGroup) bar.getChildAt(1)).getChildAt(0)).getChildAt(0));
        GameHost.waitFor("CaoCao hears LiuBei", () -> cao.heard.contains("LiuBei:qHello all \uD83D\uDE00 friends"), 60000);
        GameHost.waitFor("LiuBei's line in the world tab", () -> {
            Peer.draw();
            return Peer.findText(chat, "LiuBei:") != null && Peer.findText(chat, "LiuBei:").getText().toString().contains("Hello all \uD83D\uDE00 friends");
        }, 60000); // the reply comes once the line is shown (a line arriving during the tab's rebuild waits for the next)

        cao.say("qWelcome");
        GameHost.waitFor("CaoCao's line in LiuBei's world tab", () -> {
            Peer.draw();
            return Peer.findText(chat, "CaoCao:") != null && Peer.findText(chat, "Welcome") != null;
        }, 60000);
    }
}
