// Stand-in for the card: the phone's secure element with its PBOC applications, answering the session's APDUs from a small card state.
package com.unionpay.pboctransaction;

import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class StandInCard implements CardChannel {
    // PBOC's CDOL1: amount, other amount, country, TVR, currency, date, type, unpredictable number, time, merchant
    private static final String CDOL1 = "9F02069F03069F1A0295055F2A029A039C019F37049F21039F4E14";
    private static final String AIP = "7C00";
    private final SecureRandom random = new SecureRandom();
    private final byte[] cardKey = new byte[24];
    private final String serial;
    private final String pan;
    private final String expiry;
    private final String name;
    private final long balance;
    private final List<String> aids;
    private int atc;
    private String selected;
    private byte[] sessionKey;
    private byte[] macInput = new byte[0];

    // serial: the secure element's serial (hex, null: it has none); pan: digits; expiry: YYMMDD; balance: e-cash balance in fen
    public StandInCard(String serial, String pan, String expiry, String name, long balance, String... aids) {
        this.serial = serial;
        this.pan = pan;
        this.expiry = expiry;
        this.name = name;
        this.balance = balance;
        this.aids = Arrays.asList(aids);
        random.nextBytes(cardKey);
    }

    public void open() {
        reset();
    }

    public void close() {
        reset();
    }

    public void reset() {
        selected = null;
        sessionKey = null;
    }

    public ArrayList readApplications(PinTransactionSession session) {
        ArrayList list = new ArrayList();
        for (String aid : aids) {
            list.add(new AppIdentification(aid));
        }
        return list;
    }

    public byte[] transmit(byte[] command, byte channel) {
        int ins = command[1] & 0xff;
        int p1 = command[2] & 0xff;
        int p2 = command[3] & 0xff;
        int lc = command.length > 5 ? command[4] & 0xff : 0;
        if (command.length > 5 && (command.length < 5 + lc || command.length > 6 + lc)) {
            return sw(0x6700);
        }
        byte[] data = Arrays.copyOfRange(command, 5, 5 + lc);
        try {
            switch (ins) {
            case 0xA4: // SELECT by AID
                if (!aids.contains(HexCodec.bytesToHex(data, data.length))) {
                    return sw(0x6A82);
                }
                selected = HexCodec.bytesToHex(data, data.length);
                return answer(tlv("6F", tlv("84", selected) + tlv("A5", tlv("9F38", "9F7A019F02065F2A02"))));
            case 0xA8: // GET PROCESSING OPTIONS: AIP and AFL (SFI 1, records 1 to 2)
                return selected == null ? sw(0x6985) : answer(tlv("80", AIP + "08010200"));
            case 0xB2: // READ RECORD
                if (selected == null || p2 != 0x0C || p1 < 1 || p1 > 2) {
                    return sw(0x6A83);
                }
                return answer(tlv("70", p1 == 1 ? tlv("57", track2()) + tlv("5F20", text(name))
                        : tlv("5A", padded(pan, pan.length() + pan.length() % 2, 'F')) + tlv("5F24", expiry) + tlv("5F34", "01")
                        + tlv("8C", CDOL1) + tlv("9F79", String.format("%012d", balance))));
            case 0xAE: // GENERATE AC over the CDOL1 data: cryptogram under the card's key
                if (selected == null || data.length != 52) {
                    return sw(selected == null ? 0x6985 : 0x6700);
                }
                atc++;
                String counter = String.format("%04X", atc);
                // The card key is drawn at random for each instance, so no issuer could verify
                // this cryptogram, unlike a real card's key derived from its issuer's key.
                byte[] ac = crypt("CBC", cardKey, HexCodec.hexToBytes(HexCodec.bytesToHex(data, 52) + AIP + counter));
                return answer(tlv("80", String.format("%02X", p1 & 0xC0) + counter + HexCodec.bytesToHex(ac, 8) + "07010103A00000"));
            case 0xCA: // GET DATA: 9F7F the serial, 9F36 the transaction counter
                if (p1 == 0x9F && p2 == 0x36) {
                    // Only the counter value is returned here; a real EMV card's GET DATA reply
                    // also carries the tag 9F36 and its length.
                    return answer(String.format("%04X", atc));
                }
                return p1 == 0x9F && p2 == 0x7F && serial != null ? answer(serial) : sw(0x6A88);
            case 0x84: // GET CHALLENGE
                // Le is used as given, so 00 returns an empty challenge here, whereas ISO 7816-4
                // reads a short Le of 00 as 256 bytes.
                byte[] challenge = new byte[command[4] & 0xff];
                random.nextBytes(challenge);
                return answer(HexCodec.bytesToHex(challenge, challenge.length));
            case 0x22: // MANAGE SECURITY ENVIRONMENT: the session key from the date sent
                sessionKey = derive(data);
                macInput = new byte[0];
                return sw(0x9000);
            case 0x2A: // PERFORM SECURITY OPERATION: encipher
                return sessionKey == null ? sw(0x6985) : answer(crypt("CTR", sessionKey, data));
            case 0xFA: // MAC over chained blocks (P1 3: more to come, 1: last)
                if (sessionKey == null) {
                    return sw(0x6985);
                }
                macInput = concat(macInput, data);
                if (p1 == 3) {
                    return sw(0x9000);
                }
                byte[] mac = crypt("CBC", sessionKey, macInput);
                macInput = new byte[0];
                return answer(mac);
            case 0xF8: // offline voucher of application P1, dated by the data
                if (p1 >= aids.size()) {
                    return sw(0x6A83);
                }
                byte[] key = derive(data);
                atc++;
                byte[] unpredictable = new byte[4];
                random.nextBytes(unpredictable);
                String voucher = padded(aids.get(p1), 40, '0') + text(String.format("%010d", atc))
                        + hex(crypt("CTR", key, padded(pan, 20, 'F').getBytes())) + hex(crypt("CTR", key, padded(track2(), 54, 'F').getBytes()))
                        + hex(unpredictable);
                return answer(voucher + hex(crypt("CBC", key, Arrays.copyOf(HexCodec.hexToBytes(voucher), 112))));
            default:
                return sw(0x6D00);
            }
        } catch (GeneralSecurityException e) {
            return sw(0x6F00);
        }
    }

    private String track2() {
        String track2 = pan + "D" + expiry.substring(0, 4) + "2200000000";
        return padded(track2, track2.length() + track2.length() % 2, 'F');
    }

    private byte[] derive(byte[] data) throws GeneralSecurityException {
        return Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(concat(cardKey, data)), 24);
    }

    // 3DES: CTR enciphers, CBC gives the last block as the MAC
    private static byte[] crypt(String mode, byte[] key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("DESede/" + mode + "/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "DESede"), new IvParameterSpec(new byte[8]));
        byte[] out = cipher.doFinal(data);
        return mode.equals("CBC") ? Arrays.copyOfRange(out, out.length - 8, out.length) : out;
    }

    private static String padded(String s, int length, char pad) {
        StringBuilder sb = new StringBuilder(s);
        while (sb.length() < length) {
            sb.append(pad);
        }
        return sb.toString();
    }

    private static String text(String s) {
        return hex(s.getBytes());
    }

    private static String hex(byte[] bytes) {
        return HexCodec.bytesToHex(bytes, bytes.length);
    }

    private static String tlv(String tag, String value) {
        return tag + String.format("%02X", value.length() / 2) + value;
    }

    private static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    private static byte[] answer(String hex) {
        return HexCodec.hexToBytes(hex + "9000");
    }

    private static byte[] answer(byte[] bytes) {
        return answer(hex(bytes));
    }

    private static byte[] sw(int sw) {
        return new byte[] {(byte) (sw >> 8), (byte) sw};
    }
}
