// Stand-in for the Baidu account SDK (sapi2)'s string helper (outside code that does not ship with this project).
package com.baidu.sapi2;

public final class Utils {
    public static boolean isValid(String text) {
        return text != null && text.length() > 0;
    }
}
