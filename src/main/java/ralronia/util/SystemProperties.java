/*
 * Reads JVM system properties without letting lookup failures escape: any exception from
 * System.getProperty, such as a security refusal, becomes null. The overloads then turn a null
 * value, or for integers non-numeric text, into the caller's default.
 */
package ralronia.util;

import java.util.regex.Pattern;

public final class SystemProperties {

    public static int getIntProperty(String key, int defaultValue) {
        String value = getProperty(key);
        // Only an optional minus sign followed by digits passes; "+5", " 5" or "5.0" all return
        // defaultValue.
        if (value != null && Pattern.matches("-?[0-9]+", value)) {
            return Integer.parseInt(value);
        } else {
            return defaultValue;
        }
    }

    public static String getProperty(String key) {
        String value = null;
        try {
            value = System.getProperty(key);
        } catch (Exception e) {
            // Unable to get system property - do nothing.
        }
        return value;
    }

    public static String getProperty(String key, String defaultValue) {
        String value = getProperty(key);
        if (value != null) {
            return value;
        } else {
            return defaultValue;
        }
    }
}
