package com.unionpay.pboctransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The UnionPay card session as a caller uses it, against the stand-in card (StandInCard): each job's
 * result is what the card answers. Each test is also the job's example.
 */
@RunWith(RobolectricTestRunner.class)
public class PinTransactionSessionTest {
    private static final String DEBIT = "A000000333010101";
    private boolean channelOpen;
    private String generateAcData;
    // the stand-in card, watched: whether its channel is open, and the data of its last GENERATE AC
    private final StandInCard card = new StandInCard("1122334455667788AABB", "6228480402564890018", "291231", "ZHANG/SAN", 12345,
            DEBIT, "A000000333010102") {
        public void open() {
            super.open();
            channelOpen = true;
        }

        public void close() {
            super.close();
            channelOpen = false;
        }

        public byte[] transmit(byte[] command, byte channel) {
            if ((command[1] & 0xff) == 0xAE) {
                generateAcData = HexCodec.bytesToHex(Arrays.copyOfRange(command, 5, command.length), command.length - 5);
            }
            return super.transmit(command, channel);
        }
    };
    private final PinTransactionSession session = new PinTransactionSession(card, new StandInCrypto());

    private static void awaitNextSecond() throws InterruptedException {
        for (long second = System.currentTimeMillis() / 1000; System.currentTimeMillis() / 1000 == second; ) {
            Thread.sleep(10);
        }
    }

    private static JSONObject request(Bundle result) throws Exception {
        return new JSONObject(new String(Base64.getDecoder().decode(result.getString("data")), "UTF-8")).getJSONObject("params");
    }

    @Test
    public void cardListSerialAndBalance() {
        ArrayList<AppIdentification> cards = session.listCards();
        assertEquals(2, cards.size());
        assertEquals(DEBIT, cards.get(0).getAid());
        assertEquals("1122334455667788AABB", session.fetchSerial());
        // the e-cash balance (9F79) read from the card's records: 123.45 yuan
        assertEquals("000000012345", session.queryBalance(cards.get(0)));
    }

    @Test
    public void onlinePaymentAnsweredByTheCard() throws Exception {
        HashMap<String, String> terminal = new HashMap<>();
        terminal.put("9F02", "000000000100");
        terminal.put("5F2A", "0156");
        terminal.put("9C", "00");
        terminal.put("9F1A", "0156");
        Bundle result = session.onlinePay(new AppIdentification(DEBIT), "123456", "TN0001", terminal);
        assertEquals("0000", result.getString("code"));
        JSONObject request = request(result);
        assertEquals("TN0001", request.getString("tn"));
        assertEquals("001", request.getString("card_seq"));
        // field 55: the card's cryptogram over the amount, under its transaction counter
        String icc = request.getString("icc_data");
        assertTrue(icc, icc.matches("9F2608[0-9A-F]{16}9F270180.*9F3602" + session.getSequence() + ".*9F0206000000000100.*"));
        assertEquals(16, request.getString("mac").length());
        assertEquals(16, request.getString("pin").length());
        assertNotEquals("06123456FFFFFFFF", request.getString("pin"));
        // an application the card does not hold ends the payment at its selection
        assertEquals("0002", session.onlinePay(new AppIdentification("A000000333019999"), "123456", "TN0002", terminal).getString("code"));
        assertFalse("the failed payment closed the card's channel", channelOpen);
        // a payment in a later second: the card's date (9A) and time (9F21) are the request's own, not the last payment's
        awaitNextSecond();
        String time = request(session.onlinePay(new AppIdentification(DEBIT), "123456", "TN0003", terminal)).getString("time");
        assertEquals(time.substring(2, 8) + " " + time.substring(8), generateAcData.substring(42, 48) + " " + generateAcData.substring(58, 64));
    }

    @Test
    public void offlinePaymentAnsweredByTheCard() throws Exception {
        awaitNextSecond();
        String before = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
        Bundle result = session.offlinePay(0, "123456");
        assertEquals("0000", result.getString("code"));
        JSONObject request = request(result);
        assertTrue("dated by the payment, not earlier: " + request.getString("time"), request.getString("time").compareTo(before) >= 0);
        assertEquals("0000000001", request.getString("voucher"));
        assertEquals(40, request.getString("pan").length());
        assertEquals(16, request.getString("mac").length());
        assertEquals(16, request.getString("challenge").length());
        // the card has no third application; a secure element without a serial answers no payment at all
        assertEquals("0012", session.offlinePay(2, "123456").getString("code"));
        StandInCard noSerial = new StandInCard(null, "6228480402564890018", "291231", "ZHANG/SAN", 0, DEBIT);
        assertEquals("0001", new PinTransactionSession(noSerial, new StandInCrypto()).offlinePay(0, "123456").getString("code"));
    }
}
