/*
 * Provides the platform line separator and flattens an object's text to a single line. Leading and
 * trailing ISO control characters are removed, and each inner run of them becomes one space.
 */
package ralronia.util;

import java.util.Formatter;

public final class TextSanitizer {

    /**
     * The system-dependent line separator string.
     */
    public static final String LINE_SEPARATOR;

    static {
        String lineSeparator;
        try {
            // The Formatter's %n conversion yields the platform separator; if building it throws,
            // a bare newline is used instead.
            lineSeparator = new Formatter().format("%n").toString();
        } catch (Exception e) {
            lineSeparator = "\n";
        }
        LINE_SEPARATOR = lineSeparator;
    }

    public static String sanitize(Object obj) {
        if (obj == null) {
            return null;
        }
        // A null object, or a toString that returns null, both give null rather than text.
        String text = obj.toString();
        if (text == null) {
            return null;
        }
        boolean control = false;
        // This scan only detects whether any control character exists; text without one is
        // returned unchanged, as the same String instance.
        for (int i = text.length() - 1; i >= 0; i --) {
            if (Character.isISOControl(text.charAt(i))) {
                control = true;
                break;
            }
        }
        if (!control) {
            return text;            // No control chars in the input string.
        }

        StringBuilder buf = new StringBuilder(text.length());

        // Skip leading control chars.
        int firstCharPos = 0;
        while (firstCharPos < text.length() && Character.isISOControl(text.charAt(firstCharPos))) {
            firstCharPos ++;
        }

        // Each run of inner control chars becomes a single space; trailing ones are dropped.
        boolean wasPrevControlChar = false;
        // Example: "\tab\r\n\ncd\n" skips the leading tab, turns the run "\r\n\n" into one space
        // and drops the final newline, giving "ab cd".
        for (int i = firstCharPos; i < text.length(); i ++) {
            char ch = text.charAt(i);
            if (Character.isISOControl(ch)) {
                wasPrevControlChar = true;
                continue;
            }
            if (wasPrevControlChar) {
                wasPrevControlChar = false;
                buf.append(' ');
            }
            buf.append(ch);
        }
        return buf.toString();
    }
}
