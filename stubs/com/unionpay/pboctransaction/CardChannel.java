// Stand-in for the UnionPay payment SDK's channel to the card (secure element) (outside code that does not ship with this project).
package com.unionpay.pboctransaction;

import java.util.ArrayList;

public interface CardChannel {
    void open();

    void close();

    void reset();

    byte[] transmit(byte[] command, byte channel);

    ArrayList readApplications(PinTransactionSession session);
}
