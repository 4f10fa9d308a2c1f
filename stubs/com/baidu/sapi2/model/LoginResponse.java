// Stand-in for the Baidu account SDK (sapi2)'s login response (outside code that does not ship with this project).
package com.baidu.sapi2.model;

public class LoginResponse {
    public String mUid;
    public String mVcodeStr;
}
