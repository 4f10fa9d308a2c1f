package com.weibo.sdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.bridetra.platform.AccountStore;
import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.HostActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Weibo authorisation as the SDK's host opens it; the test does the web view's part, the redirect it reports. */
@RunWith(RobolectricTestRunner.class)
public class AuthDialogTest {
    private HostActivity host;

    @Before
    public void initSdk() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BridetraSdk.getInstance().init(host, "1001", "appkey-1001");
    }

    private static WebView find(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            WebView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private AuthDialog redirect(String query) {
        AuthDialog dialog = new AuthDialog(host, "https://api.example/weibo/authorize?client_id=1001", error -> { });
        dialog.show();
        WebView web = find(dialog.getWindow().getDecorView());
        // Reports the redirect as a page start, as the web view would. The part after the redirect
        // URL carries either an error query or the token in a fragment.
        shadowOf(web).getWebViewClient().onPageStarted(web, WeiboConfig.redirectUrl + query, null);
        // Runs what the dialog posts to the main thread before the caller checks it.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void redirectWithTokenIsSavedAndSignsInItsPlatformAccount() {
        AccountStore store = BridetraSdk.getInstance().getViewController().getAccountStore();
        // An error redirect closes the dialog without keeping an account.
        AuthDialog denied = redirect("?error=access_denied&error_code=21330");
        assertFalse(denied.isShowing());
        assertNull(store.findAccount("sina_1900001"));

        AuthDialog dialog = redirect("#access_token=2.00tokenA&expires_in=3600&uid=1900001");
        SharedPreferences session = host.getSharedPreferences("com_weibo_sdk_android", 0);
        assertEquals("2.00tokenA", session.getString("token", null));
        assertEquals("1900001", session.getString("uid", null));
        // The platform account is keyed by "sina_" plus the Weibo uid.
        assertNotNull("platform account kept", store.findAccount("sina_1900001"));
        String userId = store.findAccount("sina_1900001").getUserId();
        System.out.println("Weibo uid 1900001 -> platform user " + userId + " (" + store.findAccount("sina_1900001").getUserName() + ")");
        assertFalse(dialog.isShowing());
        // After a successful sign-in, the host finishes.
        assertTrue("the host closes", host.isFinishing());

        redirect("#access_token=2.00tokenB&expires_in=3600&uid=1900001");
        // A second token for the same uid signs into the same platform user rather than a new one.
        assertEquals("the same platform account again", userId, store.getUserId());
    }
}
