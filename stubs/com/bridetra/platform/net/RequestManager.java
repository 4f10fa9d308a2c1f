// Stand-in for the Bridetra platform SDK's HTTP request manager and the platform server behind it: a plain in-memory sign-in service that answers each request type the SDK's account classes send from the request itself (accounts registered, logins checked against them, sessions made), written as the server's JSON and read back with the SDK's own JsonResultParser (outside code that does not ship with this project).
package com.bridetra.platform.net;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bridetra.platform.json.JsonResultParser;
import com.bridetra.platform.result.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class RequestManager {
    private static final RequestManager instance = new RequestManager();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final SparseArray<Runnable> pending = new SparseArray<Runnable>();
    private final List<Account> accounts = new ArrayList<Account>();
    private int lastId;

    private static final class Account {
        String userId;
        String userName;
        String password;
        String phone = "";
        String thirdKey;
        int loginType;
    }

    public static RequestManager getInstance() {
        return instance;
    }

    // The platform's SMS centre: its numbers by carrier (1 China Mobile, 2 Unicom, 3 Telecom, 4 any) and the text
    // a quick register sends (app id, channel, a random stamp), as the server's SMS config.
    private static final String[] SMS_NUMBERS = {"10690000001", "10690000002", "10690000003", "10690000004"};
    private final java.util.Map<String, String> smsReceived = new java.util.HashMap<String, String>();

    public String smsConfig() throws JSONException {
        JSONObject numbers = new JSONObject().put("strategy", "0");
        for (int i = 0; i < SMS_NUMBERS.length; i++) {
            numbers.put(String.valueOf(i + 1), SMS_NUMBERS[i]);
        }
        return reply(0, "").put("accept_time", now()).put("smsmsgformat", "DK%s#%s#%s")
                .put("smschannelnum", numbers.toString()).toString();
    }

    // The phone network's delivery of an SMS from a phone number to the centre.
    public synchronized void receiveSms(String from, String to, String text) {
        if (java.util.Arrays.asList(SMS_NUMBERS).contains(to)) {
            smsReceived.put(text, from);
        }
    }

    public synchronized int sendRequest(final String url, final int requestType, final String postData, final RequestListener listener) {
        final int requestId = ++lastId;
        Runnable answer = new Runnable() {
            @Override
            public void run() {
                synchronized (RequestManager.this) {
                    pending.remove(requestId);
                }
                BaseResult result;
                String message;
                try {
                    JSONObject reply = answer(requestType, postData);
                    message = reply.getString("errormsg");
                    result = parse(requestType, reply.toString());
                } catch (JSONException e) {
                    listener.onFailure(requestType, requestId, 1017, e.getMessage());
                    return;
                }
                if (result.getErrorCode() == 0) {
                    listener.onSuccess(requestType, result, requestId);
                } else {
                    listener.onFailure(requestType, requestId, result.getErrorCode(), message);
                }
            }
        };
        pending.put(requestId, answer);
        handler.post(answer);
        return requestId;
    }

    public synchronized void cancelRequest(int requestId) {
        Runnable answer = pending.get(requestId);
        if (answer != null) {
            handler.removeCallbacks(answer);
            pending.remove(requestId);
        }
    }

    public synchronized void cancelAll() {
        for (int i = 0; i < pending.size(); i++) {
            handler.removeCallbacks(pending.valueAt(i));
        }
        pending.clear();
    }

    // The server's side: request type -> answer.
    private synchronized JSONObject answer(int type, String postData) throws JSONException {
        if (type == 60) { // help centre, asked with the app's common parameters
            return helpCentre();
        }
        JSONObject request = new JSONObject(postData);
        Account account;
        switch (type) {
        case 4: // login with user name (or bound phone) and password
            account = find(request.getString("username"));
            if (account == null) {
                return reply(1011, "no such user");
            }
            if (!account.password.equals(request.getString("password"))) {
                return reply(1003, "wrong password");
            }
            return signIn(account);
        case 50: // register a user name with a password
            if (find(request.getString("username")) != null) {
                return reply(1010, "user name already registered");
            }
            return signIn(add(request.getString("username"), request.getString("password"), 1, null));
        case 27: // forgotten password: flag 1 with the bound phone, 2 when none is bound
            account = find(request.getString("phonenumber"));
            if (account == null) {
                return reply(1011, "no such user");
            }
            return reply(0, "").put("accept_time", now()).put("flag", account.phone.length() > 0 ? 1 : 2)
                    .put("phonenumber", account.phone);
        case 9: // bind a phone number to a user
            account = null;
            for (Account a : accounts) {
                if (a.userId.equals(request.getString("userid"))) {
                    account = a;
                }
            }
            if (account == null) {
                return reply(1011, "no such user");
            }
            String phone = request.getString("phonenumber");
            Account holder = find(phone);
            if (holder != null && holder != account) {
                return reply(1012, "phone number bound to another account");
            }
            account.phone = phone;
            return reply(0, "").put("accept_time", now()).put("verifycode", "")
                    .put("phonenumber", phone);
        case 13: // SMS quick register: once the SMS with the text has reached the centre, the sending phone's account
            String sender = smsReceived.get(request.getString("data"));
            if (sender == null) {
                return reply(1013, "the SMS has not arrived");
            }
            account = third("sms:" + sender, null, 1);
            account.phone = sender;
            return signIn(account);
        case 45: // a Baidu account signed in: its platform account
            return signIn(third("baidu:" + request.getString("uid"), request.getString("username"), 2));
        case 41: // a third-party (type 3: Sina Weibo) account authorised: its platform account
            int loginType = request.getInt("type");
            return signIn(third(loginType + ":" + request.getString("token"), "sina_" + request.getString("token"), loginType));
        default:
            return reply(1000, "request type " + type + " is not served here");
        }
    }

    private Account find(String nameOrPhone) {
        for (Account a : accounts) {
            if (a.userName.equals(nameOrPhone) || (a.phone.length() > 0 && a.phone.equals(nameOrPhone))) {
                return a;
            }
        }
        return null;
    }

    private Account add(String userName, String password, int loginType, String thirdKey) {
        Account a = new Account();
        a.userId = String.valueOf(100001 + accounts.size());
        a.userName = userName == null ? "m" + a.userId : userName;
        a.password = password;
        a.loginType = loginType;
        a.thirdKey = thirdKey;
        accounts.add(a);
        return a;
    }

    // The platform account of an outside sign-in, made on its first use.
    private Account third(String key, String userName, int loginType) {
        for (Account a : accounts) {
            if (key.equals(a.thirdKey)) {
                return a;
            }
        }
        return add(userName, UUID.randomUUID().toString().substring(0, 8), loginType, key);
    }

    private static JSONObject signIn(Account a) throws JSONException {
        return reply(0, "").put("accept_time", now()).put("sessionid", UUID.randomUUID().toString().replace("-", ""))
                .put("userid", a.userId).put("username", a.userName).put("phonenumber", a.phone)
                .put("registtype", a.loginType).put("registertype", a.loginType).put("logintype", a.loginType)
                .put("currentkubinum", "0").put("identification", false).put("identifyname", "").put("identifynumber", "")
                .put("verifyiconurl", "").put("bdvcodestring", "").put("bdbdstoken", "").put("bdtime", "");
    }

    private static JSONObject helpCentre() throws JSONException {
        JSONArray options = new JSONArray()
                .put(new JSONObject().put("key", "Forgot password").put("value", "Ask for it with your user name; it goes to your bound phone."))
                .put(new JSONObject().put("key", "Bind a phone").put("value", "Bind it from the account page with your user id."));
        return reply(0, "").put("accept_time", now())
                .put("question", new JSONArray().put(new JSONObject().put("typename", "Account").put("content", options)))
                .put("submit_question", new JSONArray().put(new JSONObject().put("type", "1").put("typename", "Account")))
                .put("my_question", new JSONArray());
    }

    private static JSONObject reply(int errorCode, String message) throws JSONException {
        return new JSONObject().put("errorcode", errorCode).put("errormsg", message);
    }

    private static String now() {
        return String.valueOf(System.currentTimeMillis());
    }

    // The client's side: the SDK's parser for each request type.
    private static BaseResult parse(int type, String json) throws JSONException {
        JsonResultParser parser = new JsonResultParser();
        switch (type) {
        case 4:
            return parser.parseFullRegisterResult(json);
        case 9:
            return parser.parseBindIdResult(json);
        case 13:
            return parser.parseRegisterLoginResult(json);
        case 27:
            return parser.parseFlagResult(json);
        case 41:
            return parser.parseFullLoginResult(json);
        case 45:
            return parser.parseQuickRegisterResult(json);
        case 50:
            return parser.parseLoginResult(json);
        case 60:
            return parser.parseFeedbackResult(json);
        default:
            return parser.parseAnonymousResult(json);
        }
    }
}
