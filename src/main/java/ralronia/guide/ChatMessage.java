/*
 * Holds one chat line. The constructor cleans the sender name, takes an optional face marker out
 * of the text and stamps the creation time. The first character of msg then serves as a channel
 * code. getTypeCode exposes it, and getSenderLabel and MessageQueue.addMessage use it to choose a
 * label, a color and a buffer.
 */
package ralronia.guide;

import libs.duoku.R;

public final class ChatMessage {
    public String name;
    public String msg;
    public int colorIndex = 0;
    public byte senderType;
    public String extraText = "";
    public int senderID;
    public byte flags = 0;
    public long timestamp = 0L;
    public byte faceIndex = -1;
    public RichText[] segments = null;

    public ChatMessage(String name, int senderID, String msg, byte senderType) {
        // Every "/b" in the name is removed before the name is stored.
        if ((name != null) && (name.indexOf("/b") >= 0)) {
            name = TextTable.replaceAllOccurrences(name, "/b", "", true);
        }
        if (msg != null) {
            // A "/" followed by a letter from 'j' onwards selects a face and is cut out of the message.
            for (int i = 0; i < msg.length(); i++)
                if ((msg.charAt(i) == '/') && (i + 1 < msg.length())) {
                    // Only the first slash whose next character lies 0 to 15 places after 'j'
                    // counts; other slashes stay in the text.
                    int face = msg.charAt(i + 1) - 'j';
                    if ((face >= 0) && (face < 16)) {
                        this.faceIndex = ((byte) face);
                        String head = msg.substring(0, i);
                        if (i + 2 < msg.length()) {
                            // For "hi/kthere" the face is 1 and msg becomes "hi there". When the
                            // marker ends the text, as in "hi/k", msg becomes just "hi".
                            msg = head + " " + msg.substring(i + 2, msg.length());
                        } else {
                            msg = head;
                        }
                        break;
                    }
                }
        }
        this.name = name;
        this.msg = msg;
        this.senderType = senderType;
        this.senderID = senderID;
        // Wall-clock milliseconds at construction.
        this.timestamp = System.currentTimeMillis();
    }

    /**
     * Returns the code of the first character of msg, or 116 when msg is null or empty, so an
     * empty message is treated like code 116.
     */
    public final short getTypeCode() {
        if ((this.msg == null) || (this.msg.length() <= 0)) {
            return 116;
        }
        return (short) this.msg.charAt(0);
    }

    public final String getSenderLabel() {
        String str;
        short s = getTypeCode();
        // Each case picks a one-character label. Code 108 reads its label from the text table, 98
        // and 120 share one label, and unknown codes, 116 among them, use the default.
        switch (s) {
            case 107:
                str = "" + (char) 23458;
                break;
            case 122:
                str = "" + (char) 25112;
                break;
            case 103:
                str = "" + (char) 37096;
                break;
            case 100:
                str = "" + (char) 38431;
                break;
            case 113:
                str = "" + (char) 19990;
                break;
            case 109:
                str = "" + (char) 23494;
                break;
            case 98:
            case 120:
                str = "" + (char) 31995;
                break;
            case 108:
                str = TextTable.getColoredText(R.string.TEXT_SPEAKER_TITLE, 0);
                break;
            default:
                str = "" + (char) 21306;
                break;
        }
        // Only codes 116, 103, 100, 109, 120, 98 and 113 are bracketed and colored. Codes 107,
        // 122, 108 and other defaults return the bare label.
        if (s == 116) {
            str = GameUtils.colorText("[" + str + "]", 16419860);
        } else if (s == 103) {
            str = GameUtils.colorText("[" + str + "]", 3983400);
        } else if (s == 100) {
            str = GameUtils.colorText("[" + str + "]", 6610160);
        } else if (s == 109) {
            str = GameUtils.colorText("[" + str + "]", 11817210);
        } else if ((s == 120) || (s == 98)) {
            str = GameUtils.colorText("[" + str + "]", 16404560);
        } else if (s == 113) {
            str = GameUtils.colorText("[" + str + "]", 16435280);
        }
        return str;
    }

    public final int getSenderFlag() {
        // The shift binds tighter than the mask, so this yields bit 1 of senderType: 6 gives 1 and
        // 5 gives 0.
        return this.senderType >> 1 & 0x1;
    }

    @Override
    public final String toString() {
        // The text leaves out timestamp, colorIndex, flags, extraText and segments.
        return new StringBuffer().append("name = " + this.name + " ")
                .append("senderType = " + this.senderType + " ")
                .append("senderID = " + this.senderID + " ")
                .append("faceIndex = " + this.faceIndex + " ")
                .append("msg = " + this.msg).toString();
    }
}
