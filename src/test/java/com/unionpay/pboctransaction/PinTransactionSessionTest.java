package com.unionpay.pboctransaction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.Base64;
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
    private final StandInCard card = new StandInCard("1122334455667788AABB", "6228480402564890018", "291231", "ZHANG/SAN", 12345,
            DEBIT, "A000000333010102");
    private final PinTransactionSession session = new PinTransactionSession(card, new StandInCrypto());

    private static JSONObject request(Bundle result) throws Exception {
        // The result's data is Base64 of UTF-8 JSON, with the request fields under params.
        return new JSONObject(new String(Base64.getDecoder().decode(result.getString("data")), "UTF-8")).getJSONObject("params");
    }

    @Test
    public void cardListSerialAndBalance() {
        ArrayList<AppIdentification> cards = session.listCards();
        assertEquals(2, cards.size());
        // The applications are listed in the order the card holds them, so index 0 is the debit
        // one.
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
        // The TLVs must come in this order: an 8-byte cryptogram under 9F26 directly followed by
        // 9F27 of 80, then the counter 9F36 equal to the session's sequence, then the amount 9F02
        // as the terminal gave it.
        assertTrue(icc, icc.matches("9F2608[0-9A-F]{16}9F270180.*9F3602" + session.getSequence() + ".*9F0206000000000100.*"));
        assertEquals(16, request.getString("mac").length());
        assertEquals(16, request.getString("pin").length());
        // The clear PIN field (length 6, the digits, then F padding) must not be sent as it is.
        assertNotEquals("06123456FFFFFFFF", request.getString("pin"));
        // an application the card does not hold ends the payment at its selection
        assertEquals("0002", session.onlinePay(new AppIdentification("A000000333019999"), "123456", "TN0002", terminal).getString("code"));
    }

    @Test
    public void offlinePaymentAnsweredByTheCard() throws Exception {
        // Index 0 is the first listed application. Index 2 lies past the two the card holds and is
        // answered 0012.
        Bundle result = session.offlinePay(0, "123456");
        assertEquals("0000", result.getString("code"));
        JSONObject request = request(result);
        assertEquals("0000000001", request.getString("voucher"));
        assertEquals(40, request.getString("pan").length());
        assertEquals(16, request.getString("mac").length());
        assertEquals(16, request.getString("challenge").length());
        // the card has no third application; a secure element without a serial answers no payment at all
        assertEquals("0012", session.offlinePay(2, "123456").getString("code"));
        // A null serial, a balance of 0, and only the debit application.
        StandInCard noSerial = new StandInCard(null, "6228480402564890018", "291231", "ZHANG/SAN", 0, DEBIT);
        assertEquals("0001", new PinTransactionSession(noSerial, new StandInCrypto()).offlinePay(0, "123456").getString("code"));
    }
}
