// Stand-in for the encryption of payment requests to the UnionPay server, whose key can't be had: the request goes out Base64-encoded only.
package com.unionpay.pboctransaction;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class StandInCrypto implements CryptoService {
    public String encrypt(String data) {
        // Anyone can decode this back to the request text, since no key is used, unlike the real
        // encryption.
        return Base64.getEncoder().encodeToString(data.getBytes(StandardCharsets.UTF_8));
    }
}
