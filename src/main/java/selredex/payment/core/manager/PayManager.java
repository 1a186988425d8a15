/*
 * Runs in-app purchases through one lazily created instance. init reads the goods config, stores
 * the channel code and starts the billing helper setup. charge looks up a goods item by position,
 * hands the helper and callback to GpPayNovActOnline through static setters, and starts that
 * activity with the item's data as intent extras. The static resultCallback forwards the result
 * code to the Unity object named in handleName.
 */
package selredex.payment.core.manager;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import selredex.payment.config.GoodsConfig;
import selredex.payment.core.PayCallback;
import selredex.paynovnew.GpPayNovActOnline;
import selredex.paynovnew.PayCallNovOnline;
import selredex.paynovnew.util.IabHelper;
import selredex.paynovnew.util.IabResult;

/**
 * 支付管理：读取商品配置，建立谷歌支付，按商品序号发起支付
 */
public class PayManager 
{
	/**
	 * Created on the first getInstance call, with no synchronization.
	 */
	static private PayManager instance = null;
	
	// 接收支付结果的 Unity 物体名
	public static String handleName = null;
	// 商品配置中的渠道号
	public static String channelCode = null;
	
	// 把支付结果发给 Unity：1 成功，2 失败
	public static PayCallback resultCallback = new PayCallback()
	{
		// Reads args[0] and args[1], so args needs at least two elements. Only the code is sent to
		// Unity, as a string.
		public void onResult(int code, String[] args) 
		{
			Log.i("PaymentGpPay", "pay result " + code + " point=" + args[0] + " payStr=" + args[1]);
			// handleName must already be set, because it names the Unity object that receives
			// PayResult.
			UnityPlayer.UnitySendMessage(handleName, "PayResult", String.valueOf(code));
		}
	};
	
	private IabHelper iabHelper = null;
	
	private PayManager()
	{
		
	}
	
	static public PayManager getInstance()
	{
		if(instance == null)
		{
			instance = new PayManager();
		}
		return instance;
	}
	
	public void init(Activity activity)
	{
		GoodsConfig config = GoodsConfig.getInstance(activity);
		channelCode = config.getChannel();
		iabHelper = new IabHelper(activity, config.getGpKey());
		// Setup finishes asynchronously. Its result is only logged, and charge does not wait for
		// it.
		iabHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() 
		{
			public void onIabSetupFinished(IabResult result) 
			{
				Log.i("PaymentGpPay", "iab setup " + result.getResponse() + "|" + result.getMessage());
			}
		});
	}
	
	public void charge(Activity activity, PayCallback callback, int index, boolean offer)
	{
		charge(activity, callback, index, offer, null);
	}
	
	/**
	 * @param index 商品序号
	 * @param offer true 为订阅商品（subs），false 为内购商品（inapp）
	 * @param position 支付位置，null 时不传
	 */
	public void charge(Activity activity, PayCallback callback, int index, boolean offer, String position)
	{
		// index selects a goods entry by its position in the list.
		GoodsConfig.GoodsItem item = GoodsConfig.getInstance(activity).getGoodsList().get(index);
		Log.i("PaymentGpPay", "charge " + index + " " + item.productId + " " + item.price);
		// The activity takes the helper and callback from these static setters rather than from
		// the intent. init must run first, or the helper passed here is null.
		GpPayNovActOnline.setPayHandlers(iabHelper, callback);
		Intent intent = new Intent(activity, GpPayNovActOnline.class);
		// pointId is stored as text and parsed here. A non-numeric value throws
		// NumberFormatException before the activity starts.
		intent.putExtra("point", Integer.parseInt(item.pointId));
		intent.putExtra("productId", item.productId);
		intent.putExtra("payStr", PayCallNovOnline.PayStr);
		intent.putExtra("price", item.price);
		intent.putExtra("ItemType", offer ? "subs" : "inapp");
		if(position != null)
		{
			intent.putExtra("payPosition", position);
		}
		activity.startActivity(intent);
	}
}
