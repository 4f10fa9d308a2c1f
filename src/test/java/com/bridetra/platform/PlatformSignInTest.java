package com.bridetra.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.bridetra.platform.account.AccountCallback;
import com.bridetra.platform.account.AccountLogin;
import com.bridetra.platform.account.HelpCenterRequest;
import com.bridetra.platform.account.LoginController;
import com.bridetra.platform.account.PasswordRecovery;
import com.bridetra.platform.account.PhoneBinder;
import com.bridetra.platform.account.QuickLoginController;
import com.bridetra.platform.account.RegisterManager;
import com.bridetra.platform.model.LoginInfo;
import com.bridetra.platform.model.RegisterInfo;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.param.BindPhoneParams;
import com.bridetra.platform.result.FeedbackResult;
import com.bridetra.platform.types.ViewType;
import com.bridetra.platform.util.Prefs;
import com.migu.sanguo.bridetra.baidu.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/**
 * The platform sign-in library's jobs, each as the game would call it (after the SDK's init with its
 * activity), against the platform server's stand-in; each prints what the caller got.
 */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignInTest {
    /**
     * The activity the SDK is initialised with; tests read its current view type and whether it is
     * finishing.
     */
    private HostActivity host;
    /**
     * Every callback appends one list here; answer() takes the newest, so an unconsumed entry
     * shows up in a later isEmpty check.
     */
    private final List<Object> results = new ArrayList<Object>();
    // AccountCallback: result code, user id, session id, user name, request tag
    private final AccountCallback callback = (code, uId, sessionId, userName, tag, tips) ->
            results.add(Arrays.asList(code, uId, sessionId, userName, tag));

    /**
     * Each test gets a fresh activity and a fresh init with app id "1001"; the SMS test expects
     * its text to start with "DK1001#", so that prefix follows this id.
     */
    @Before
    public void initSdk() {
        host = Robolectric.buildActivity(HostActivity.class).setup().get();
        BridetraSdk.getInstance().init(host, "1001", "appkey-1001");
    }

    /**
     * Runs the main looper first so that posted callbacks have fired. With no result, remove(-1)
     * throws IndexOutOfBoundsException, so a missing callback fails the test here.
     */
    private List<?> answer() {
        shadowOf(Looper.getMainLooper()).idle();
        List<?> last = (List<?>) results.remove(results.size() - 1);
        System.out.println("callback: " + last);
        return last;
    }

    /**
     * Always uses tag 7, so every registration result carries 7 as its last element.
     */
    private List<?> register(String name, String password) {
        RegisterInfo info = new RegisterInfo();
        info.setUserName(name);
        info.setPassword(password);
        new RegisterManager().registerAccount(info, callback, 7);
        return answer();
    }

    /**
     * Unchecked cast: a wrong view type fails with ClassCastException where the result is
     * assigned. The result is null if the current dialog has no view with that id.
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T shown(int id) {
        Dialog dialog = BridetraSdk.getInstance().getViewController().getCurrentDialog();
        return (T) dialog.findViewById(id);
    }

    @Test
    public void registrationMakesAnAccountOnceAndSignsIn() {
        List<?> first = register("liubei", "taoyuan");
        assertEquals(2001, first.get(0));
        assertNotNull("user id", first.get(1));
        assertNotNull("session", first.get(2));
        assertEquals("liubei", first.get(3));
        assertEquals(7, first.get(4));
        // A second registration under a taken name returns 2002 with no id, session or name, yet
        // it still echoes tag 7.
        assertEquals(Arrays.asList(2002, null, null, null, 7), register("liubei", "other"));
        assertEquals("用户名已被注册！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void accountLoginChecksThePassword() {
        String uid = (String) register("guanyu", "qinglong").get(1);
        LoginInfo info = new LoginInfo();
        info.setUserName("guanyu");
        info.setPassword("qinglong");
        new LoginController().start(info, callback, 3);
        List<?> login = answer();
        assertEquals(Arrays.asList(1021, uid, login.get(2), "guanyu", 3), login);
        assertNotNull("session", login.get(2));

        // Quick login is tried with a wrong password and then the right one under the same tag 4.
        // Only the right one yields the registered user id.
        info.setLoginType(1);
        info.setPassword("wrong");
        new QuickLoginController().start(info, callback, 4);
        assertEquals(Arrays.asList(1022, null, null, null, 4), answer());
        info.setPassword("qinglong");
        new QuickLoginController().start(info, callback, 4);
        List<?> quick = answer();
        assertEquals(Arrays.asList(1021, uid, quick.get(2), "guanyu", 4), quick);

        // AccountListCallback: status, user name, user id, session id
        new AccountLogin().start(host, "guanyu", "qinglong", (status, name, userId, session, tips) ->
                results.add(Arrays.asList(status, name, userId, session != null)), true);
        assertEquals(Arrays.asList(1021, "guanyu", uid, true), answer());
        // This lambda keeps the raw session rather than a null check, so the failure's null
        // session is what gets asserted.
        new AccountLogin().start(host, "nobody", "qinglong", (status, name, userId, session, tips) ->
                results.add(Arrays.asList(status, name, userId, session)), false);
        assertEquals(Arrays.asList(1101, null, null, null), answer());
    }

    @Test
    public void autoLoginSignsInTheRememberedAccount() {
        String uid = (String) register("zhangfei", "zhangba").get(1);
        // what the SDK's login screen keeps of the signed-in account on this device
        BridetraSdk.getInstance().getViewController().getAccountStore().saveAccount(uid, "zhangba", "zhangfei");
        // The cached login first shows the auto-login view with the user id. The 2-second idle
        // lets the delayed sign-in run and finish the host.
        new QuickLoginController().loginFromCache(callback);
        assertEquals(ViewType.VT_AuToLoginView, host.getViewType());
        assertEquals(uid, this.<TextView>shown(R.id.dk_user_auto_login_name).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        List<?> login = answer();
        assertEquals(Arrays.asList(1021, uid, login.get(2), "zhangfei", 0), login);
        assertTrue("the host closes", host.isFinishing());

        // a remembered password that no longer holds goes back to the login view
        BridetraSdk.getInstance().getViewController().getAccountStore().saveAccount(uid, "old", "zhangfei");
        new QuickLoginController().loginFromCache(callback);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A second idle lets anything the failed sign-in posted run. The callback must still be
        // silent and the login view shown.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewType.VT_UserLoginView, host.getViewType());
        assertTrue("no result", results.isEmpty());
    }

    @Test
    public void smsQuickRegisterSignsInThePhoneOnceItsSmsArrives() {
        Prefs.getInstance(host).putBoolean("dk_remember_login_state", false); // a phone not signed in before
        // Both SIM settings are made before startPhoneRegister, because the sent SMS is read back
        // immediately after it.
        shadowOf(host.getSystemService(TelephonyManager.class)).setSimState(TelephonyManager.SIM_STATE_READY);
        shadowOf(host.getSystemService(TelephonyManager.class)).setSimOperator("46000"); // China Mobile
        new QuickLoginController().startPhoneRegister(6, callback);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("10690000001", sms.getDestinationAddress());
        assertTrue(sms.getText(), sms.getText().startsWith("DK1001#"));

        // the phone network's part: the SMS is reported sent, and reaches the platform's centre a while later
        host.sendOrderedBroadcast(new Intent("SENT_SMS_ACTION"), null, null, null, Activity.RESULT_OK, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue("not signed in before the SMS arrives", results.isEmpty());
        // The sending number 13900000003 is bound again at the end: a different account gets 1012,
        // so the SMS registration bound it.
        RequestManager.getInstance().receiveSms("13900000003", sms.getDestinationAddress(), sms.getText());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        List<?> signedIn = answer();
        // Only the code 1021 and tag 6 are fixed; the id, session and name are whatever the server
        // created.
        assertEquals(Arrays.asList(1021, signedIn.get(1), signedIn.get(2), signedIn.get(3), 6), signedIn);
        assertNotNull("session", signedIn.get(2));
        assertEquals(Arrays.asList(1012, null, null, null, 9), bind((String) register("zhaoyun", "changban").get(1),
                "zhaoyun", "changban", "13900000003"));
    }

    /**
     * Always tag 9; user name and account name are both set from name.
     */
    private List<?> bind(String uid, String name, String password, String phone) {
        BindPhoneParams params = new BindPhoneParams();
        params.setUserId(uid);
        params.setUserName(name);
        params.setAccountName(name);
        params.setPassword(password);
        params.setPhoneNumber(phone);
        new PhoneBinder().bindPhone(params, callback, 9);
        return answer();
    }

    @Test
    public void phoneBindingBindsANumberToOneAccountOnly() {
        List<?> signedIn = register("machao", "xiliang");
        String uid = (String) signedIn.get(1);
        // A first binding answers 2003 with the account's own id and its registration session. The
        // same number for a second account gets 1012.
        assertEquals(Arrays.asList(2003, uid, signedIn.get(2), "machao", 9), bind(uid, "machao", "xiliang", "13800000001"));
        String other = (String) register("machao2", "xiliang").get(1);
        assertEquals(Arrays.asList(1012, null, null, null, 9), bind(other, "machao2", "xiliang", "13800000001"));
    }

    @Test
    public void passwordRecoveryHintsTheBoundPhoneOrTheServiceLine() {
        // With no phone bound, the hint offers the service line and shows its number.
        String uid = (String) register("huangzhong", "dingjun").get(1);
        new PasswordRecovery().recover("huangzhong", callback, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ViewType.VT_UserFindPsdHintView, host.getViewType());
        assertEquals(View.VISIBLE, shown(R.id.dk_find_psw_by_service).getVisibility());
        assertEquals("400-000-0000", this.<TextView>shown(R.id.dk_phone_number).getText().toString());

        // Once a phone is bound, the hint shows that number and hides the service-line option.
        bind(uid, "huangzhong", "dingjun", "13800000002");
        new PasswordRecovery().recover("huangzhong", callback, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, shown(R.id.dk_find_psw_by_msg).getVisibility());
        assertEquals(View.GONE, shown(R.id.dk_find_psw_by_service).getVisibility());
        assertEquals("13800000002", this.<TextView>shown(R.id.dk_phone_number).getText().toString());
        System.out.println("hint: " + this.<TextView>shown(R.id.dk_text_head).getText() + " " + this.<TextView>shown(R.id.dk_phone_number).getText());

        // OK goes back to the login view. An unknown name only toasts and leaves that view in
        // place.
        shown(R.id.dk_button_ok).performClick();
        assertEquals(ViewType.VT_UserLoginView, host.getViewType());
        new PasswordRecovery().recover("nobody", callback, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("用户名不存在,请重新输入！", ShadowToast.getTextOfLatestToast());
        assertEquals(ViewType.VT_UserLoginView, host.getViewType());
    }

    @Test
    public void helpCentreAnswersWithItsQuestions() {
        // The help centre uses a three-argument callback; success comes back as code 0 with tag 5
        // and a FeedbackResult.
        new HelpCenterRequest().request((code, tag, result) -> results.add(Arrays.asList(code, tag, result)), 5);
        List<?> help = answer();
        assertEquals(0, help.get(0));
        assertEquals(5, help.get(1));
        assertTrue(help.get(2) instanceof FeedbackResult);
    }

    @Test
    public void baiduLoginBecomesAPlatformAccount() {
        // This login goes through the view's own inputs and button. Success is seen in the account
        // store, whose current user is the account kept under the name.
        BridetraSdk.getInstance().getViewController().showView(ViewType.VT_BaiDuLoginView, null);
        this.<EditText>shown(R.id.dk_account_input_edit_login_baidu).setText("caocao");
        this.<EditText>shown(R.id.dk_pwd_input_edit_login_baidu).setText("mengde");
        shown(R.id.dk_btn_login).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AccountStore store = BridetraSdk.getInstance().getViewController().getAccountStore();
        assertNotNull("platform account kept", store.findAccount("caocao"));
        assertEquals(store.findAccount("caocao").getUserId(), store.getUserId());
        assertTrue("the host closes", host.isFinishing());
        System.out.println("Baidu account caocao -> platform user " + store.getUserId());
    }
}
