package com.migu.sanguo.bridetra.baidu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import ralronia.guide.GameView;

/**
 * The update from the start to the package installer, with the stand-in server offering version 1.2 made from
 * the installed apk.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w800dp-h480dp-land-mdpi", shadows = BitmapSurface.class)
public class UpdateTest {
    private String installed;
    private byte[] newApk;

    @Before
    public void offerUpdate() throws Exception {
        installed = RuntimeEnvironment.getApplication().getApplicationInfo().sourceDir;
        byte[] old = Files.readAllBytes(new File(installed).toPath());
        // 300 extra bytes and one flipped bit in the middle make the offered apk differ from the
        // installed one in both length and content.
        newApk = Arrays.copyOf(old, old.length + 300);
        newApk[old.length / 2] ^= 1;
        File file = File.createTempFile("sg_new", ".apk");
        file.deleteOnExit();
        Files.write(file.toPath(), newApk);
        System.setProperty("sanguo.update.version", "0x10002");
        System.setProperty("sanguo.update.newApk", file.getPath());
        // each test's start is a new process's: what a process sets once, it has anew
        GameView.firstRun = true;
    }

    @After
    public void stop() throws Exception {
        // 99 ends the game loop. The render thread is joined so that the next test does not start
        // with it still running.
        GameView.gameState = 99;
        Field thread = GameView.class.getDeclaredField("renderThread");
        thread.setAccessible(true);
        ((Thread) thread.get(MainActivity.gameView)).join(60000);
        // Cleared so that a test which sets no oldApk or md5 does not see a previous test's
        // values.
        for (String key : new String[] {"version", "newApk", "oldApk", "md5"}) {
            System.clearProperty("sanguo.update." + key);
        }
    }

    @Test
    public void patchIsAppliedAndTheNewApkInstalled() throws Exception {
        System.setProperty("sanguo.update.oldApk", installed);
        startTo("PatchDownloadClickListener").performClick();
        // getNextStartedActivity returns null until an activity is started, so await polls until
        // the install intent appears.
        assertInstalls(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void wholeApkIsDownloadedAndInstalled() throws Exception {
        startTo("ClientDownloadClickListener").performClick();
        assertInstalls(await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()));
    }

    @Test
    public void patchWithWrongMd5IsRefused() throws Exception {
        System.setProperty("sanguo.update.oldApk", installed);
        System.setProperty("sanguo.update.md5", "00000000000000000000000000000000");
        startTo("PatchDownloadClickListener").performClick();
        // The refusal shows an update notice. After it, the whole apk must be offered and nothing
        // started.
        await(() -> find(MainActivity.mainLayout, null, "UpdateNoticeDialog"));
        assertNotNull("the whole apk offered instead", find(MainActivity.mainLayout, "ClientDownloadClickListener", null));
        assertNull("nothing installed", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    private void assertInstalls(Intent intent) throws Exception {
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installed file must be byte for byte the apk offered, whether patched or downloaded
        // whole.
        assertArrayEquals(newApk, Files.readAllBytes(new File(intent.getData().getPath()).toPath()));
    }

    // the start as StartTest makes it, up to the update page's button with this click listener
    private View startTo(String listener) throws Exception {
        GameHost.startHost();
        return await(() -> find(MainActivity.mainLayout, listener, null));
    }

    private static View find(View view, String listener, String type) {
        // && binds before ||. A listener match needs an enabled view whose listener has that class
        // name; a type match ignores the enabled state, and a null type matches nothing.
        if (listener != null && view.isEnabled() && shadowOf(view).getOnClickListener() != null
                && shadowOf(view).getOnClickListener().getClass().getSimpleName().equals(listener)
                || view.getClass().getSimpleName().equals(type)) {
            return view;
        }
        // Searches depth first in child order, and the first match wins.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), listener, type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T await(Callable<T> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        T result;
        // Idles the main looper between polls so posted UI work runs. It gives up after 60 s and
        // fails on a null result.
        while ((result = condition.call()) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("reached in time", result);
        return result;
    }
}
