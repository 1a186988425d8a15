// Stand-in for Google Play billing (in-app billing v3 helper, IabHelper). No Play Store runs here:
// setup succeeds, a purchase flow ends unpaid (the user cancelled) unless a test has called
// setAnswerPaid(true), and consuming a purchase succeeds. Answers are posted to the main looper,
// as the real billing UI answers through onActivityResult.
package selredex.paynovnew.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static boolean answerPaid = false;
    private static int orderCount = 0;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    String mSignatureBase64;
    boolean mSetupDone = false;
    String mAsyncOperation = "";
    int mRequestCode;
    String mPurchasingItemType;
    String mPurchasingSku;
    String mDeveloperPayload;
    OnIabPurchaseFinishedListener mPurchaseListener;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    public static class IabAsyncInProgressException extends Exception {
        public IabAsyncInProgressException(String message) {
            super(message);
        }
    }

    /** For tests only: makes the next purchase flows answer paid (true) or unpaid (false). */
    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        mSignatureBase64 = base64PublicKey;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        mHandler.post(new Runnable() {
            public void run() {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        });
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_INAPP, requestCode, listener, extraData);
    }

    public void launchSubscriptionPurchaseFlow(Activity act, String sku, int requestCode,
                                               OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        launchPurchaseFlow(act, sku, ITEM_TYPE_SUBS, requestCode, listener, extraData);
    }

    private void launchPurchaseFlow(Activity act, String sku, String itemType, final int requestCode,
                                    OnIabPurchaseFinishedListener listener, String extraData)
            throws IabAsyncInProgressException {
        if (!mSetupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: launchPurchaseFlow");
        }
        flagStartAsync("launchPurchaseFlow");
        Log.d("IabHelper", "Constructing buy intent for " + sku + ", item type: " + itemType);
        mRequestCode = requestCode;
        mPurchasingItemType = itemType;
        mPurchasingSku = sku;
        mDeveloperPayload = extraData;
        mPurchaseListener = listener;
        // the billing UI closes: its answer comes back as an activity result
        mHandler.post(new Runnable() {
            public void run() {
                handleActivityResult(requestCode, answerPaid ? Activity.RESULT_OK : Activity.RESULT_CANCELED, null);
            }
        });
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        mPurchaseListener = null;
        flagEndAsync();
        if (resultCode == Activity.RESULT_OK) {
            orderCount++;
            Purchase purchase = new Purchase(mPurchasingItemType, mPurchasingSku, "GPA.0000-" + orderCount,
                    "token-" + mPurchasingSku + "-" + orderCount, mDeveloperPayload);
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
        } else {
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "User canceled."), null);
        }
        return true;
    }

    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener)
            throws IabAsyncInProgressException {
        flagStartAsync("consume");
        mHandler.post(new Runnable() {
            public void run() {
                flagEndAsync();
                listener.onConsumeFinished(purchase,
                        new IabResult(BILLING_RESPONSE_RESULT_OK, "Successful consume of sku " + purchase.mSku));
            }
        });
    }

    void flagStartAsync(String operation) throws IabAsyncInProgressException {
        if (!mAsyncOperation.isEmpty()) {
            throw new IabAsyncInProgressException("Can't start async operation (" + operation
                    + ") because another async operation (" + mAsyncOperation + ") is in progress.");
        }
        mAsyncOperation = operation;
    }

    void flagEndAsync() {
        mAsyncOperation = "";
    }
}
