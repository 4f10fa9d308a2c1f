package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import ralronia.guide.GameView;
import sanguo.server.StandInServer;
import view.CharacterCreateView;
import view.HeroInfoView;
import view.HeroSlotLayout;
import view.LoginPanel;
import view.MenuButtonPanel;
import view.ServerListPanel;

/**
 * The host's part for the job tests: one stand-in server for the test run (the client reads its address
 * settings once), MainActivity with what a device gives it (SD card, media, a connected network, a surface that
 * draws into a bitmap), and the way into the game through the real views.
 */
final class GameHost {
    /**
     * Only server() sets this. Tests read it directly once a page has started, by which time
     * server() has run.
     */
    static StandInServer server;

    /**
     * Lazy and synchronized, so there is one server for the whole run, because the client reads
     * its address settings once.
     */
    static synchronized StandInServer server() throws Exception {
        if (server == null) {
            server = new StandInServer(0, 0).start();
        }
        return server;
    }

    /** Starts MainActivity and runs the program's own loop to the login page. */
    static MainActivity startToLogin() throws Exception {
        MainActivity activity = startHost();
        waitForPage(LoginPanel.class, 60000);
        return activity;
    }

    /** Starts MainActivity with what a device gives it, and so the program's own loop. */
    static MainActivity startHost() throws Exception {
        // The server must exist before the activity starts and the client reads its address
        // settings.
        server();
        // a new device: the program keeps its files at the device's fixed SD card path, which is this host's
        deleteAll(new File("/mnt/sdcard/Android/data/com.migu.sanguo.bridetra.baidu"));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The mounted card reports 1000 blocks, all free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // tracks longer than any run: a looping short track's ends kept the main looper busy
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(Integer.MAX_VALUE, 0));
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setExtraInfo("cmnet");
        shadowOf(cm).setActiveNetworkInfo(network);
        // The screen bitmap is made at the program's screen size before surfaceCreated, so drawing
        // has a target from the start.
        BitmapSurface.screen = Bitmap.createBitmap(MainActivity.screenWidth, MainActivity.screenHeight, Bitmap.Config.ARGB_8888);
        MainActivity.gameView.surfaceCreated(MainActivity.gameView.getHolder());
        return activity;
    }

    private static void deleteAll(File file) {
        // listFiles is null for a plain file or a missing path, which ends the recursion. delete's
        // result is ignored, so a missing folder is no error.
        File[] children = file.listFiles();
        for (int i = 0; children != null && i < children.length; i++) {
            deleteAll(children[i]);
        }
        file.delete();
    }

    /** Runs the main looper until the condition holds, or fails after the time. */
    static void waitFor(String what, BooleanSupplier condition, long millis) throws InterruptedException {
        // The condition is tested once more after the deadline, so a wait that turns true on the
        // last pass still passes. The failure message carries the game state and page.
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Idling runs only main-thread work. The sleep gives the program's other threads and
            // the server time to advance.
            Thread.sleep(10);
        }
        assertTrue(what + " (state " + GameView.gameState + ", page " + MainActivity.gameView.currentPage() + ")",
                condition.getAsBoolean());
    }

    @SuppressWarnings("unchecked")
    static <T extends HeroSlotLayout> T waitForPage(Class<T> page, long millis) throws InterruptedException {
        // The page must also be attached to mainLayout. Being the current page alone does not
        // count.
        waitFor(page.getSimpleName() + " shown", () -> page.isInstance(MainActivity.gameView.currentPage())
                && MainActivity.gameView.currentPage().getParent() == MainActivity.mainLayout, millis);
        return (T) MainActivity.gameView.currentPage();
    }

    static void tap(View view) {
        // A missing or disabled view fails here, since a player could not tap it.
        assertTrue("tappable " + view, view != null && view.isEnabled());
        view.performClick();
        // The looper is idled so the work the click posted has run. Tests assert client-side
        // effects straight after a tap.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the login page as the account, and picks the stand-in's server: the page that follows is returned. */
    static HeroSlotLayout signIn(String account) throws Exception {
        // The account is set before the tap, so the login it starts uses this name.
        System.setProperty("sanguo.account", account);
        tap(MainActivity.gameView.currentPage());
        ServerListPanel servers = waitForPage(ServerListPanel.class, 60000);
        tap(servers.findViewById(800003));
        waitFor("past the server list", () -> !(MainActivity.gameView.currentPage() instanceof ServerListPanel), 60000);
        return MainActivity.gameView.currentPage();
    }

    /** A new account's way into the town: sign in, create the character with the name, arrive. */
    static MenuButtonPanel enterTown(String account, String name) throws Exception {
        startToLogin();
        signIn(account);
        CharacterCreateView create = waitForPage(CharacterCreateView.class, 60000);
        ((android.widget.EditText) create.findViewById(0x0c3501)).setText(name);
        tap(create.findViewById(0x0c3503));
        MenuButtonPanel town = waitForPage(MenuButtonPanel.class, 60000);
        // the record's announcements have the town close any page once, from level 5 (levelTipPending): let that pass
        waitFor("the town settled", () -> !ralronia.guide.GameDataLoader.levelTipPending
                || ralronia.guide.GameDataLoader.currentBattle.level < 5, 60000);
        return town;
    }

    /** Signed out through the town's ESC menu and in again to the account's character: its town. */
    static MenuButtonPanel signInAgain(MenuButtonPanel town, String account) throws Exception {
        tap(byListener(town, "OpenPanelClickListener"));
        waitFor("the ESC menu", () -> byListener(MainActivity.mainLayout, "EscLoginListener") != null, 60000);
        tap(byListener(MainActivity.mainLayout, "EscLoginListener"));
        waitForPage(LoginPanel.class, 60000);
        signIn(account);
        return waitForPage(MenuButtonPanel.class, 60000);
    }

    /** The hero page's hero of that name selected and fired: its fire button, the dialog's confirmation. */
    static void fire(HeroInfoView info, String name) throws Exception {
        tap(find(info, v -> clicks(v).matches("HeroItemClickListener|HeroSelectListener2") && shows(v, name)));
        tap(info.findViewById(800002));
        waitFor("the fire asked", () -> find(MainActivity.mainLayout, v -> clicks(v).equals("FireHeroDialog")) != null, 60000);
        tap(find(MainActivity.mainLayout, v -> clicks(v).equals("FireHeroDialog")));
    }

    /**
     * A finger on the game's surface at (x, y): down, held until the town page has seen it, and up. A press the town
     * drops (while it shows a prompt) is made again, as a player presses again.
     */
    static void touch(MenuButtonPanel town, float x, float y) throws InterruptedException {
        // The press is retried for up to 60 s in all. Each press is held up to 2 s waiting for
        // town.touching.
        long end = System.currentTimeMillis() + 60000;
        boolean seen;
        do {
            MainActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
            for (long held = System.currentTimeMillis() + 2000; !town.touching && System.currentTimeMillis() < held; ) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            seen = town.touching;
            // The release is always sent, seen or not, so no finger is left down before the next
            // try.
            MainActivity.gameView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        } while (!seen && System.currentTimeMillis() < end);
        assertTrue("the press seen", seen);
    }

    /** The view and all views within it. */
    static List<View> views(View root) {
        List<View> all = new ArrayList<>();
        all.add(root);
        // Depth first, with the root first. A view that is not a group adds only itself.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
    }

    /** The first view under root, depth first, that the test holds (for views the program gives no id). */
    static View find(View root, java.util.function.Predicate<View> test) {
        return views(root).stream().filter(test).findFirst().orElse(null);
    }

    /** The view within root whose click listener is of the named class (the program's listeners are package-private). */
    static View byListener(View root, String listener) {
        return byListener(root, listener, 0);
    }

    /** The n-th (from 0) view within root whose click listener is of the named class, or null. */
    static View byListener(View root, String listener, int n) {
        List<View> found = new ArrayList<>();
        for (View v : views(root)) {
            if (clicks(v).equals(listener)) {
                found.add(v);
            }
        }
        // Null when fewer than n+1 views match. Tests rely on that to wait for a control to go.
        return n < found.size() ? found.get(n) : null;
    }

    /** Whether a text under the view shows the text. */
    static boolean shows(View root, String text) {
        return find(root, v -> v instanceof android.widget.TextView
                && ((android.widget.TextView) v).getText().toString().contains(text)) != null;
    }

    /** A view's click listener's class name, or "". */
    static String clicks(View v) {
        View.OnClickListener l = shadowOf(v).getOnClickListener();
        // Returns "" rather than null, so callers can call equals or matches on the result
        // directly.
        return l == null ? "" : l.getClass().getSimpleName();
    }

    /** A tap on the town map at a building, as the town page takes touches. */
    static void tapBuilding(MenuButtonPanel town, int building) throws InterruptedException {
        // The building's map entry is null until the map has placed it.
        waitFor("building " + building + " placed", () -> ralronia.map.MapRenderer.findLevelEntry(building) != null, 60000);
        int[] node = ralronia.map.MapRenderer.findLevelEntry(building);
        // The x midpoint is shifted by the map's scroll, and y is not. For node {100, 40, 140, 80}
        // and scrollX 30: x = 120 - 30 = 90, y = 60.
        float x = (node[0] + node[2]) / 2f - ralronia.map.MapRenderer.scrollX, y = (node[1] + node[3]) / 2f;
        // Both events go straight to the town page, not through the surface's touch handling.
        town.onCustomEvent(x, y, (byte) 1);
        town.onCustomEvent(x, y, (byte) 3);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen as the player sees it, saved under target/. */
    static void savePicture(String name) throws Exception {
        // The layout is drawn onto a copy, so the shared screen bitmap keeps only what the surface
        // drew.
        Bitmap screen = BitmapSurface.screen.copy(Bitmap.Config.ARGB_8888, true);
        MainActivity.mainLayout.draw(new Canvas(screen));
        // The target folder must exist, because FileOutputStream does not create it.
        try (FileOutputStream out = new FileOutputStream(new File("target", name))) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
