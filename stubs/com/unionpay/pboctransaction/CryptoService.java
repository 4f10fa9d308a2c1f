// Stand-in for the UnionPay payment SDK's encryption of payment requests (outside code that does not ship with this project).
package com.unionpay.pboctransaction;

public interface CryptoService {
    String encrypt(String data);
}
