package ralronia.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import com.migu.sanguo.bridetra.baidu.BitmapSurface;
import com.migu.sanguo.bridetra.baidu.MainActivity;

import view.BattleResultView;
import view.BossShopView;
import view.CharacterCreateView;
import view.DiamondShopView;
import view.HeroSlotLayout;
import view.LotteryView;
import view.MoneyTreeView;
import view.SnatchPanel;

/**
 * Each page's request is answered by its packet; handlePacket posts the page to pageHandler (BattleStartDialog)
 * under the page's code, and the case for that code must refresh that very page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class PageMessagesTest {
    /**
     * Typed so that write picks the width: a bare literal boxes to Integer and goes out as four
     * bytes, so bytes and shorts need these or a cast.
     */
    private static final byte B1 = 1;
    private static final short S0 = 0, S1 = 1;

    @Test
    public void eachAnswerRefreshesThePageThatAskedForIt() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        GameView game = MainActivity.gameView;
        BattleUnit me = GameDataLoader.currentBattle = new BattleUnit();
        me.level = 99;
        me.cardMap = new HashMap();

        // the page opened as the program opens it (uiHandler), then the answer to its request
        open(20016, null);
        me.shieldPoints = 4321; // what a command answered by packet 15 leaves
        answer(game.currentPage(), 15, S0, S0, S0, 0, (byte) 0);
        answer(open(20020, null), 16, S0, "Cao Cao", S0);
        answer(open(20028, null), 17, S0, B1, 1, B1, 0, "Tiger", "A tiger", 0, 0L, 0L, S0, 10, 10, 10, B1, (byte) 0);
        open(20049, null);
        // Packet 19 refreshes GameView.mailbox, so that view is compared, not the page open
        // returns.
        answer(GameView.mailbox, 19, S0, 5000, 9000);
        answer(open(20058, null), 25, S0, 1, 2, 3, "1,2,3", 4, 5);
        answer(open(20061, null), 26, S0, B1, 7, "Lu Bu", 100, 1, 0, B1);
        // no entries: RankPanel reads them as ralronia.model.BattleUnit, the parser writes ChallengeTarget
        answer(open(20019, null), 28, S0, S0);
        answer(open(20018, null), 29, S0, 0, 1, 5, 100, false, 0, 0, 0L, S1, 7, "Lu Bu", B1, B1, 100, 1, 0);
        // Page 20051 takes 7 in arg1 rather than a page in obj, so it is sent by hand instead of
        // through open.
        Message.obtain(GameView.uiHandler, 20051, 7, 0).sendToTarget();
        idle();
        answer(GameView.guildView, 41, S0, 7, B1, B1, B1, "Lu Bu", B1, "A general", (short) 30, 999, (byte) 0, 0);
        answer(open(20030, null), 49, S0, 25);
        open(20072, null);
        answer(GameView.rankView, 55, S0, S1, B1, 7, "Lu Bu", B1, B1, (short) 30, B1, 100, 0, 0);
        // Packet 80 serves three shops, told apart by its first int (1, 1000, 1001); each is
        // answered right after its own page opens.
        answer(open(20043, null), 80, 1, S1, S0);
        answer(open(20033, new DiamondShopView(GameView.appContext)), 80, 1000, S1, S0);
        answer(open(20062, new BossShopView(GameView.appContext)), 80, 1001, S1, S0);
        answer(show(new SnatchPanel(GameView.appContext, 7, "Lu Bu")), 115, S0, B1, 7, "Lu Bu", (short) 30, B1, B1, 999);

        // chatPage is private to GameView, so it is set through reflection.
        CharacterCreateView create = new CharacterCreateView(GameView.appContext);
        Field chatPage = GameView.class.getDeclaredField("chatPage");
        chatPage.setAccessible(true);
        chatPage.set(game, create);
        show(create);
        create.findViewById(0x0c3503).setEnabled(false); // as its enter button leaves it, waiting for the answer
        // Status -1 with a message; dump records isEnabled, so re-enabling the button disabled
        // above counts as a refresh.
        answer(create, 63, (short) -1, "Name taken");

        show(new LotteryView(GameView.appContext, (byte) 0, 1, 1, (byte) 3));
        LotteryView.rewardMoney = 100;
        // Checked through the static rewardMoney, not a dump: 100 × (1 + 2) = 300.
        game.handlePacket(packet(37, S0, 1, 2, S0));
        idle();
        assertEquals("lottery money times 1 + 2", 300, LotteryView.rewardMoney);

        // the two pages that post their own refresh
        MoneyTreeView tree = (MoneyTreeView) open(20041, null);
        tree.startShake();
        // Moves startTime 2500 back, so refreshContent acts as if the shake began that long ago,
        // without waiting.
        tree.startTime -= 2500;
        String before = dump(tree);
        tree.refreshContent();
        idle();
        assertNotEquals("MoneyTreeView refreshed", before, dump(tree));
        BattleResultView result = (BattleResultView) show(new BattleResultView(GameView.appContext, 5, 1));
        BattleResultView.activeId = 5;
        before = dump(result);
        result.refreshContent();
        result.refreshContent();
        idle();
        assertNotEquals("BattleResultView refreshed", before, dump(result));
    }

    /**
     * Callers cast the result, so the code must open a page of that class.
     */
    private static HeroSlotLayout open(int code, Object page) {
        Message.obtain(GameView.uiHandler, code, page).sendToTarget();
        idle();
        return MainActivity.gameView.currentPage();
    }

    private static HeroSlotLayout show(HeroSlotLayout page) {
        MainActivity.gameView.replacePage(page);
        idle();
        return page;
    }

    /**
     * fields[0] is the packet number. Only a change in the dump counts, so a refresh that changes
     * no text, state or child views fails.
     */
    private static void answer(HeroSlotLayout page, Object... fields) throws Exception {
        String before = dump(page);
        MainActivity.gameView.handlePacket(packet(fields));
        idle();
        assertNotEquals(page.getClass().getSimpleName() + " refreshed by packet " + fields[0], before, dump(page));
    }

    /** The answer as the server writes it: the packet's number, then its fields. */
    private static byte[] packet(Object... fields) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Must be an Integer; writeByte keeps only its low 8 bits, so numbers above 255 wrap.
        out.writeByte((Integer) fields[0]);
        write(out, Arrays.copyOfRange(fields, 1, fields.length));
        return bytes.toByteArray();
    }

    /**
     * Nested arrays are flattened; any other type is cast to String for writeUTF, so null throws
     * NullPointerException and others ClassCastException.
     */
    private static void write(DataOutputStream out, Object[] fields) throws Exception {
        for (Object f : fields) {
            if (f instanceof Object[]) {
                write(out, (Object[]) f);
            } else if (f instanceof Byte) {
                out.writeByte((Byte) f);
            } else if (f instanceof Short) {
                out.writeShort((Short) f);
            } else if (f instanceof Integer) {
                out.writeInt((Integer) f);
            } else if (f instanceof Long) {
                out.writeLong((Long) f);
            } else if (f instanceof Boolean) {
                out.writeBoolean((Boolean) f);
            } else {
                out.writeUTF((String) f);
            }
        }
    }

    /** What the page shows: its views, their texts and whether they are enabled and visible. */
    private static String dump(View v) {
        StringBuilder s = new StringBuilder(v.getClass().getSimpleName()).append(v.isEnabled()).append(v.getVisibility());
        if (v instanceof TextView) {
            s.append('"').append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup) {
            s.append('[');
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                s.append(dump(((ViewGroup) v).getChildAt(i)));
            }
            s.append(']');
        }
        return s.toString();
    }

    /**
     * Runs what handlePacket posted, so checks after it see the refreshed page.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
