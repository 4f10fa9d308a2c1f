// Stand-in for the Bridetra platform SDK's builder of the JSON bodies of its HTTP requests (outside code that does not ship with this project).
package com.bridetra.platform.request;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonPostDataBuilder {
    private static final JsonPostDataBuilder instance = new JsonPostDataBuilder();

    public static JsonPostDataBuilder getInstance() {
        return instance;
    }

    private static String json(Object... keysAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < keysAndValues.length; i += 2) {
                json.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return json.toString();
    }

    public String buildLoginData(String username, String password, int accounttype, String notifyurl, String state, String appid, String appkey) {
        return json("username", username, "password", password, "accounttype", accounttype, "notifyurl", notifyurl, "state", state, "appid", appid, "appkey", appkey);
    }

    public String buildForgetPasswordData(String phonenumber) {
        return json("phonenumber", phonenumber);
    }

    public String buildModifyPasswordData(String userid, String oldpassword, String newpassword) {
        return json("userid", userid, "oldpassword", oldpassword, "newpassword", newpassword);
    }

    public String buildPreChangeBindData(String userid) {
        return json("userid", userid);
    }

    public String buildBindPhoneData(String userid, String phonenumber, String verifycodeids) {
        return json("userid", userid, "phonenumber", phonenumber, "verifycodeids", verifycodeids);
    }

    public String buildChangeBindData(String userid, String oldverifycodeids, String newverifycodeids) {
        return json("userid", userid, "oldverifycodeids", oldverifycodeids, "newverifycodeids", newverifycodeids);
    }

    public String buildRegisterData(String username, String password) {
        return json("username", username, "password", password);
    }

    public String buildAutoLoginData(String userid, String token) {
        return json("userid", userid, "token", token);
    }

    public String buildThirdLoginData(String token, String appid, int type) {
        return json("token", token, "appid", appid, "type", type);
    }

    public String buildCheckVerifyCodeData(String phonenumber, String verifycodekey) {
        return json("phonenumber", phonenumber, "verifycodekey", verifycodekey);
    }

    public String buildFetchVerifyCodeData(String phonenumber) {
        return json("phonenumber", phonenumber);
    }

    public String buildRegisterLoginData(String data) {
        return json("data", data);
    }

    public String buildSyncLoginData(String userid, String loginname, String usertoken, String account, String appsigninfo) {
        return json("userid", userid, "loginname", loginname, "usertoken", usertoken, "account", account, "appsigninfo", appsigninfo);
    }

    public String buildBaiduLoginParams(String username, String uid) {
        return json("username", username, "uid", uid);
    }
}
