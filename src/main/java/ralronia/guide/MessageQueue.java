/*
 * Keeps the last 30 chat messages in fixed ring buffers: one each for channel codes 113, 100 and
 * 109, one shared by 120 and 98, and one for every accepted message. addMessage writes at a
 * buffer's index and advances it modulo 30, which overwrites the oldest entry once the buffer is
 * full. getRecent copies a buffer out newest first. Each index points at the next slot to write,
 * so the newest entry sits just before it.
 */
package ralronia.guide;

import libs.duoku.R;

public final class MessageQueue {
    public static final byte[] lock = new byte[0];
    public static int index113 = 0;
    public static final ChatMessage[] messages113 = new ChatMessage[30];
    public static int index100 = 0;
    public static final ChatMessage[] messages100 = new ChatMessage[30];
    public static int index109 = 0;
    public static final ChatMessage[] messages109 = new ChatMessage[30];
    public static int index120 = 0;
    public static final ChatMessage[] messages120 = new ChatMessage[30];
    public static int indexAll = 0;
    public static final ChatMessage[] messagesAll = new ChatMessage[30];

    private static int previousIndex(int index) {
        // Steps back one slot with wrap-around: 0 gives 29 and 5 gives 4.
        return index - 1 < 0 ? index - 1 + 30 : index - 1;
    }

    public static void reset() {
    }

    public static synchronized void addMessage(ChatMessage message) {
        if (message != null) {
            short type = message.getTypeCode();
            if (type == 100) {
                messages100[index100] = message;
                index100 = ((index100 + 1) % 30);
            } else if ((type == 103) || (type == 116)) {
            } else if (type == 113) {
                messages113[index113] = message;
                index113 = ((index113 + 1) % 30);
            } else if (type == 109) {
                messages109[index109] = message;
                index109 = ((index109 + 1) % 30);
                // Code 109 also plays sound effect 20.
                SoundManager.playEffect(20, 0);
            } else if ((type == 120) || (type == 98)) {
                // A 120 or 98 message with null text, or text containing the ERR_MSG_UNKNOWN
                // string, is dropped here and never reaches messagesAll either.
                if ((message.msg == null) || (message.msg.indexOf(TextTable.getText(R.string.ERR_MSG_UNKNOWN)) >= 0) || (message.msg.indexOf(TextTable.getText(R.string.ERR_MSG_UNKNOWN)) >= 0)) {
                    return;
                }
                messages120[index120] = message;
                index120 = ((index120 + 1) % 30);
            }
            messagesAll[indexAll] = message;
            indexAll = ((indexAll + 1) % 30);
        }
    }

    // Returns the ring buffer for the given type, newest message first.
    public static ChatMessage[] getRecent(short type) {
        int head = index113;
        ChatMessage[] source = messages113;
        if (type == 113) {
            source = messages113;
            head = index113;
        } else if (type == 109) {
            source = messages109;
            head = index109;
        } else if (type == 120) {
            source = messages120;
            head = index120;
        } else if (type == 100) {
            source = messages100;
            head = index100;
        } else {
            source = messagesAll;
            head = indexAll;
        }
        int remaining = 30;
        int pos = MessageQueue.previousIndex(head);
        ChatMessage[] result = new ChatMessage[30];
        int out = 0;
        // With head 3 the copy reads slots 2, 1, 0, 29, ..., 3. So result[0] is the newest entry
        // and result[29] the oldest, and slots never written stay null.
        while (remaining > 0) {
            result[out] = source[pos];
            remaining--;
            pos = MessageQueue.previousIndex(pos);
            out++;
        }
        return result;
    }
}
