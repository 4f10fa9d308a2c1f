/*
 * Turns chat text with inline markup into plain text plus position spans. parse runs two passes
 * over the input. The first splits at "/c" with "/i" as the tag and records spans in colorSpans.
 * The second splits at "/a" with "/b" as the tag and records spans in otherSpans, measured against
 * the already stripped text. Each span is {start, end, color}, counted in visible characters,
 * which skip newlines.
 */
package ralronia.guide;

import java.util.Vector;

public final class RichText {
    public String text;
    public static final int TAG_COLOR_FLAG = 2;
    public static final int TAG_OTHER_FLAG = 4;
    /**
     * Filled only by parseTags, and stays null when no tagged piece is found.
     */
    Vector colorSpans = null;
    Vector otherSpans = null;
    public static int counter = 0;

    private RichText(String source, String delimiter, String colorTag) {
        this.text = parseTags(source, delimiter, colorTag);
        // Order matters here: the second pass measures positions on text from which the "/c"
        // markup is already gone.
        this.text = parseTags(this.text, "/a", "/b");
    }

    /**
     * Levels 4 and up, 3, 2 and 1 each get their own color; 0 and negative levels fall back to the
     * last value.
     */
    public static int levelColor(int level) {
        if (level >= 4) {
            return 16764246;
        }
        if (level >= 3) {
            return 15237119;
        }
        if (level >= 2) {
            return 7587327;
        }
        if (level > 0) {
            return 8381528;
        }
        return 16777215;
    }

    /**
     * Counts non-overlapping matches, resuming the search after each hit.
     */
    private static final int countOccurrences(String source, String pattern) {
        int from = 0;
        int patternLength = pattern.length();
        int count = 0;
        int found;
        while ((found = source.indexOf(pattern, from)) != -1) {
            from = found + patternLength;
            count++;
        }
        return count;
    }

    public static String colorize(String text, int color) {
        return "<font color=" + 7529724 + ">" + text + "</font>";
    }

    // Splits the text at the delimiter, strips color tags and records {start, end, color} spans.
    private String parseTags(String source, String delimiter, String colorTag) {
        StringBuffer buffer = new StringBuffer();
        // Null or empty input is returned unchanged, and no spans are created.
        if ((delimiter == null) || (source == null) || (source.equals(""))) {
            return source;
        }
        Vector parts = new Vector();
        int delimiterLength = delimiter.length();
        String rest = source;
        int idx;
        // Empty pieces between adjacent delimiters are dropped.
        while ((idx = rest.indexOf(delimiter)) != -1) {
            String part = rest.substring(0, idx);
            if (part.length() > 0) {
                parts.addElement(part);
            }
            rest = rest.substring(idx + delimiterLength);
        }
        if (rest.length() > 0) {
            parts.addElement(rest);
        }
        int pos = 0;
        for (int i = 0; i < parts.size(); i++) {
            String part = (String) parts.elementAt(i);
            // A piece without the tag is copied unchanged and advances pos by its length minus its
            // newlines.
            if ((idx = part.indexOf(colorTag)) == -1) {
                buffer.append(part);
                pos += part.length() - countOccurrences(part, "\n");
            } else {
                int visible;
                Vector spans = null;
                // Comparing references works for the literal that parse passes, because equal
                // string literals are interned.
                if (delimiter == "/c") {
                    if (this.colorSpans == null) {
                        this.colorSpans = new Vector();
                    }
                    spans = this.colorSpans;
                } else {
                    if (this.otherSpans == null) {
                        this.otherSpans = new Vector();
                    }
                    spans = this.otherSpans;
                }
                // Skips the tag using the delimiter's length; both are two characters in the calls
                // here. For "ab/cff0000/ired", the piece "ff0000/ired" yields the body "red" and
                // the span {2, 5, 16711680}, and the text becomes "abred".
                String body = part.substring(idx + delimiterLength);
                // A tagged piece whose body is empty or only newlines adds neither a span nor any
                // text.
                if ((visible = body.length() - countOccurrences(body, "\n")) > 0) {
                    int[] span = new int[3];
                    span[0] = pos;
                    span[1] = (pos + visible);
                    try {
                        span[2] = Integer.parseInt(part.substring(0, idx), 16);
                        if (span[2] == 11403055) {
                            span[2] = 6553993;
                        }
                        if (span[2] == 9895935) {
                            span[2] = 6497781;
                        }
                    } catch (Exception e) {
                        // A color prefix that does not parse as hex gets the fallback color
                        // 3993740.
                        span[2] = 3993740;
                    }
                    if (spans != null) {
                        spans.addElement(span);
                    }
                    buffer.append(body);
                    pos += visible;
                }
            }
        }
        source = buffer.toString();
        return source;
    }

    public static RichText parse(String text) {
        return new RichText(text, "/c", "/i");
    }

    /**
     * Uses the same level thresholds as levelColor, with a different set of values.
     */
    public static int levelTint(int level) {
        if (level >= 4) {
            return 8660242;
        }
        if (level >= 3) {
            return 3873381;
        }
        if (level >= 2) {
            return 1976701;
        }
        if (level > 0) {
            return 736279;
        }
        return 2961980;
    }
}
