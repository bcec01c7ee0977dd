/*
 * Stand-in for the Alipay payment SDK's pay call (a billing service that can't be had here).
 * It takes no money and answers "not paid"; only a test's own call to answerPaid(true) makes it
 * answer paid.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    public static final String PAID = "9000";
    public static final String NOT_PAID = "6001";

    private static boolean answerPaid;

    /** For tests only. */
    public static void answerPaid(boolean paid) {
        answerPaid = paid;
    }

    public PayTask(Activity activity) {
    }

    /** Pays the order described by orderInfo; answers PAID or NOT_PAID. */
    public String pay(String orderInfo) {
        // Answers at once with the bare code, where Alipay's pay blocks while the user pays.
        return answerPaid ? PAID : NOT_PAID;
    }
}
