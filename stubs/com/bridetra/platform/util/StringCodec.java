// Stand-in for the Bridetra platform SDK's stored user name decoder (outside code that does not ship with this project).
package com.bridetra.platform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class StringCodec {
    public static String decode(String text) {
        if (text == null) {
            return null;
        }
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return text;
        }
    }
}
