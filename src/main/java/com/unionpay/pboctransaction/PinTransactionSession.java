/*
 * Runs card payment transactions by building command byte arrays, sending them through CardChannel
 * with sendApdu, and collecting the hex tag values from each response in the shared static map
 * fieldValues. onlinePay runs a fixed chain of steps: serial fetch, selection by aid, a command
 * filled from map entries, record reading, a command built from a tag list, and a random read. It
 * then has the card encrypt the PIN and card fields, builds a tag-length-value block and a MAC,
 * and returns a JSON request encrypted by CryptoService in a Bundle with a status code. offlinePay
 * and queryBalance run shorter chains over the same helpers. Each public step sets currentMode,
 * which sendApdu ORs into the first header byte, so a helper's commands depend on the mode its
 * caller left behind. fieldValues and dateText are static, so every instance reads and writes the
 * same transaction state.
 */
package com.unionpay.pboctransaction;

import android.os.Bundle;

import com.unionpay.mpay.utils.LogUtil;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public final class PinTransactionSession {

    /**
     * Keys are tag hex strings plus labels such as PIN, PAN, TRK2 and MAC, and values are hex
     * strings; resetFields seeds fixed defaults, later steps overwrite entries, and keys that
     * resetFields does not touch keep values from earlier calls.
     */
    private static HashMap fieldValues;
    /**
     * Fourteen-digit yyyyMMddHHmmss text: resetFields takes substring(2, 8) for 9A and
     * substring(8) for 9F21, and sendWithDate packs it into seven bytes of command data.
     */
    private static String dateText;
    public static String defaultTag;
    public static String defaultValue;
    private static Date startTime;
    private static PinTransactionSession instance;
    CardChannel cardChannel;
    CryptoService cryptoService;
    /**
     * ORed into byte 0 of every command in sendApdu and passed to transmit; methods set it to
     * modeActive (1) or modeIdle (0) before sending.
     */
    private byte currentMode;
    private boolean firstCall;
    private boolean firstRun;
    public boolean connected;
    private boolean hasExtraField;
    private byte modeActive;
    private byte modeIdle;
    private String pendingData;
    private String stampText;

    static {
        // The class-load timestamp only matters until onlinePay or offlinePay recomputes dateText
        // at the start of each call.
        startTime = new Date(System.currentTimeMillis());
        dateText = new SimpleDateFormat("yyyyMMddHHmmss").format(startTime);
        fieldValues = new HashMap();
        defaultTag = "";
        defaultValue = "";
        instance = null;
    }

    /**
     * Fixes modeIdle at 0 and modeActive at 1; the channel carries every command and the crypto
     * service encrypts the final request.
     */
    public PinTransactionSession(CardChannel cardChannel, CryptoService cryptoService) {
        currentMode = 0;
        modeIdle = 0;
        modeActive = 1;
        firstRun = true;
        firstCall = true;
        stampText = null;
        hasExtraField = false;
        connected = false;
        pendingData = "";
        this.cardChannel = cardChannel;
        this.cryptoService = cryptoService;
    }

    /**
     * Sends a four-byte header, a length byte of s.length() / 2, then the bytes of s, in idle
     * mode, and returns sendApdu's result; a 14-character aid gives length byte 7, and a null s
     * returns null without sending.
     */
    private String wrapData(String s) {
        currentMode = modeIdle;
        if (s != null) {
            byte abyte0[] = {0, -92, 4, 0, (byte)(s.length() / 2)};
            s = sendApdu(HexCodec.hexToBytes((new StringBuilder(String.valueOf(HexCodec.bytesToHex(abyte0, abyte0.length)))).append(s).toString()));
        } else {
            s = null;
        }
        return s;
    }

    // Walks BER-TLV data and returns the hex value of the given tag, or null if it is not found.
    private static String findTlvValue(String s, String s1) {
        // j holds the size of the length field; it stays 1 for the short form, so the value starts
        // one byte after the tag.
        int j = 1;
        if (s == null)
            return null;
        byte abyte0[] = HexCodec.hexToBytes(s);
        int i = 0;
        while (i < abyte0.length) {
            int k;
            // A first tag byte whose low five bits are all set (0x1F) starts a two-byte tag; any
            // other value is a one-byte tag.
            if ((byte)(abyte0[i] & 0x1f) == 31)
                k = 2;
            else
                k = 1;
            if (k > abyte0.length - i)
                return null;
            byte abyte1[] = new byte[k];
            System.arraycopy(abyte0, i, abyte1, 0, k);
            // Tags are compared as hex text, ignoring case, so "9f79" and "9F79" both match.
            if (HexCodec.bytesToHex(abyte1, k).compareToIgnoreCase(s1) == 0) {
                int valueStart = k + i;
                if (valueStart >= abyte0.length)
                    return null;
                int j1;
                // With the high bit clear, the byte is the length itself; otherwise its low seven
                // bits count the following length bytes and j becomes that count plus one, so 81
                // C8 gives j = 2 and length 200, and counts above three give length 0.
                if ((byte)(abyte0[valueStart] & 0x80) != -128) {
                    j1 = abyte0[valueStart] & 0xff;
                } else {
                    j = (abyte0[valueStart] & 0x7f) + 1;
                    if (j > abyte0.length - valueStart)
                        return null;
                    if (j == 2)
                        j1 = abyte0[valueStart + 1] & 0xff;
                    else
                    if (j == 3)
                        j1 = (abyte0[valueStart + 1] & 0xff) << 8 | abyte0[valueStart + 2] & 0xff;
                    else
                    if (j == 4)
                        j1 = (abyte0[valueStart + 1] & 0xff) << 16 | (abyte0[valueStart + 2] & 0xff) << 8 | abyte0[valueStart + 3] & 0xff;
                    else
                        j1 = 0;
                }
                // A declared length longer than the bytes left returns null instead of reading
                // past the end of the array.
                if (j1 > abyte0.length - valueStart - j)
                    return null;
                byte abyte2[] = new byte[j1];
                System.arraycopy(abyte0, valueStart + j, abyte2, 0, j1);
                return HexCodec.bytesToHex(abyte2, j1);
            }
            if ((abyte0[i] & 0x20) == 32) {
                // Constructed tag: skip only its length and descend into the nested objects
                int lengthStart = k + i;
                // The length field is one byte in the short form, or the low seven bits plus one
                // in the long form; a length byte past the end counts as one byte.
                i = (lengthStart < abyte0.length && (byte)(abyte0[lengthStart] & 0x80) == -128 ? (abyte0[lengthStart] & 0x7f) + 1 : 1) + lengthStart;
                continue;
            }
            // A primitive tag that does not match is skipped whole: tag, length field and value.
            int lengthStart = i + k;
            int valueLength;
            int lengthSize;
            // If the length byte is missing, lengthSize and valueLength both fall to 0, yet i
            // still moves past the tag, so the loop ends.
            if (lengthStart < abyte0.length && (byte)(abyte0[lengthStart] & 0x80) == 0) {
                valueLength = abyte0[lengthStart] & 0xff;
                lengthSize = 1;
            } else {
                if (lengthStart < abyte0.length)
                    lengthSize = (abyte0[lengthStart] & 0x7f) + 1;
                else
                    lengthSize = 0;
                if (lengthSize == 2 && lengthStart + 1 < abyte0.length)
                    valueLength = abyte0[lengthStart + 1] & 0xff;
                else
                if (lengthSize == 3 && lengthStart + 2 < abyte0.length)
                    valueLength = (abyte0[lengthStart + 1] & 0xff) << 8 | abyte0[lengthStart + 2] & 0xff;
                else
                if (lengthSize == 4 && lengthStart + 3 < abyte0.length)
                    valueLength = (abyte0[lengthStart + 1] & 0xff) << 16 | (abyte0[lengthStart + 2] & 0xff) << 8 | abyte0[lengthStart + 3] & 0xff;
                else
                    valueLength = 0;
            }
            // i grows by at least the tag size on every pass, so the walk ends on any input.
            i = valueLength + lengthSize + lengthStart;
        }
        return null;
    }

    /**
     * Turns each character of s, uppercased, into its two-digit ASCII hex code, so "12" becomes
     * "3132", then zero-pads to a multiple of 8 bytes; when flag is true a 0x80 byte goes right
     * after the data first.
     */
    private static String padHexString(String s, boolean flag) {
        StringBuffer stringbuffer = new StringBuffer();
        byte abyte0[] = s.toUpperCase().getBytes();
        int i = abyte0.length;
        for (int j = 0; j < i; j++) {
            stringbuffer.append(String.format("%02X", Byte.valueOf(abyte0[j])));
        }
        // Each character yields two hex digits, so the buffer length is even and i is the data
        // size in bytes.
        i = stringbuffer.length() / 2;
        i += stringbuffer.length() % 2;
        int j = i;
        if (!flag) {
            // Without the marker, "12" (2 bytes) pads to 8 bytes, giving "3132000000000000"; data
            // of exactly 8 bytes is left unpadded.
            if (i % 8 != 0)
                j = i + (8 - i % 8);
            abyte0 = new byte[j];
            System.arraycopy(HexCodec.hexToBytes(stringbuffer.toString()), 0, abyte0, 0, i);
            return HexCodec.bytesToHex(abyte0, j);
        }
        // The marker needs one extra byte, so 2 bytes of data give "3132800000000000", and 8 bytes
        // of data grow to 16.
        j = i + 1;
        if (j % 8 != 0)
            j += 8 - j % 8;
        abyte0 = new byte[j];
        System.arraycopy(HexCodec.hexToBytes(stringbuffer.toString()), 0, abyte0, 0, i);
        abyte0[i] = -128;
        return HexCodec.bytesToHex(abyte0, j);
    }

    // Sends a command, follows 61xx / 6Cxx status words and strips a trailing 9000 from the response.
    private String sendApdu(byte abyte0[]) {
        int i = 0;
        // Modifies the caller's array in place; the 6Cxx retry below resends this same modified
        // array.
        abyte0[0] |= currentMode;
        byte abyte1[] = cardChannel.transmit(abyte0, currentMode);
        int length;
        if (abyte1 != null)
            length = abyte1.length;
        else
            length = 0;
        // Byte 97 is 0x61: the card has more data, so a follow-up command is built with
        // currentMode as byte 0 and the card's xx byte as its last byte, and that reply replaces
        // the first.
        if (length >= 2 && abyte1[length - 2] == 97) {
            length--;
            byte remaining = abyte1[length];
            byte abyte6[] = {currentMode, -64, 0, 0, remaining};
            abyte1 = cardChannel.transmit(abyte6, currentMode);
            if (abyte1 != null)
                length = abyte1.length;
            else
                length = 0;
        }
        // Byte 108 is 0x6C: the original command is resent with its last byte replaced by the
        // card's xx byte, and this check also applies to a reply fetched after a 61xx.
        if (length >= 2 && abyte1[length - 2] == 108) {
            length--;
            abyte0[abyte0.length - 1] = abyte1[length];
            abyte1 = cardChannel.transmit(abyte0, currentMode);
            if (abyte1 != null)
                i = abyte1.length;
        } else {
            i = length;
        }
        // Byte -112 followed by 0 is 0x90 0x00: longer replies lose these two status bytes, a
        // reply of only 9000 returns "9000" so callers still see a non-empty string, and any other
        // status gives null.
        if (i > 2 && abyte1[i - 2] == -112 && abyte1[i - 1] == 0)
            return HexCodec.bytesToHex(abyte1, i - 2);
        if (i == 2 && abyte1[i - 2] == -112 && abyte1[i - 1] == 0)
            return HexCodec.bytesToHex(abyte1, 2);
        return null;
    }

    /**
     * Sets the header's last byte to the data size in bytes, for example 16 hex characters give 8,
     * then appends the data; the header array is modified in place, which macData relies on when
     * it reuses one header for several chunks.
     */
    private String sendApduWithData(byte abyte0[], String s) {
        abyte0[abyte0.length - 1] = (byte)(s.length() / 2);
        byte abyte1[] = new byte[abyte0.length + s.length() / 2];
        System.arraycopy(abyte0, 0, abyte1, 0, abyte0.length);
        System.arraycopy(HexCodec.hexToBytes(s), 0, abyte1, abyte0.length, s.length() / 2);
        return sendApdu(abyte1);
    }

    /**
     * Appends tag, a one-byte length and the value, so "5F2A" with "0156" writes "5F2A020156"; the
     * value must be in the map, since a missing entry makes s1.length() throw
     * NullPointerException.
     */
    private static void appendField(String s, StringBuffer stringbuffer) {
        String s1 = (String)fieldValues.get(s);
        byte abyte0[] = {(byte)(s1.length() / 2)};
        String s2 = HexCodec.bytesToHex(abyte0, abyte0.length);
        stringbuffer.append(s);
        stringbuffer.append(s2);
        stringbuffer.append(s1);
    }

    /**
     * Takes the value of tag 80: its first two bytes go to 82, and the rest is read as 4-byte
     * entries. In each entry, byte 0 with its low three bits set to 4 forms the third header byte,
     * and bytes 1 and 2 give the first and last record numbers. Entry 08 01 03 00 reads records 1
     * to 3 with value 0x0C, and each listed tag found in a record is copied into fieldValues.
     */
    private String decodeTlvData(String s) {
        String tlvData = findTlvValue(s, "80");
        if (tlvData == null)
            return null;
        fieldValues.put("82", tlvData.substring(0, 4));
        byte abyte0[] = HexCodec.hexToBytes(tlvData.substring(4));
        int i = 0;
        List list = new ArrayList();
        list.add("5A");
        list.add("5F24");
        list.add("57");
        list.add("5F34");
        list.add("8C");
        list.add("9F79");
        list.add("5F20");
        list.add("9F63");
        try {
            while (i < abyte0.length) {
                byte abyte2[] = {0, -78, 0, 0, 0};
                byte abyte1[] = new byte[4];
                // Fewer than four bytes left makes arraycopy throw; the catch below then skips the
                // 5F34 step but still returns 8C.
                System.arraycopy(abyte0, i, abyte1, 0, 4);
                i += 4;
                byte next;
                for (int j = abyte1[1]; j <= abyte1[2]; j = next) {
                    abyte2[4] = 0;
                    // The fifth header byte is reset to 0 before each record so a 6Cxx retry from
                    // the previous record does not carry over.
                    abyte2[3] = (byte)(abyte1[0] & ~7 | 4);
                    abyte2[2] = (byte)j;
                    j++;
                    next = (byte)j;
                    String record = sendApdu(abyte2);
                    if (record != null) {
                        for (String tag : (List<String>) list) {
                            String value = findTlvValue(record, tag);
                            if (value != null)
                                fieldValues.put(tag, value);
                        }
                    }
                }
            }
            // Prefixes "0" to the 5F34 value, so "01" becomes "001"; resetFields never seeds 5F34,
            // so if no record supplied it and no earlier call left it, this throws and the catch
            // leaves the map as it is.
            StringBuffer stringbuffer = new StringBuffer((String)fieldValues.get("5F34"));
            stringbuffer.insert(0, "0");
            fieldValues.put("5F34", stringbuffer.toString());
        }
        catch (Exception exception) {
            exception.printStackTrace();
        }
        // The 8C value is a tag list for buildFromTags; when no record held 8C it is the empty
        // string from resetFields, and onlinePay then reports 0004.
        return (String)fieldValues.get("8C");
    }

    /**
     * Packs the 14 dateText digits into 7 bytes, adds a 0x80 byte to make 8, writes 8 into the
     * header's last byte and sends it; the reply is ignored, and encryptField, encryptPinBlock and
     * macData send this right before their data command.
     */
    private void sendWithDate(byte abyte0[]) {
        int i = dateText.length() / 2 + 1;
        byte abyte1[] = new byte[i];
        System.arraycopy(HexCodec.hexToBytes(dateText), 0, abyte1, 0, dateText.length() / 2);
        abyte1[i - 1] = -128;
        abyte0[abyte0.length - 1] = (byte)abyte1.length;
        byte abyte2[] = new byte[abyte0.length + abyte1.length];
        System.arraycopy(abyte0, 0, abyte2, 0, abyte0.length);
        System.arraycopy(abyte1, 0, abyte2, abyte0.length, abyte1.length);
        sendApdu(abyte2);
    }

    /**
     * Appends the map value of each tag in the list, in list order, after a fixed prefix; tags
     * missing from the map add nothing, and the prefix's length byte is not recomputed from what
     * is appended.
     */
    private String buildFromTags(String s) {
        StringBuffer stringbuffer = new StringBuffer("80AE800034");
        for (String tag : (List<String>) splitTlvTags(s)) {
            for (String key : (Set<String>) fieldValues.keySet()) {
                if (tag.compareToIgnoreCase(key) == 0) {
                    stringbuffer.append((String)fieldValues.get(key));
                    break;
                }
            }
        }
        String s1 = sendApdu(HexCodec.hexToBytes(stringbuffer.toString()));
        if (s1 != null) {
            // Splits the reply by hex position: characters 4-6 go to 9F27 (1 byte), 6-10 to 9F36
            // (2 bytes), 10-26 to 9F26 (8 bytes), and the rest to 9F10; a reply shorter than 26
            // characters makes substring throw.
            fieldValues.put("9F27", s1.substring(4, 6));
            fieldValues.put("9F36", s1.substring(6, 10));
            fieldValues.put("9F26", s1.substring(10, 26));
            fieldValues.put("9F10", s1.substring(26));
        }
        return s1;
    }

    /**
     * In active mode, pads s with padHexString without the marker, sends the date command and then
     * the padded data, and restores idle mode; "00" goes out as the 8 bytes "3030000000000000",
     * and the result is sendApdu's reply or null.
     */
    private String encryptField(String s) {
        currentMode = modeActive;
        byte abyte0[] = {0, 42, -122, -128, 0};
        s = padHexString(s, false);
        sendWithDate(new byte[] {0, 34, 65, -72, 0});
        s = sendApduWithData(abyte0, s);
        currentMode = modeIdle;
        return s;
    }

    /**
     * Seeds fixed defaults and sets every tag read from the card to the empty string, so stale
     * card data is cleared; keys it does not set, such as 5F34, 82, PIN, PAN and EXP, keep values
     * from earlier calls.
     */
    private static void resetFields() {
        String s = dateText.substring(2, 8);
        fieldValues.put("9F7A", "01");
        fieldValues.put("95", "0000000000");
        fieldValues.put("9C", "00");
        fieldValues.put("9F37", "00000000");
        fieldValues.put("5F2A", "0156");
        fieldValues.put("9F1A", "0156");
        fieldValues.put("9A", s);
        fieldValues.put("9F33", "E0E1C8");
        fieldValues.put("9F02", "000000000000");
        fieldValues.put("9F35", "22");
        fieldValues.put("5A", "");
        fieldValues.put("5F24", "");
        fieldValues.put("9F03", "000000000000");
        fieldValues.put("57", "");
        fieldValues.put("9F34", "000000");
        fieldValues.put("8C", "");
        fieldValues.put("9F79", "");
        fieldValues.put("5F20", "");
        fieldValues.put("9F63", "");
        fieldValues.put("9F26", "");
        fieldValues.put("9F27", "");
        fieldValues.put("9F10", "");
        fieldValues.put("9F21", dateText.substring(8));
        fieldValues.put("9F4E", "0000000000000000000000000000000000000000");
        fieldValues.put("9F36", "");
    }

    /**
     * Builds the block as a two-digit decimal length, the PIN, then F up to 16 characters, so
     * "123456" becomes "06123456FFFFFFFF", and sends it directly rather than through padHexString.
     */
    private String encryptPinBlock(String s) {
        currentMode = modeActive;
        byte abyte0[] = {0, 34, 65, -72, 0};
        byte abyte1[] = {0, 42, -122, -128, 0};
        s = (new StringBuilder(String.format("%02d", Integer.valueOf(s.length())))).append(s).toString();
        StringBuffer stringbuffer = new StringBuffer(s);
        for (int i = 0; i < 16 - s.length(); i++)
            stringbuffer.append("F");
        sendWithDate(abyte0);
        s = sendApduWithData(abyte1, stringbuffer.toString());
        // The encrypted block replaces the plain PIN that the caller stored under PIN.
        if (s != null)
            fieldValues.put("PIN", s);
        currentMode = modeIdle;
        return s;
    }

    /**
     * Strips trailing F characters from the card values, encrypts each field in turn and stops
     * with false on the first null or empty reply.
     */
    private boolean prepareKeys() {
        String s = (String)fieldValues.get("5A");
        // Removes padding F characters from the end, so a value ending in "1F" loses its F; an
        // empty 5A, which is the resetFields default, makes substring throw.
        for (int i = s.length(); s.substring(i - 1, i).equalsIgnoreCase("F"); i = s.length())
            s = s.substring(0, i - 1);

        s = encryptField(s);
        if (s == null || s.length() == 0)
            return false;
        fieldValues.put("PAN", s);
        s = encryptField("00");
        if (s == null || s.length() == 0)
            return false;
        fieldValues.put("TYP", s);
        s = encryptField((String)fieldValues.get("9F02"));
        if (s == null || s.length() == 0)
            return false;
        fieldValues.put("AMT", s);
        s = encryptField("156");
        if (s == null || s.length() == 0)
            return false;
        fieldValues.put("CUR", s);
        s = (String)fieldValues.get("57");
        for (int j = s.length(); s.substring(j - 1, j).equalsIgnoreCase("F") || s.substring(j - 1, j).equalsIgnoreCase("f"); j = s.length())
            s = s.substring(0, j - 1);

        s = encryptField(s);
        if (s == null || s.length() == 0)
            return false;
        fieldValues.put("TRK2", s);
        // EXP is set only when 5F24 has exactly six hex characters, encrypting its first four;
        // otherwise EXP keeps any earlier value or stays absent, and onlinePay then reports 0009.
        if (fieldValues.get("5F24") != null && ((String)fieldValues.get("5F24")).length() == 6) {
            s = encryptField(((String)fieldValues.get("5F24")).substring(0, 4));
            if (s == null || s.length() == 0)
                return false;
            fieldValues.put("EXP", s);
        }
        return true;
    }

    /**
     * The list string names 9F7A, 9F02 and 5F2A with lengths 1, 6 and 2, which add up to 9 bytes,
     * and the prefix's fixed length bytes assume that total; the defaults "01", a 12-digit amount
     * and "0156" match it.
     */
    private String collectPayload() {
        StringBuffer stringbuffer = new StringBuffer("80A800000B8309");
        for (String tag : (List<String>) splitTlvTags("9F7A019F02065F2A02")) {
            for (String key : (Set<String>) fieldValues.keySet()) {
                if (tag.compareToIgnoreCase(key) == 0) {
                    stringbuffer.append((String)fieldValues.get(key));
                    break;
                }
            }
        }
        return sendApdu(HexCodec.hexToBytes(stringbuffer.toString()));
    }

    /**
     * Pads the text with the 0x80 marker, sends the date command with its own header, then sends
     * the data; only the last reply is used, and it is stored uppercased under MAC.
     */
    private String macData(String s) {
        currentMode = modeActive;
        byte abyte0[] = {-128, -6, 0, 0, 0};
        s = padHexString(s, true);
        sendWithDate(new byte[] {0, 34, 65, -76, 0});
        // Data longer than one block is sent in 448 hex character chunks
        for (; s.length() > 448; s = s.substring(448)) {
            abyte0[2] = 3;
            sendApduWithData(abyte0, s.substring(0, 448).toUpperCase());
        }
        // The last piece, at most 448 hex characters, goes with the third header byte set to 1;
        // padded data is a multiple of 16 hex characters and 448 is 28 blocks, so 600 characters
        // are sent as 448 and then 152.
        abyte0[2] = 1;
        s = sendApduWithData(abyte0, s);
        if (s != null)
            fieldValues.put("MAC", s.toUpperCase());
        currentMode = modeIdle;
        return s != null ? s.toUpperCase() : null;
    }

    /**
     * Requests 8 bytes in active mode; a non-empty reply is stored as RND, which offlinePay sends
     * as the challenge.
     */
    private String initSession() {
        currentMode = modeActive;
        String s = sendApdu(new byte[] {0, -124, 0, 0, 8});
        if (s != null && s.length() != 0)
            fieldValues.put("RND", s);
        currentMode = modeIdle;
        return s;
    }

    // Splits a data object list into its tags, skipping the length bytes.
    private static List splitTlvTags(String s) {
        List list = new ArrayList();
        if (s != null) {
            byte abyte0[] = HexCodec.hexToBytes(s);
            int i = 0;
            while (i < abyte0.length) {
                int tagLength;
                if ((byte)(abyte0[i] & 0x1f) == 31)
                    tagLength = 2;
                else
                    tagLength = 1;
                if (tagLength > abyte0.length - i)
                    break;
                byte abyte1[] = new byte[tagLength];
                System.arraycopy(abyte0, i, abyte1, 0, tagLength);
                list.add(HexCodec.bytesToHex(abyte1, tagLength));
                i += tagLength;
                // A length byte with the high bit set is followed by that many more length bytes;
                // "9F7A019F02065F2A02" splits into 9F7A, 9F02 and 5F2A.
                if (i < abyte0.length && (byte)(abyte0[i] & 0x80) == -128)
                    i += (abyte0[i] & 0x7f) + 1;
                else
                    i += 1;
            }
        }
        return list;
    }

    /**
     * Starts every result at "0000"; each failing step below overwrites the code.
     */
    private static Bundle successBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("code", "0000");
        return bundle;
    }

    /**
     * s is the plain PIN and s1 goes out as tn, while hashmap supplies 9F02, 5F2A, 9C and 9F1A
     * over the defaults. Each card step runs only when the previous one returned a non-empty
     * string, and the first failure sets 0001 to 0006. After that come PIN encryption (0007),
     * field encryption (0008), the presence check (0009), the MAC (0010) and the JSON build
     * (0011); every return path closes the channel.
     */
    public final synchronized Bundle onlinePay(AppIdentification appidentification, String s, String s1, HashMap hashmap) {
        cardChannel.open();
        LogUtil.debug("", "");
        // The timestamp is refreshed before resetFields so 9A, 9F21, the date commands and the
        // request time all use this call's time.
        startTime = new Date(System.currentTimeMillis());
        dateText = (new SimpleDateFormat("yyyyMMddHHmmss")).format(startTime);
        stampText = new String(dateText);
        resetFields();
        fieldValues.put("PIN", s);
        fieldValues.put("9F02", hashmap.get("9F02"));
        fieldValues.put("MAC", "");
        fieldValues.put("5F2A", hashmap.get("5F2A"));
        fieldValues.put("9C", hashmap.get("9C"));
        fieldValues.put("9F1A", hashmap.get("9F1A"));
        String aid = appidentification.getAid();
        Bundle bundle = successBundle();
        String serial = fetchSerial();
        if (serial != null && serial.length() != 0) {
            String selected = wrapData(aid);
            if (selected != null && selected.length() != 0) {
                String payload = collectPayload();
                if (payload != null && payload.length() != 0) {
                    String tlvData = decodeTlvData(payload);
                    if (tlvData != null && tlvData.length() != 0) {
                        String tagData = buildFromTags(tlvData);
                        if (tagData != null && tagData.length() != 0) {
                            String session = initSession();
                            if (session == null || session.length() == 0)
                                bundle.putString("code", "0006");
                        } else {
                            bundle.putString("code", "0005");
                        }
                    } else {
                        bundle.putString("code", "0004");
                    }
                } else {
                    bundle.putString("code", "0003");
                }
            } else {
                bundle.putString("code", "0002");
            }
        } else {
            bundle.putString("code", "0001");
        }
        if (bundle.getString("code") == "0000") {
            String pinBlock = encryptPinBlock((String)fieldValues.get("PIN"));
            if (pinBlock != null && pinBlock.length() != 0) {
                if (!prepareKeys()) {
                    bundle.putString("code", "0008");
                } else {
                    // Builds the block from 17 tags in a fixed order, each written as tag,
                    // one-byte length and value; the card steps above must have filled them, since
                    // a missing entry makes appendField throw.
                    StringBuffer stringbuffer = new StringBuffer();
                    appendField("9F26", stringbuffer);
                    appendField("9F27", stringbuffer);
                    appendField("9F10", stringbuffer);
                    appendField("9F37", stringbuffer);
                    appendField("9F36", stringbuffer);
                    appendField("95", stringbuffer);
                    appendField("9A", stringbuffer);
                    appendField("9C", stringbuffer);
                    appendField("9F02", stringbuffer);
                    appendField("5F2A", stringbuffer);
                    appendField("82", stringbuffer);
                    appendField("9F1A", stringbuffer);
                    appendField("9F03", stringbuffer);
                    appendField("9F33", stringbuffer);
                    appendField("9F34", stringbuffer);
                    appendField("9F35", stringbuffer);
                    appendField("9F63", stringbuffer);
                    String s2 = stringbuffer.toString();
                    fieldValues.put("F55", s2);
                    if (fieldValues.get("PAN") != null && fieldValues.get("TYP") != null && fieldValues.get("AMT") != null && fieldValues.get("CUR") != null && fieldValues.get("TRK2") != null && fieldValues.get("EXP") != null) {
                        // The MAC input is dateText followed by the values in this order, each
                        // followed by one space; null entries are skipped and the trailing space
                        // is trimmed before macData.
                        ArrayList list = new ArrayList();
                        list.add(dateText);
                        if (fieldValues.get("PAN") != null)
                            list.add(fieldValues.get("PAN"));
                        if (fieldValues.get("TYP") != null)
                            list.add(fieldValues.get("TYP"));
                        if (fieldValues.get("AMT") != null)
                            list.add(fieldValues.get("AMT"));
                        if (fieldValues.get("CUR") != null)
                            list.add(fieldValues.get("CUR"));
                        fieldValues.put("5F20", HexCodec.formatHex((String)fieldValues.get("5F20")));
                        if (fieldValues.get("5F20") != null)
                            list.add(fieldValues.get("5F20"));
                        // The 5F34 value joins the MAC input only when hasExtraField is true,
                        // although card_seq in the request is filled either way.
                        if (hasExtraField && fieldValues.get("5F34") != null)
                            list.add(fieldValues.get("5F34"));
                        if (fieldValues.get("TRK2") != null)
                            list.add(fieldValues.get("TRK2"));
                        if (fieldValues.get("EXP") != null)
                            list.add(fieldValues.get("EXP"));
                        s2 = "";
                        for (String s3 : (ArrayList<String>) list) {
                            if (s3 != null)
                                s2 = (new StringBuilder(String.valueOf(s2))).append(s3).append(" ").toString();
                        }

                        String mac = macData(s2.trim());
                        if (mac != null && mac.length() != 0) {
                            String request;
                            try {
                                JSONObject jsonobject = new JSONObject();
                                jsonobject.put("sid", "");
                                jsonobject.put("cmd", "pay");
                                JSONObject jsonobject1 = new JSONObject();
                                jsonobject.put("params", jsonobject1);
                                jsonobject1.put("user", "");
                                jsonobject1.put("mobile", "");
                                jsonobject1.put("sms", "");
                                jsonobject1.put("tn", s1);
                                jsonobject1.put("pan", fieldValues.get("PAN"));
                                jsonobject1.put("trk2", fieldValues.get("TRK2"));
                                jsonobject1.put("card_seq", fieldValues.get("5F34") != null ? (String)fieldValues.get("5F34") : "");
                                jsonobject1.put("time", dateText);
                                jsonobject1.put("cvn2", "");
                                jsonobject1.put("pin", fieldValues.get("PIN"));
                                jsonobject1.put("exp", fieldValues.get("EXP"));
                                jsonobject1.put("voucher", "");
                                if (fieldValues.get("F55") != null)
                                    jsonobject1.put("icc_data", fieldValues.get("F55"));
                                if (fieldValues.get("MAC") != null)
                                    jsonobject1.put("mac", fieldValues.get("MAC"));
                                request = jsonobject.toString();
                            } catch (JSONException jsonexception) {
                                // The channel is closed here because this path returns before the
                                // close at the end of the method.
                                cardChannel.close();
                                bundle.putString("code", "0011");
                                return bundle;
                            }
                            // The request is returned only in encrypted form under "data", and
                            // code stays "0000".
                            bundle.putString("data", cryptoService.encrypt(request));
                        } else {
                            bundle.putString("code", "0010");
                        }
                    } else {
                        bundle.putString("code", "0009");
                    }
                }
            } else {
                bundle.putString("code", "0007");
            }
        }
        cardChannel.close();
        return bundle;
    }

    /**
     * Reads a value in active mode and leaves currentMode active; callers treat a null or empty
     * reply as code 0001.
     */
    public final String fetchSerial() {
        currentMode = modeActive;
        return sendApdu(new byte[] {-128, -54, -97, 127, 0});
    }

    /**
     * Writes i as hex, padded to two digits when it has one, so 5 gives "05", and places s after
     * "0007"; offlinePay passes dateText, whose 14 digits make the 7 bytes that prefix names.
     */
    public final String buildCommand(int i, String s) {
        currentMode = modeActive;
        String s1 = Integer.toHexString(i);
        if (s1.length() == 1)
            s1 = "0" + Integer.toHexString(i);
        else
            s1 = Integer.toHexString(i);
        return sendApdu(HexCodec.hexToBytes("80F8" + s1 + "0007" + s + "00"));
    }

    /**
     * Uses the card's current state without opening or closing the channel, ignores the selection
     * result, and returns 9F79 only when the records yield a non-empty 8C; if no record held 9F79
     * the result is the empty string that resetFields set.
     */
    public final synchronized String queryBalance(AppIdentification appidentification) {
        String result = null;
        String aid = appidentification.getAid();
        resetFields();
        wrapData(aid);
        String s = collectPayload();
        if (s != null && s.length() != 0) {
            String tlvData = decodeTlvData(s);
            if (tlvData != null && tlvData.length() != 0)
                result = (String)fieldValues.get("9F79");
        }
        return result;
    }

    /**
     * i goes to buildCommand and s is the plain PIN; the method does not call resetFields, and
     * each failing step closes the channel and returns at once with 0001, 0007, 0012 or 0006.
     */
    public final synchronized Bundle offlinePay(int i, String s) {
        LogUtil.debug("", "");
        Bundle bundle = successBundle();
        cardChannel.open();
        startTime = new Date(System.currentTimeMillis());
        dateText = (new SimpleDateFormat("yyyyMMddHHmmss")).format(startTime);
        String serial = fetchSerial();
        if (serial == null || serial.length() == 0) {
            cardChannel.close();
            bundle.putString("code", "0001");
            return bundle;
        }
        LogUtil.debug("", (new StringBuilder("")).append(dateText).toString());
        fieldValues.put("PIN", s);
        String pinBlock = encryptPinBlock((String)fieldValues.get("PIN"));
        if (pinBlock == null || pinBlock.length() == 0) {
            cardChannel.close();
            bundle.putString("code", "0007");
            return bundle;
        }
        LogUtil.debug("", (new StringBuilder("")).append(dateText).toString());
        String response = buildCommand(i, dateText);
        if (response == null || response.length() == 0) {
            cardChannel.close();
            bundle.putString("code", "0012");
            return bundle;
        }
        String session = initSession();
        if (session == null || session.length() == 0) {
            cardChannel.close();
            bundle.putString("code", "0006");
            return bundle;
        }
        // Slices the buildCommand reply by hex position: 40-60 gives the voucher, 60-100 pan,
        // 100-208 trk2 and 216-232 mac, so the reply must be at least 232 characters or substring
        // throws.
        String s5 = HexCodec.formatHex(response.substring(40, 60));
        String s6 = response.substring(60, 100);
        String s7 = response.substring(100, 208);
        String s8 = response.substring(216, 232);
        String request;
        try {
            JSONObject jsonobject = new JSONObject();
            jsonobject.put("sid", "");
            jsonobject.put("cmd", "pay");
            JSONObject jsonobject1 = new JSONObject();
            jsonobject.put("params", jsonobject1);
            jsonobject1.put("user", "");
            jsonobject1.put("mobile", "");
            jsonobject1.put("sms", "");
            jsonobject1.put("tn", "");
            jsonobject1.put("pan", s6);
            jsonobject1.put("trk2", s7);
            jsonobject1.put("challenge", fieldValues.get("RND"));
            jsonobject1.put("time", dateText);
            jsonobject1.put("cvn2", "");
            jsonobject1.put("pin", fieldValues.get("PIN"));
            jsonobject1.put("voucher", s5);
            jsonobject1.put("mac", s8);
            jsonobject1.put("exp", "");
            request = jsonobject.toString();
        }
        catch (JSONException jsonexception) {
            jsonexception.printStackTrace();
            // On a JSON failure the empty string is still encrypted and returned with code "0000".
            request = "";
        }
        LogUtil.debug("", (new StringBuilder("")).append(dateText).toString());
        bundle.putString("data", cryptoService.encrypt(request));
        cardChannel.close();
        return bundle;
    }

    /**
     * Resets and opens the channel, lets it read the applications with this session, and closes it
     * before returning the list.
     */
    public final ArrayList listCards() {
        cardChannel.reset();
        cardChannel.open();
        ArrayList arraylist = cardChannel.readApplications(this);
        cardChannel.close();
        return arraylist;
    }

    /**
     * Sends one fixed command in active mode and returns the reply hex without status bytes, or
     * null on failure; currentMode stays active afterwards.
     */
    public final String getSequence() {
        currentMode = modeActive;
        return sendApdu(HexCodec.hexToBytes("80CA9F3600"));
    }

}
