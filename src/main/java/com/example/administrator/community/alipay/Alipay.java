/*
 * Builds an order string from the order number and the given subject, body and amount, then hands
 * it to PayTask on a new thread. The answer is posted back to the main thread, where the button
 * comes back on and a toast reports the result. Nothing is stored between calls, so one instance
 * can pay again once the button is back.
 */
package com.example.administrator.community.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;

import com.alipay.sdk.app.PayTask;

import io.rong.app.ui.widget.WinToast;

/**
 * Pays an order through the Alipay SDK (a stand-in here, see stubs/android/com/alipay). The pay
 * button is off while the SDK works and on again when it answers; the order's state is the
 * server's, which the caller reloads.
 */
public class Alipay {

    private final String orderNo;
    private final Activity activity;
    private final Button btnPay;

    public Alipay(String orderNo, Activity activity, Button btnPay) {
        this.orderNo = orderNo;
        this.activity = activity;
        this.btnPay = btnPay;
    }

    public void pay(String subject, String body, String totalAmount) {
        final String orderInfo = "out_trade_no=\"" + orderNo + "\"&subject=\"" + subject
                + "\"&body=\"" + body + "\"&total_fee=\"" + totalAmount + "\"";
        btnPay.setEnabled(false);
        // Bound to the main looper, so the button and toast calls below run on the UI thread even
        // though pay runs on a worker.
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                // pay returns only when the SDK answers, which is why it runs off the main thread.
                final String status = new PayTask(activity).pay(orderInfo);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        btnPay.setEnabled(true);
                        // Any status but PAID, null included, counts as not paid.
                        if (PayTask.PAID.equals(status)) {
                            WinToast.toast(activity, "支付成功");
                        } else {
                            WinToast.toast(activity, "未支付");
                        }
                    }
                });
            }
        }).start();
    }
}
