package com.landario.sdk.tongji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Usage statistics as the game would send them: LandarioTongji's events go through the tracker stand-in
 * and the library's ReportListener to a loopback server. The test is also the example.
 */
@RunWith(RobolectricTestRunner.class)
public class LandarioTongjiTest {
    @Test
    public void hitsReachTheStatisticsServer() throws Exception {
        LinkedBlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 takes a free loopback port. The handler stores the raw query, still URL-encoded,
        // so "liu bei" arrives as "liu+bei".
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/hit", exchange -> {
            hits.add(exchange.getRequestURI().getRawQuery());
            // 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
        try {
            // Set before LandarioTongji is built and cleared in finally, so later tests do not
            // inherit the URL.
            System.setProperty("landario.tongji.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/hit");
            Activity activity = Robolectric.buildActivity(Activity.class).get();
            LandarioTongji tongji = new LandarioTongji(RuntimeEnvironment.getApplication());
            tongji.setUserName("liu bei");
            tongji.setCp_server_id("s7");
            tongji.sendStart(activity);
            tongji.sendPay(activity, "order-1", "600");
            // Hits are taken in arrival order, start before pay. Each poll gives null after 5 s; a
            // null start fails with NullPointerException in startsWith.
            String start = hits.poll(5, TimeUnit.SECONDS);
            String pay = hits.poll(5, TimeUnit.SECONDS);
            assertNotNull(pay);
            assertTrue(start, start.startsWith("event=start&xaid=ooo&user=liu+bei&") && start.endsWith("&server=s7"));
            assertTrue(pay, pay.startsWith("event=pay&") && pay.contains("&cporderno=order-1") && pay.contains("&total=600"));
            // destroy ends the listener's thread
            tongji.destroy();
            ReportListener listener = ReportListener.getInstance(null);
            // Waits at most 5 s; the thread must then be TERMINATED.
            listener.join(5000);
            assertEquals(Thread.State.TERMINATED, listener.getState());
        } finally {
            System.clearProperty("landario.tongji.url");
            server.stop(0);
        }
    }
}
