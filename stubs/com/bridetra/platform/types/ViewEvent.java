// Stand-in for the Bridetra platform SDK's view events (outside code that does not ship with this project).
package com.bridetra.platform.types;

public enum ViewEvent {
    ET_GOFindHint, ET_FindPwdFaild, ET_GOLoginView, ET_LoginSucess, ET_LoginFailed, ET_NeedLogin,
    ET_DOBdLoginAciton, ET_BackToLastView
}
