// Stand-in for the Bridetra platform SDK's view types (outside code that does not ship with this project).
package com.bridetra.platform.types;

public enum ViewType {
    VT_AuToLoginView, VT_UserLoginView, VT_UserRegistView, VT_UserFindPsdHintView, VT_BaiDuLoginView
}
