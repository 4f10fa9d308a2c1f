// Stand-in for the UnionPay payment SDK's hex codec (outside code that does not ship with this project).
package com.unionpay.pboctransaction;

public final class HexCodec {
    public static byte[] hexToBytes(String hex) {
        int length = hex.length() / 2;
        byte[] bytes = new byte[length];
        for (int i = 0; i < length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static String bytesToHex(byte[] bytes, int length) {
        StringBuilder sb = new StringBuilder(length * 2);
        for (int i = 0; i < length; i++) {
            sb.append(String.format("%02X", bytes[i] & 0xff));
        }
        return sb.toString();
    }

    // Decodes hex-encoded text (as a card stores it) into the text.
    public static String formatHex(String hex) {
        return hex == null ? null : new String(hexToBytes(hex));
    }
}
