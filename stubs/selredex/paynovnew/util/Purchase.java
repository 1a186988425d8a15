// Stand-in for Google Play billing (in-app billing v3 helper, Purchase): one bought item.
package selredex.paynovnew.util;

public class Purchase {
    String mItemType;
    String mSku;
    String mOrderId;
    String mToken;
    String mDeveloperPayload;

    public Purchase(String itemType, String sku, String orderId, String token, String developerPayload) {
        mItemType = itemType;
        mSku = sku;
        mOrderId = orderId;
        mToken = token;
        mDeveloperPayload = developerPayload;
    }

    public String toString() {
        return "PurchaseInfo(type:" + mItemType + "):{\"orderId\":\"" + mOrderId + "\",\"productId\":\"" + mSku
                + "\",\"purchaseToken\":\"" + mToken + "\",\"developerPayload\":\"" + mDeveloperPayload + "\"}";
    }
}
