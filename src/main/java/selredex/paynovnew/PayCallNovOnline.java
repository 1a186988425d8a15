/*
 * Gives the game a static entry point for starting payments. One of the onCreate overloads must
 * run first: it stores the game activity on the UI thread and, on the first call, takes
 * PayManager's result callback and initialises PayManager. The doCharge and offerCharge methods
 * store the caller's pass-through string in PayStr and switch to the UI thread. If the network is
 * down they show a toast and report code 2; otherwise they hand off to PayManager.charge with a
 * flag that is false for doCharge and true for offerCharge. The public static fields payPosition,
 * payLevel, payProductId and Payposition are also read by GpPayNovActOnline for its analytics
 * events.
 */
package selredex.paynovnew;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import selredex.payment.core.PayCallback;
import selredex.payment.config.GoodsConfig;
import selredex.payment.core.manager.PayInit;
import selredex.payment.core.manager.PayManager;
import selredex.payment.util.PayHelper;

/**
 * 包外调用的支付入口类
 *
 */
public class PayCallNovOnline {
    public static String cur_pay_version = "2.0.6";

    private static PayCallback mResultCb;
    private static Activity mGameActivity = null;

    /**
     * Holds the most recent pass-through string. It is sent back as the second result element when
     * a charge fails for lack of network.
     */
    public static String PayStr = "";

    public static String Paystr = null;

    public static Activity act = null;

    /**
     * Passed to PayManager only when the channel code is "03", and also read by
     * GpPayNovActOnline's analytics.
     */
    public static String payPosition = "0";
    /**
     * -1 selects the point/price analytics events in GpPayNovActOnline. In this class only
     * newDoCharge assigns it, so once set it stays set for later charges.
     */
    public static int payLevel = -1;
    public static String payProductId = "0";
    public static int Payposition = 0;

    public void PayCallNovOnlineInit() {
        for (int i = 0; i < 20; i++) {
            System.out.print("aaaa");
        }
    }

    /**
     * The constructors are private, so callers use only the static members.
     */
    private PayCallNovOnline() {

    }

    private PayCallNovOnline(Context context) {
    }

    /**
     * Later calls only replace mGameActivity, because mResultCb is already set after the first
     * run. mGameActivity is assigned inside the posted runnable, so it stays null until the UI
     * thread runs it, even after this method returns.
     */
    public static void onCreate(final Activity act) {
        PayInit.init();
        PayInit.start();
        Log.d("PaymentGpPay", "初始化init");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = act;
                if (null == mResultCb) {//第一次调用设置回调
                    PayManager.getInstance();
                    mResultCb = PayManager.resultCallback;
                    PayManager.getInstance().init(act);
                }

            }
        });
    }

    /**
     * Does the same first-call setup as the other overload but skips PayInit, and str is not read.
     */
    public static void onCreate(final Activity act, final String str) {
        Log.d("PaymentGpPay", "初始化init");
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mGameActivity = act;
                if (null == mResultCb) {//第一次调用设置回调
                    PayManager.getInstance();
                    mResultCb = PayManager.resultCallback;
                    PayManager.getInstance().init(act);
                }

            }
        });
    }

    /**
     * 设置回调名称
     *
     * @param handleName
     */
    public static void setHandleName(String handleName) {
        // Both null and the empty string are rejected with a NullPointerException.
        if (null == handleName || handleName.equals("")) {
            throw new NullPointerException("handle name is null");
        }
        PayManager.handleName = handleName;
    }

/**
 * tempStr is not read; this behaves like the one-argument overload.
 */
public static void setHandleName(String handleName, String tempStr) {
    if (null == handleName || handleName.equals("")) {
        throw new NullPointerException("handle name is null");
    }
    PayManager.handleName = handleName;
}


    /**
     * 调用支付接口
     *
     * @param chargeId 商品序号
     */
    public static void doCharge(final int chargeId) {
        Log.d("PaymentGpPay", "费用" + chargeId);
        // Before onCreate's runnable has run, the charge is dropped and no callback fires.
        if (null == mGameActivity) {
            return;
        }
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));

                    // chargeId goes into the failure result as text, e.g. chargeId 3 with PayStr
                    // "x" gives {"3", "x"}.
                    mResultCb.onResult(2, new String[] {String.valueOf(chargeId), PayStr});

                } else {
                    // Only channel "03" also gets payPosition.
                    if ("03".equals(PayManager.channelCode)) {
                        PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, false, payPosition);
                    } else {
                        PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, false);
                    }
                }
            }
        });
    }

    /**
     * 支付的调用接口
     *
     * @param chargeId
     * @param payStr
     */
    public static void doCharge(final int chargeId, final String payStr) {
        Log.d("PaymentGpPay", "费用" + chargeId + payStr);
        // PayStr is static and is read only when the UI-thread runnable executes. Two quick calls
        // therefore both report the later string.
        PayStr = payStr;
        doCharge(chargeId);
    }

    /**
     * 支付接口
     *
     * @param chargeId
     * @param payStr
     */
    public static void doCharge(final int chargeId, final String payStr, final String position) {
        Log.d("PaymentGpPay", "费用" + chargeId + payStr + position);
        PayStr = payStr;
        // The position stays in payPosition for every later charge until it is set again.
        payPosition = position;
        doCharge(chargeId);
    }

    /**
     * 支付接口
     *
     * @param chargeId
     * @param payStr
     * @param level
     */
    public static void doCharge(final int chargeId, final String payStr, final int level) {
        // Whatever the channel code, this always uses the four-argument charge without
        // payPosition.
        Log.d("PaymentGpPay", "费用" + chargeId);
        PayStr = payStr;
        if (null == mGameActivity) {
            return;
        }
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));

                    mResultCb.onResult(2, new String[] {String.valueOf(chargeId), PayStr});

                } else {
                    PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, false);
                }
            }
        });
    }

    /**
     * 按商品ID支付的接口
     *
     * @param productId
     */
    public static void doChargeForString(String productId) {
        // The chargeId is the list index of the first goods item whose productId equals the
        // trimmed argument. For example, with products A, B, C, " B " charges index 1. No match
        // does nothing and sends no callback, and a null argument throws.
        Log.d("PaymentGpPay", "费用" + productId);
        for (int i = 0; i < GoodsConfig.getInstance(mGameActivity).getGoodsList().size(); i++) {
            GoodsConfig.GoodsItem item = GoodsConfig.getInstance(mGameActivity).getGoodsList().get(i);
            if(productId.trim().equals(item.productId)){
                doCharge(i);
                return;
            }
        }
    }

    public static PayCallback getPaymentCb() {
        return mResultCb;
    }

    /**
     * Same flow as doCharge(int) but with the offer flag set to true.
     */
    public static void offerCharge(final int chargeId, final String payStr) {
        PayStr = payStr;
        if (null == mGameActivity) {
            return;
        }
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));

                    mResultCb.onResult(2, new String[] {String.valueOf(chargeId), PayStr});

                } else {
                    if ("03".equals(PayManager.channelCode)) {
                        PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, true, payPosition);
                    } else {
                        PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, true);
                    }
                }
            }
        });
    }

    /**
     * Same flow as offerCharge but without passing payPosition for channel "03".
     */
    public static void offerCharge(final int chargeId, final String payStr, final int level) {
        PayStr = payStr;
        if (null == mGameActivity) {
            return;
        }
        mGameActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!PayHelper.isNetworkAvailable(mGameActivity)) {
                    Toast.makeText(mGameActivity, "请检查网络后重试！", Toast.LENGTH_SHORT).show();
                    Log.e("PaymentGpPay", "doCharge:" + PayHelper.isNetworkAvailable(mGameActivity));

                    mResultCb.onResult(2, new String[] {String.valueOf(chargeId), PayStr});
                } else {
                    PayManager.getInstance().charge(mGameActivity, mResultCb, chargeId, true);
                }
            }
        });
    }

    /**
     * 带Flurry的支付接口引用，
     *
     * @param productId
     * @param position
     * @param level
     */
    public static void newDoCharge(String productId, int position, int level) {
        // The product, position and level are stored before the lookup, so GpPayNovActOnline can
        // read them later. They stay updated even when no item matches. Unlike doChargeForString,
        // the argument is not trimmed.
        Log.d("PaymentGpPay", "费用" + productId);
        payProductId = productId;
        Payposition = position;
        payLevel = level;
        Log.d("PaymentGpPay", "level" + payLevel);
        for (int i = 0; i < GoodsConfig.getInstance(mGameActivity).getGoodsList().size(); i++) {
            GoodsConfig.GoodsItem item = GoodsConfig.getInstance(mGameActivity).getGoodsList().get(i);
            if (productId.equals(item.productId)) {
                doCharge(i);
                break;
            }
        }
    }
}
