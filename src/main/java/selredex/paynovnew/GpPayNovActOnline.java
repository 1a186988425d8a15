/*
 * Runs a single Google Play in-app purchase inside its own Activity. onCreate reads the item
 * details from the launching Intent, sends a charge-attempt analytics event, and starts a purchase
 * or subscription flow on the static IabHelper. The store's answer arrives in onActivityResult,
 * which passes it to the helper, and the helper then calls purchaseFinishedListener. A successful
 * purchase is consumed asynchronously, and only consumeFinishedListener reports success (code 1)
 * to the static PayCallback; failures report code 2. Either way the activity finishes.
 * setPayHandlers must run before the activity starts, because onCreate uses iabHelper directly.
 */
package selredex.paynovnew;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.zenvodor.fbnov.FacebookNov;
import com.zenvodor.novflurry.FlurryApiNov;

import selredex.payment.core.PayCallback;
import selredex.payment.network.PayLogUploader;
import selredex.paynovnew.util.IabHelper;
import selredex.paynovnew.util.IabResult;
import selredex.paynovnew.util.Purchase;

/**
 * 谷歌的具体支付流程类
 *
 */
public class GpPayNovActOnline extends Activity {

    /**
     * Static, so every instance of this activity shares the helper and callback last passed to
     * setPayHandlers.
     */
    private static IabHelper iabHelper;
    private static PayCallback payCallback;
    // 储存要充值的点数
    private int point = 0;
    // 储存要充值的产品
    private String productId = "";
    // 回调都要用到的参数
    private String payStr = "";
    // 储存支付的产品价格
    private String price = "";
    // 储存支付的类型
    private String itemType = "";
    // 储存要支付位置信息
    private String payPosition = "";

    /**
     * Handles the outcome of the purchase flow. A failure logs the payment with status 0 and
     * reports code 2. A success leaves the activity open until the consume step finishes.
     */
    IabHelper.OnIabPurchaseFinishedListener purchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {// 购买完成后的回调
            Log.i("PaymentGpPay", "result="+result.getResponse() + "|" + result.getMessage());
            // With no helper the activity just closes and sends no callback.
            if (iabHelper == null) {
                GpPayNovActOnline.this.finish();
            } else {
                if (result.isFailure()) {
                    Log.i("PaymentGpPay", " onCreate pay fail ");
                    PayLogUploader.getInstance(GpPayNovActOnline.this).logPayment(2, point, price, 0);
                    if (payCallback != null) {
                        // The payStr extra may be null, so the callback's second element falls
                        // back to "" and is never null.
                        if (payStr != null && !"".equals(payStr)) {
                            payCallback.onResult(2, new String[] {String.valueOf(point), payStr});
                        } else {
                            payCallback.onResult(2, new String[] {String.valueOf(point), ""});
                        }
                    }
                    GpPayNovActOnline.this.finish();
                } else if (result.isSuccess()) {
                    try {
                        consumePurchase(purchase);// 这里是消耗操作
                    } catch (Exception e) {
                        e.printStackTrace();
                        GpPayNovActOnline.this.finish();
                    }
                }
            }
        }
    };

    public static void setPayHandlers(IabHelper helper, PayCallback callback) {
        iabHelper = helper;
        payCallback = callback;
    }

    /**
     * Completes the purchase once the item is consumed. On success it logs status 1, sends both
     * analytics events and reports code 1 with the same point and payStr array as a failure would.
     */
    private IabHelper.OnConsumeFinishedListener consumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        @Override
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            if (result.isSuccess()) {// 这里再进行判断，只有是消耗成功后，才能证明支付流程真正完成
                try {
                    Log.i("PaymentGpPay", " onCreate pay success ");
                    PayLogUploader.getInstance(GpPayNovActOnline.this).logPayment(2, point, price, 1);
                    // payLevel is -1 unless newDoCharge set it. It picks between the point/price
                    // event and the product/position/level event, the same branch onCreate uses
                    // for the request event.
                    if (PayCallNovOnline.payLevel == -1) {
                        Log.i("PaymentGpPay", " Flurry支付成功 ");
                        FlurryApiNov.chargeSuccess(point, price, PayCallNovOnline.payPosition);
                    } else {
                        FlurryApiNov.chargeSuc(PayCallNovOnline.payProductId, PayCallNovOnline.Payposition, PayCallNovOnline.payLevel);
                    }
                    FacebookNov.chargeSuccess(point, price, "0");

                    if (payCallback != null) {
                        if (payStr != null && !"".equals(payStr)) {
                            payCallback.onResult(1, new String[] {String.valueOf(point), payStr});
                        } else {
                            payCallback.onResult(1, new String[] {String.valueOf(point), ""});
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GpPayNovActOnline.this.finish();
                }
            }

            // Runs on both success and a failed consume. A failed consume therefore closes the
            // activity without calling payCallback.
            GpPayNovActOnline.this.finish();
        }
    };

    /**
     * Consumption is started on the UI thread. If the helper already has an async operation
     * running, the activity closes without a callback.
     */
    private void consumePurchase(Purchase purchase) {
        final Purchase purchaseF = purchase;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    iabHelper.consumeAsync(purchaseF, consumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                    GpPayNovActOnline.this.finish();
                }
                Log.d("PaymentGpPay", "Purchase:" + purchaseF.toString());
            }
        });
    }

    /**
     * IabHelper's handleActivityResult returns true when it recognises and processes the billing
     * result. Only other results go to the superclass. When iabHelper is null the result is
     * ignored entirely.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("PaymentGpPay", " onActivityResult");
        if (iabHelper != null) {
            if (!iabHelper.handleActivityResult(requestCode, resultCode, data)) {
                Log.i("PaymentGpPay", " onActivityResult helper!=null");
                super.onActivityResult(requestCode, resultCode, data);
            } else {
                Log.i("GpPayNovActOnlineivity", "onActivityResult handled by IABUtil.");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.i("PaymentGpPay", "onCreate");

        Intent intent = getIntent();
        if (intent != null) {
            // A missing "point" extra leaves point at -1, which then appears in analytics and
            // callbacks.
            point = intent.getIntExtra("point", -1);
            productId = intent.getStringExtra("productId");
            payStr = intent.getStringExtra("payStr");
            price = intent.getStringExtra("price");
            itemType = intent.getStringExtra("ItemType");
            payPosition = intent.getStringExtra("payPosition");
            Log.i("PaymentGpPay", "payment ---->" + point + "<>" + productId + "<>" + payStr + "<>" + price + "<>" + itemType + "<>" + payPosition + "<>" + PayCallNovOnline.payLevel);
        }
        // Flurry支付请求调用
        if (PayCallNovOnline.payLevel == -1) {
            FlurryApiNov.doCharge(point, price, PayCallNovOnline.payPosition);
            FacebookNov.doCharge(point, price, PayCallNovOnline.payPosition);
        } else {
            FlurryApiNov.chargeRep(PayCallNovOnline.payProductId, PayCallNovOnline.Payposition, PayCallNovOnline.payLevel);
            Log.i("PaymentGpPay", "Flurry支付请求" + PayCallNovOnline.payProductId + "<>" + PayCallNovOnline.Payposition + "<>" + PayCallNovOnline.payLevel);
        }
        try {
            // "subs" selects the subscription flow, and any other item type (including null) goes
            // to the one-time purchase flow. Request code 10001 is what comes back to
            // onActivityResult.
            if (itemType.equals("subs")) {
                iabHelper.launchSubscriptionPurchaseFlow(this, productId, 10001, purchaseFinishedListener, "");
            } else {
                iabHelper.launchPurchaseFlow(this, productId, 10001, purchaseFinishedListener, "");
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (payCallback != null) {
                payCallback.onResult(2, new String[] {String.valueOf(point), payStr});
            }
            this.finish();
        }
    }
}
