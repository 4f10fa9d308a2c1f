// Stand-in for the Bridetra platform SDK's local login record store (outside code that does not ship with this project).
package com.bridetra.platform.util;

import com.bridetra.platform.model.LoginRecordInfo;

import java.util.ArrayList;
import java.util.List;

public final class LoginRecordUtil {
    private static final List<LoginRecordInfo> records = new ArrayList<LoginRecordInfo>();

    public static synchronized void save(LoginRecordInfo info) {
        records.add(info);
    }
}
