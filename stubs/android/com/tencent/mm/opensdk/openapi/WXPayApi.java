/*
 * Stand-in for the WeChat pay SDK (a billing service that can't be had here). It takes no money
 * and answers "not paid"; only a test's own call to answerPaid(true) makes it answer paid.
 */
package com.tencent.mm.opensdk.openapi;

import android.content.Context;

public class WXPayApi {

    public static final int PAID = 0;
    public static final int NOT_PAID = -2;

    private static boolean answerPaid;

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public static WXPayApi create(Context context) {
        return new WXPayApi();
    }

    /** Pays the order with this id; answers PAID or NOT_PAID. */
    public int pay(String orderId) {
        return answerPaid ? PAID : NOT_PAID;
    }
}
