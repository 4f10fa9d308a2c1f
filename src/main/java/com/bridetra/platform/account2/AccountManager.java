/*
 * Sends account-related HTTP requests (password login, registration, third-party and sync login,
 * password changes, phone binding and verification codes) through RequestManager, and routes each
 * asynchronous reply back to the caller's BytesCodec. Each request method builds a JSON body with
 * JsonPostDataBuilder and sends it with a numeric request code and this object as listener. It
 * then records the returned request id against the codec in callbacks and, for login calls,
 * against an integer login type in requestTypes. When RequestManager later calls onSuccess or
 * onFailure with that code and id, the code picks the concrete result class. Login-style replies
 * become a UserInfo that is persisted through UserInfoStore, Prefs and the local login record. An
 * outward-facing type number plus the result or error then goes to the codec, and the codec's
 * entry is dropped; the codec is found only if the reply is handled after putCallback has run.
 */
package com.bridetra.platform.account2;

import android.util.SparseArray;
import android.util.SparseIntArray;

import com.bridetra.platform.BridetraSdk;
import com.bridetra.platform.db.UserInfoStore;
import com.bridetra.platform.model.LoginRecordInfo;
import com.bridetra.platform.model.UserInfo;
import com.bridetra.platform.net.RequestListener;
import com.bridetra.platform.net.RequestManager;
import com.bridetra.platform.request.JsonPostDataBuilder;
import com.bridetra.platform.result.AccountLoginResult;
import com.bridetra.platform.result.AutoLoginResult;
import com.bridetra.platform.result.BaseResult;
import com.bridetra.platform.result.PhoneBindResult;
import com.bridetra.platform.result.FullLoginResult;
import com.bridetra.platform.result.KubiResult;
import com.bridetra.platform.result.ModifyPasswordResult;
import com.bridetra.platform.result.PhoneFlagResult;
import com.bridetra.platform.result.PreChangeBindResult;
import com.bridetra.platform.result.QuickRegisterResult;
import com.bridetra.platform.result.RegisterResult;
import com.bridetra.platform.result.ServerTimeResult;
import com.bridetra.platform.result.SessionResult;
import com.bridetra.platform.result.SessionStateResult;
import com.bridetra.platform.result.StatusResult;
import com.bridetra.platform.result.StatusTimeResult;
import com.bridetra.platform.result.UserInfoResult;
import com.bridetra.platform.result.VerifyPhoneResult;
import java.util.logging.Logger;
import com.bridetra.platform.util.LoginRecordUtil;
import com.bridetra.platform.util.Prefs;

import java.sql.Date;

/**
 * 委托类，账号相关的http请求由这个类发起，结果也通过这个类异步返回
 *
 */
public class AccountManager implements RequestListener, AccountApi {

    /**
     * 回调设置容器
     */
    private SparseArray<BytesCodec> callbacks = new SparseArray<BytesCodec>();

    /**
     * request id -> 登录类型 的映射
     */
    private SparseIntArray requestTypes = new SparseIntArray();

    /**
     * 封装用户信息的对象
     */
    private UserInfo userInfo = null;

    /**
     * Id of the most recently sent request. Every request method overwrites it, so it names only
     * the last call, while callbacks and requestTypes keep one entry per outstanding id. autoLogin
     * returns it to its caller.
     */
    private int requestId = 0;

    /**
     * Set by login and registerWithoutUserId and read by the code 2 and 50 branches of onSuccess.
     * Because it is one shared field, those branches use whichever name was set last, not
     * necessarily the one sent with the request being answered.
     */
    private String accountName;
    private String accountPwd;

    private String payCallbackUrl = "";
    private String purchaseInfo = "";

    Logger logger = Logger.getLogger(AccountManager.class.getName());

    /**
     * 插入requestid-回调映射
     */
    private void putCallback(int requestId, BytesCodec codec) {
        // SparseArray.put replaces any codec already stored for the same id.
        callbacks.put(requestId, codec);
    }

    /**
     * 删除requestid-回调映射
     */
    private void removeCallback(int requestId) {
        callbacks.remove(requestId);
    }

    /**
     * 插入requestid-登录类型 映射
     */
    private void putRequestType(int requestId, Integer requestType) {
        // The Integer is unboxed into the SparseIntArray, so a null value would throw
        // NullPointerException here.
        requestTypes.put(requestId, requestType);
    }

    /**
     * 删除requestid-登录类型 映射
     */
    private void removeRequestType(int requestId) {
        // SparseIntArray.delete does nothing when the id has no entry, so it can be called for
        // requests that never stored a type.
        requestTypes.delete(requestId);
    }

    /**
     * 异步http请求返回接口实现
     */
    @Override
    public void onSuccess(int retCode, BaseResult result, int requestId) {

        // Code 1 stores a UserInfo with register type 1 and login type 0. Unlike the login
        // branches below, it writes no Prefs keys or login record and calls no dispatch method.
        if (1 == retCode) {
            SessionResult sessionResult = (SessionResult) result;
            userInfo = new UserInfo();
            userInfo.setUserId(sessionResult.getUserId());
            userInfo.setSessionId(sessionResult.getSessionId());
            userInfo.setRegisterType(1);
            userInfo.setLoginType(0);
            // acceptTime is parsed as epoch milliseconds for java.sql.Date. A null or non-numeric
            // value makes Long.parseLong throw NumberFormatException out of onSuccess before
            // UserInfoStore is written; every login branch below does the same.
            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            userInfo.setLoginTime(date);

            UserInfoStore.getInstance().saveUserInfo(userInfo);
        } else if (45 == retCode) {
            // Reply to convertBaiduAccount. The two setPhoneBinding calls run in order, so the
            // value kept is the one from getBindState.
            QuickRegisterResult sessionResult = (QuickRegisterResult) result;
            userInfo = new UserInfo();
            userInfo.setUserId(sessionResult.getUserId());
            userInfo.setSessionId(sessionResult.getSessionId());
            userInfo.setRegisterType(2);
            userInfo.setPhoneBinding(sessionResult.getBindPhone());
            userInfo.setPhoneBinding(sessionResult.getBindState());
            userInfo.setUserName(sessionResult.getUserName());
            userInfo.setNickName(sessionResult.getNickName());
            userInfo.setLoginType(2);
            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            userInfo.setLoginTime(date);
            userInfo.setNewUserFlag(sessionResult.getNewUserFlag());

            UserInfoStore.getInstance().saveUserInfo(userInfo);

            // Identity fields are saved under keys suffixed with the user id: user "1001" gets
            // "identification1001", "identifyname1001" and "identifynumber1001". Several accounts
            // on one device therefore keep separate values.
            Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
            prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
            prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
            prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());
            // The login record gets type "2", and the codec receives the new UserInfo as type 733.
            saveLoginRecord(sessionResult.getUserName(), sessionResult.getUserId(), sessionResult.getSessionId(),
                    String.valueOf(2));
            dispatchResult(requestId, 733, userInfo);
        } else if (2 == retCode) {
            // Code 2 takes the user name from the accountName field rather than from the result,
            // fixes login type at 1, and reports the UserInfo as 703.
            AccountLoginResult sessionResult = (AccountLoginResult) result;
            userInfo = new UserInfo();
            userInfo.setPhoneBinding(sessionResult.getBindPhone());
            userInfo.setSessionId(sessionResult.getSessionId());
            userInfo.setRegisterType(2);
            userInfo.setUserName(accountName);
            userInfo.setLoginType(1);
            userInfo.setUserId(sessionResult.getUserId());
            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            userInfo.setLoginTime(date);

            UserInfoStore.getInstance().saveUserInfo(userInfo);

            Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
            prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
            prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
            prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

            saveLoginRecord(accountName, sessionResult.getUserId(), sessionResult.getSessionId(),
                    String.valueOf(1));
            dispatchResult(requestId, 703, userInfo);

        } else if (50 == retCode) {
            // Reply to registerWithoutUserId. It is handled like code 2, plus the nickname and
            // new-user flag, and reported as 730.
            AccountLoginResult sessionResult = (AccountLoginResult) result;
            userInfo = new UserInfo();
            userInfo.setPhoneBinding(sessionResult.getBindPhone());
            userInfo.setSessionId(sessionResult.getSessionId());
            userInfo.setRegisterType(2);
            userInfo.setUserName(accountName);
            userInfo.setLoginType(1);
            userInfo.setUserId(sessionResult.getUserId());
            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            userInfo.setLoginTime(date);
            userInfo.setNickName(sessionResult.getNickName());
            userInfo.setNewUserFlag(sessionResult.getNewUserFlag());

            UserInfoStore.getInstance().saveUserInfo(userInfo);
            userInfo.setNewUserFlag(sessionResult.getNewUserFlag());

            Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
            prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
            prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
            prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

            saveLoginRecord(accountName, sessionResult.getUserId(), sessionResult.getSessionId(),
                    String.valueOf(1));
            dispatchResult(requestId, 730, userInfo);

        } else if (4 == retCode) {

            // Reply to login. errorCode 0 means success. Any other value goes to the codec's
            // onFailure as type 704, even though the HTTP call itself succeeded, and nothing is
            // stored.
            RegisterResult sessionResult = (RegisterResult) result;

            int networkRegFlag = 1;
            if (sessionResult.getErrorCode() == 0) {
                userInfo = new UserInfo();
                userInfo.setUserId(sessionResult.getUserId());
                userInfo.setPhoneBinding(sessionResult.getBindPhone());
                userInfo.setSessionId(sessionResult.getSessionId());
                userInfo.setUserName(sessionResult.getUserName());
                userInfo.setRegisterType(2);
                // Login type comes from the accountType that login stored. For accountType 3, the
                // UserInfo gets login type 3 and the login record gets "3". SparseIntArray.get
                // returns 0 when no entry exists. The entry is removed right after reading,
                // because dispatchResult does not clear requestTypes.
                networkRegFlag = this.requestTypes.get(requestId);
                userInfo.setLoginType(networkRegFlag);
                this.removeRequestType(requestId);

                userInfo.setPhoneBinding(sessionResult.getBindState());
                Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
                userInfo.setLoginTime(date);
                userInfo.setNickName(sessionResult.getNickName());
                userInfo.setNewUserFlag(sessionResult.getNewUserFlag());

                Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
                prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
                prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
                prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

                UserInfoStore.getInstance().saveUserInfo(userInfo);
                saveLoginRecord(sessionResult.getUserName(), sessionResult.getUserId(), sessionResult.getSessionId(),
                        String.valueOf(networkRegFlag));
                dispatchResult(requestId, 704, userInfo);
            } else {
                dispatchStatus(requestId, 704, sessionResult.getErrorCode(), "");
            }
        } else if (27 == retCode) {
            // Codes 27, 29, 8, 9, 6 and 7 only cast the result and forward it unchanged, as 715,
            // 723, 724, 725, 726 and 727 respectively. Nothing is stored. A result of another
            // class would throw ClassCastException.
            PhoneFlagResult sessionResult = (PhoneFlagResult) result;
            dispatchResult(requestId, 715, sessionResult);
        } else if (29 == retCode) {
            KubiResult sessionResult = (KubiResult) result;
            dispatchResult(requestId, 723, sessionResult);
        } else if (8 == retCode) {
            ModifyPasswordResult sessionResult = (ModifyPasswordResult) result;
            dispatchResult(requestId, 724, sessionResult);
        } else if (9 == retCode) {
            PhoneBindResult sessionResult = (PhoneBindResult) result;
            dispatchResult(requestId, 725, sessionResult);
        } else if (6 == retCode) {
            PreChangeBindResult sessionResult = (PreChangeBindResult) result;
            dispatchResult(requestId, 726, sessionResult);
        } else if (7 == retCode) {
            StatusTimeResult sessionResult = (StatusTimeResult) result;
            dispatchResult(requestId, 727, sessionResult);
        } else if (3 == retCode) {
            // Reply to autoLogin. It saves the UserInfo and the identity Prefs keys but sets no
            // login type and writes no login record. The raw AutoLoginResult, not the UserInfo,
            // goes to the codec as 728.
            AutoLoginResult sessionResult = (AutoLoginResult) result;

            userInfo = new UserInfo();
            userInfo.setUserId(sessionResult.getUserId());
            userInfo.setSessionId(sessionResult.getSessionId());
            userInfo.setRegisterType(2);
            userInfo.setPhoneBinding(sessionResult.getBindPhone());
            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            userInfo.setLoginTime(date);
            userInfo.setNickName(sessionResult.getNickName());

            Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
            prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
            prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
            prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

            UserInfoStore.getInstance().saveUserInfo(userInfo);
            dispatchResult(requestId, 728, sessionResult);
        } else if (41 == retCode) {
            // Reply to thirdLogin. Only errorCode 0 updates the stored state. The result is
            // dispatched through onSuccess as 729 in both cases, so the codec has to check
            // getErrorCode itself.
            FullLoginResult sessionResult = (FullLoginResult) result;

            if (sessionResult.getErrorCode() == 0) {
                userInfo = new UserInfo();
                userInfo.setUserId(sessionResult.getUserId());
                userInfo.setPhoneBinding(sessionResult.getBindPhone());
                userInfo.setSessionId(sessionResult.getSessionId());
                userInfo.setRegisterType(2);
                userInfo.setLoginType(sessionResult.getLoginType());
                userInfo.setUserName(sessionResult.getUserName());
                userInfo.setPhoneBinding(sessionResult.getBindState());
                Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
                userInfo.setLoginTime(date);

                userInfo.setNickName(sessionResult.getNickName());

                UserInfoStore.getInstance().saveUserInfo(userInfo);

                Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
                prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
                prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
                prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());
                // The server-supplied login type is stored in the record as text; for example, 5
                // becomes "5".
                saveLoginRecord(sessionResult.getUserName(), sessionResult.getUserId(), sessionResult.getSessionId(),
                        String.valueOf(sessionResult.getLoginType()));
            }
            dispatchResult(requestId, 729, sessionResult);
        } else if (5 == retCode) {
            // Codes 5, 101 and 102 forward their results unchanged as 705, 731 and 732.
            ServerTimeResult sessionResult = (ServerTimeResult) result;

            dispatchResult(requestId, 705, sessionResult);
        } else if (101 == retCode) {
            VerifyPhoneResult sessionResult = (VerifyPhoneResult) result;
            dispatchResult(requestId, 731, sessionResult);
        } else if (102 == retCode) {
            StatusResult sessionResult = (StatusResult) result;
            dispatchResult(requestId, 732, sessionResult);

        } else if (13 == retCode) {

            // Reply to registerLogin. It fills a local UserInfo instead of replacing the userInfo
            // field, so that field keeps its earlier value. The SessionStateResult, not the
            // UserInfo, is sent to the codec as 710.
            SessionStateResult sessionResult = (SessionStateResult) result;

            UserInfo uinfo = new UserInfo();
            uinfo.setUserId(sessionResult.getUserId());
            uinfo.setPhoneBinding(sessionResult.getBindPhone());
            uinfo.setPhoneBinding(sessionResult.getBindState());
            uinfo.setLoginType(1);
            uinfo.setSessionId(sessionResult.getSessionId());
            uinfo.setUserName(sessionResult.getUserName());
            uinfo.setNickName(sessionResult.getNickName());
            uinfo.setRegisterType(2);

            Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
            uinfo.setLoginTime(date);
            UserInfoStore.getInstance().saveUserInfo(uinfo);

            Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
            prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
            prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
            prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

            saveLoginRecord(sessionResult.getUserName(), sessionResult.getUserId(), sessionResult.getSessionId(),
                    String.valueOf(1));

            dispatchResult(requestId, 710, sessionResult);

        } else if (70 == retCode) {

            // Reply to syncLogin, following the code 4 branch. The login type is the
            // Integer.valueOf(type) that syncLogin stored. Success and server-side errors are both
            // reported as 704, whereas onFailure reports this request code as 734.
            UserInfoResult sessionResult = (UserInfoResult) result;

            int networkRegFlag = 1;
            if (sessionResult.getErrorCode() == 0) {
                userInfo = new UserInfo();
                userInfo.setUserId(sessionResult.getUserId());
                userInfo.setPhoneBinding(sessionResult.getBindPhone());
                userInfo.setSessionId(sessionResult.getSessionId());
                userInfo.setUserName(sessionResult.getUserName());
                userInfo.setRegisterType(2);
                networkRegFlag = this.requestTypes.get(requestId);
                userInfo.setLoginType(networkRegFlag);
                this.removeRequestType(requestId);

                userInfo.setPhoneBinding(sessionResult.getBindState());
                Date date = new Date(Long.parseLong(sessionResult.getAcceptTime()));
                userInfo.setLoginTime(date);
                userInfo.setNickName(sessionResult.getNickName());
                userInfo.setNewUserFlag(sessionResult.getNewUserFlag());

                Prefs prefs = Prefs.getInstance(BridetraSdk.getInstance().getContext());
                prefs.save("identification" + sessionResult.getUserId(), sessionResult.getIdentification());
                prefs.save("identifyname" + sessionResult.getUserId(), sessionResult.getIdentifyName());
                prefs.save("identifynumber" + sessionResult.getUserId(), sessionResult.getIdentifyNumber());

                UserInfoStore.getInstance().saveUserInfo(userInfo);
                saveLoginRecord(sessionResult.getUserName(), sessionResult.getUserId(), sessionResult.getSessionId(),
                        String.valueOf(networkRegFlag));
                dispatchResult(requestId, 704, userInfo);
            } else {
                dispatchStatus(requestId, 704, sessionResult.getErrorCode(), "");
            }
        }

    }

    /**
     * 派发请求结果
     */
    private void dispatchResult(int requestId, int requestType, Object result) {
        // Calls the codec for the id if one is registered, then always drops the entry, so each id
        // is delivered at most once. requestTypes is not touched here; that is why the branches
        // that read it remove the entry themselves.
        BytesCodec codec = this.callbacks.get(requestId);
        if (codec != null) {
            codec.onSuccess(requestType, result);
        }
        removeCallback(requestId);
    }

    /**
     * Events and progress reports are ignored; only onSuccess and onFailure reach the codec.
     */
    @Override
    public void onEvent(RequestListener.Event event, int requestId) {

    }

    @Override
    public void onProgress(long currentSize, long totalSize, int requestId) {

    }

    @Override
    public void onFailure(int retCode, int requestId, int errorCode, String info) {

        // Maps the request code to the same outward type that onSuccess uses: code 2 gives 703,
        // code 41 gives 729. Code 1, which dispatches nothing on success, is reported here as 702.
        // Unlisted codes fall to default, so no codec is called and its entry stays in callbacks.
        switch (retCode) {
            case 1:
                dispatchStatus(requestId, 702, errorCode, info);
                break;
            case 2:
                dispatchStatus(requestId, 703, errorCode, info);
                break;
            case 4:
                dispatchStatus(requestId, 704, errorCode, info);
                break;
            case 27:
                dispatchStatus(requestId, 715, errorCode, info);
                break;
            case 29:
                dispatchStatus(requestId, 723, errorCode, info);
                break;
            case 8:
                dispatchStatus(requestId, 724, errorCode, info);
                break;
            case 9:
                dispatchStatus(requestId, 725, errorCode, info);
                break;
            case 6:
                dispatchStatus(requestId, 726, errorCode, info);
                break;
            case 7:
                dispatchStatus(requestId, 727, errorCode, info);
                break;
            case 3:
                // The info text is replaced by the request id as a decimal string; for example, id
                // 12 sends "12". Code 45 does the same.
                dispatchStatus(requestId, 728, errorCode, requestId + "");
                break;
            case 41:
                dispatchStatus(requestId, 729, errorCode, info);
                break;
            case 5:
                dispatchStatus(requestId, 705, errorCode, info);
                break;
            case 101:
                dispatchStatus(requestId, 731, errorCode, info);
                break;
            case 102:
                dispatchStatus(requestId, 732, errorCode, info);
                break;
            case 13:
                dispatchStatus(requestId, 710, errorCode, info);
                break;
            case 45:
                dispatchStatus(requestId, 733, errorCode, requestId + "");
                break;
            case 50:
                dispatchStatus(requestId, 730, errorCode, info);
                break;
            case 70:
                // A transport failure of syncLogin is reported as 734, while its server-side error
                // in onSuccess uses 704.
                dispatchStatus(requestId, 734, errorCode, info);
                break;

            default:
                break;
        }
    }

    /**
     * 派发错误信息
     */
    private void dispatchStatus(int requestId, int requestType, int errorCode, String info) {
        // Unlike dispatchResult, this also clears requestTypes, so a failed login leaves no stored
        // type behind.
        BytesCodec codec = callbacks.get(requestId);
        if (codec != null) {
            codec.onFailure(requestType, errorCode, info);
        }
        removeCallback(requestId);
        removeRequestType(requestId);
    }


    /**
     * 帐号登录
     *
     * @param codec
     * @param name
     * @param pwd
     * @param accountType
     * @param notifyUrl
     * @param state
     * @param appId
     * @param appKey
     */
    @Override
    public void login(BytesCodec codec, String name, String pwd, int accountType, String notifyUrl, String state, String appId, String appKey) {

        // Sent under code 4, so the reply lands in the code 4 branch of onSuccess or in case 4 of
        // onFailure. The name and password are kept in fields before sending.
        String postData = JsonPostDataBuilder.getInstance().buildLoginData(name, pwd, accountType, notifyUrl, state, appId, appKey);

        accountName = name;
        accountPwd = pwd;

        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/login", 4, postData, this);
        putCallback(requestId, codec);
        // Stores accountType so that the code 4 reply can use it as the login type.
        putRequestType(requestId, accountType);
    }


    /**
     * 百度帐号转换为平台帐号
     *
     * @param codec
     * @param baiduAuthToken
     * @param postData
     * @param accountType
     */
    @Override
    public void convertBaiduAccount(BytesCodec codec, String baiduAuthToken, String postData, int accountType) {

        // The caller supplies postData ready to send. It goes out under code 45, and a successful
        // reply reaches the codec as 733.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/baiduToSdkUser", 45, postData, this);
        putCallback(requestId, codec);
        putRequestType(requestId, accountType);
    }


    /**
     * 找回密码
     *
     * @param codec
     * @param phoneNum
     */
    @Override
    public void forgetPassword(BytesCodec codec, String phoneNum) {

        String postData = JsonPostDataBuilder.getInstance().buildForgetPasswordData(phoneNum);

        // Code 27: the codec receives a PhoneFlagResult as 715, or a failure as 715.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/forgetPassword", 27, postData, this);
        putCallback(requestId, codec);
    }

    /**
     * 取消所有未完成的请求
     */
    @Override
    public void cancelAllRequests() {
        // Cancels every pending id held in callbacks, then clears the map, so no later reply can
        // reach a codec. requestTypes is not cleared.
        if (this.callbacks != null && this.callbacks.size() != 0) {
            int size = callbacks.size();

            for (int i = 0; i < size; i++) {
                int key = callbacks.keyAt(i);

                RequestManager.getInstance().cancelRequest(key);
            }

            callbacks.clear();
        }
    }

    /**
     * 修改密码
     *
     * @param userId
     * @param oldPwd
     * @param newPwd
     * @param codec
     */
    @Override
    public void modifyPassword(String userId, String oldPwd, String newPwd, BytesCodec codec) {

        String postData = JsonPostDataBuilder.getInstance().buildModifyPasswordData(userId, oldPwd, newPwd);

        // Code 8: the reply reaches the codec as 724.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/modifyPassword", 8, postData, this);

        putCallback(requestId, codec);
    }

    /**
     * 换绑预查询
     *
     * @param userId
     * @param codec
     */
    @Override
    public void preChangeBindPhone(String userId, BytesCodec codec) {

        final String postData = JsonPostDataBuilder.getInstance().buildPreChangeBindData(userId);

        // Code 6: the reply reaches the codec as 726.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/preChangeBindPhone", 6, postData, this);
        putCallback(requestId, codec);
    }

    /**
     * 绑定新手机
     *
     * @param userId
     * @param phoneNum
     * @param verifycodeids
     * @param codec
     */
    @Override
    public void bindPhone(String userId, String phoneNum, String verifycodeids, BytesCodec codec) {
        String postData = JsonPostDataBuilder.getInstance().buildBindPhoneData(userId, phoneNum, verifycodeids);

        // Code 9: the reply reaches the codec as 725.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/bindPhone", 9, postData, this);
        putCallback(requestId, codec);

    }

    /**
     * 换绑操作
     *
     * @param userId
     * @param oldVerifycodeids
     * @param newVerifycodeids
     * @param codec
     */
    @Override
    public void changeBindPhone(String userId, String oldVerifycodeids, String newVerifycodeids,
                  BytesCodec codec) {
        String postData = JsonPostDataBuilder.getInstance().buildChangeBindData(userId, oldVerifycodeids,
                newVerifycodeids);

        // Code 7: the reply reaches the codec as 727.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/changeBindPhone", 7, postData, this);
        putCallback(requestId, codec);

    }

    /**
     * 不用userid注册
     *
     * @param codec
     * @param accountName
     * @param accountPassword
     */
    @Override
    public void registerWithoutUserId(BytesCodec codec, String accountName, String accountPassword) {
        // The fields are set before building the request because the code 50 reply reads
        // accountName.
        this.accountName = accountName;
        this.accountPwd = accountPassword;
        String postData = JsonPostDataBuilder.getInstance().buildRegisterData(this.accountName, this.accountPwd);

        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/registerWithoutUserId", 50, postData,
                this);
        putCallback(requestId, codec);

    }

    /**
     * 自动登录
     *
     * @param codec
     * @param userId
     * @param token
     * @return 请求id
     */
    @Override
    public int autoLogin(BytesCodec codec, String userId, String token) {

        String postData = JsonPostDataBuilder.getInstance().buildAutoLoginData(userId, token);

        // Code 3: the reply reaches the codec as 728. A failure carries the request id text in
        // place of info.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/autoLogin", 3, postData, this);
        putCallback(requestId, codec);

        // Returning the id lets the caller match it against the id its codec later sees.
        return requestId;
    }

    /**
     * 同步登录第三方账号
     *
     * @param thirdAuthToken
     * @param appId
     * @param type
     * @param codec
     */
    @Override
    public void thirdLogin(String thirdAuthToken, String appId, int type, BytesCodec codec) {

        String postDataString = JsonPostDataBuilder.getInstance().buildThirdLoginData(thirdAuthToken, appId, type);

        // Code 41: the reply reaches the codec as 729 whether or not the server reports an error.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/thirdLogin", 41, postDataString, this);
        putCallback(requestId, codec);

    }

    /**
     * 只保存userinfo 信息
     *
     * @param uinfo
     */
    @Override
    public void saveUserInfo(UserInfo uinfo) {
        // Writes only to UserInfoStore. It does not touch Prefs, the login record or the userInfo
        // field.
        UserInfoStore.getInstance().saveUserInfo(uinfo);

    }

    /**
     * 检查验证码
     *
     * @param phoneNum
     * @param verifycodekey
     * @param codec
     */
    @Override
    public void checkVerifyCode(String phoneNum, String verifycodekey, BytesCodec codec) {

        String postData = JsonPostDataBuilder.getInstance().buildCheckVerifyCodeData(phoneNum, verifycodekey);

        // Code 102: the reply reaches the codec as 732.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/checkVerifyCode", 102,
                postData, this);
        putCallback(requestId, codec);

    }

    /**
     * 获取验证码
     *
     * @param phoneNum
     * @param codec
     */
    @Override
    public void fetchVerifyCode(String phoneNum, BytesCodec codec) {

        String postData = JsonPostDataBuilder.getInstance().buildFetchVerifyCodeData(phoneNum);

        // Code 101: the reply reaches the codec as 731.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/newFetchVerifyCode", 101,
                postData, this);
        putCallback(requestId, codec);
    }

    /**
     * 注册并登录
     *
     * @param data
     * @param codec
     */
    @Override
    public void registerLogin(final String data, BytesCodec codec) {
        String postData = JsonPostDataBuilder.getInstance().buildRegisterLoginData(data);

        // Code 13: the reply reaches the codec as 710.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/registerLogin",
                13, postData, this);
        putCallback(requestId, codec);
    }


    /**
     * 同步登录
     *
     * @param userID
     * @param loginName
     * @param userToken
     * @param account
     * @param appSignInfo
     * @param type
     * @param codec
     */
    @Override
    public void syncLogin(String userID, String loginName, String userToken, String account, String appSignInfo, String type, BytesCodec codec) {
        final String postData = JsonPostDataBuilder.getInstance().buildSyncLoginData(userID, loginName, userToken, account, appSignInfo);

        // Code 70: the codec gets 704 on a reply and 734 on a transport failure.
        requestId = RequestManager.getInstance().sendRequest("https://api.example/gamesdk/syncLogin",
                70, postData, this);
        putCallback(requestId, codec);
        // type must be a decimal integer string: "2" stores 2. A null or "abc" value makes
        // Integer.valueOf throw NumberFormatException after the request has been sent and its
        // codec registered.
        putRequestType(requestId, Integer.valueOf(type));
    }

    /**
     * 保存本地登录记录
     *
     * @param username
     * @param userid
     * @param sessionid
     * @param type
     */
    private void saveLoginRecord(String username, String userid, String sessionid, String type) {
        // Combines the account data with the SDK's current app id and key, then hands the record
        // to LoginRecordUtil. type is the login type as text.
        LoginRecordInfo lrinfo = new LoginRecordInfo();
        String appId = BridetraSdk.getInstance().getAppId();
        String appKey = BridetraSdk.getInstance().getAppKey();
        lrinfo.setAppId(appId);
        lrinfo.setAppKey(appKey);
        lrinfo.setSessionId(sessionid);
        lrinfo.setUserId(userid);
        lrinfo.setUserName(username);
        lrinfo.setLoginType(type);
        LoginRecordUtil.save(lrinfo);
    }
}
