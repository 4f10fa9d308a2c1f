// Stand-in for the Baidu account SDK (sapi2)'s result callback (outside code that does not ship with this project).
package com.baidu.sapi2;

public interface SapiCallBack {
    void onEvent(int resultCode, Object response);
}
