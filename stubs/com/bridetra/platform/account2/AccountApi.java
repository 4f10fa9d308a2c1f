// Stand-in for the Bridetra platform SDK's account API interface (outside code that does not ship with this project).
package com.bridetra.platform.account2;

import com.bridetra.platform.model.UserInfo;

public interface AccountApi {
    void login(BytesCodec codec, String name, String pwd, int accountType, String notifyUrl, String state, String appId, String appKey);

    void convertBaiduAccount(BytesCodec codec, String baiduAuthToken, String postData, int accountType);

    void forgetPassword(BytesCodec codec, String phoneNum);

    void cancelAllRequests();

    void modifyPassword(String userId, String oldPwd, String newPwd, BytesCodec codec);

    void preChangeBindPhone(String userId, BytesCodec codec);

    void bindPhone(String userId, String phoneNum, String verifycodeids, BytesCodec codec);

    void changeBindPhone(String userId, String oldVerifycodeids, String newVerifycodeids, BytesCodec codec);

    void registerWithoutUserId(BytesCodec codec, String accountName, String accountPassword);

    int autoLogin(BytesCodec codec, String userId, String token);

    void thirdLogin(String thirdAuthToken, String appId, int type, BytesCodec codec);

    void saveUserInfo(UserInfo uinfo);

    void checkVerifyCode(String phoneNum, String verifycodekey, BytesCodec codec);

    void fetchVerifyCode(String phoneNum, BytesCodec codec);

    void registerLogin(String data, BytesCodec codec);

    void syncLogin(String userID, String loginName, String userToken, String account, String appSignInfo, String type, BytesCodec codec);
}
