/*
 * Loads the payment goods configuration once per process. PayHelper reads an asset of hex text,
 * DesUtil hex-decodes it and DES-decrypts it with a fixed key, and the resulting JSON fills the
 * channel, gpKey and goods list that the getters return. getInstance creates the single instance
 * on its first call and keeps the Context passed then; GoodsItem also uses that Context for its
 * error dialogs. A failure at any stage ends in an error dialog rather than an exception, and the
 * affected fields stay null.
 */
package selredex.payment.config;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import selredex.payment.util.DesUtil;
import selredex.payment.util.PayHelper;

public class GoodsConfig 
{
	static private GoodsConfig instance = null;
	
	private String channel 		= null;
	private String gpKey 		= null;
	private ArrayList<GoodsItem> goodsList = null;
	
	private Context context 	= null;
	
	private GoodsConfig(Context context)
	{
		this.context = context;
		String gpGoodsDataStr = PayHelper.getInstance().readPayConfig(context);
		
		String s = "";
		try
		{
			byte[] byteMi = DesUtil.decryptWithKey(DesUtil.hexToBytes(gpGoodsDataStr), "asdfwef5".getBytes());
		    s = new String(byteMi);
		    Log.i("Logger",s);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// If the asset was missing or decryption failed, s is still empty, so the JSONObject parse
		// below throws and the format error dialog is shown.
		gpGoodsDataStr = s;
		try
		{
			JSONObject obj = new JSONObject(gpGoodsDataStr);
			if(obj.has("Channel"))
			{
				channel = obj.getString("Channel").trim();
			}
			if(obj.has("gpKey"))
			{
				gpKey = obj.getString("gpKey");
				// 去除 key 中的空白字符
				gpKey = Pattern.compile("\\s*|\t|\r|\n").matcher(gpKey).replaceAll("");
			}
			if(obj.has("gpGoodsData"))
			{
				JSONArray data = obj.getJSONArray("gpGoodsData");
				// goodsList stays null when the key is absent or the array is empty, so callers
				// must handle null.
				if(data!=null && data.length()>0)
				{
					goodsList = new ArrayList<GoodsConfig.GoodsItem>();
					for(int index=0;index<data.length();index++)
					{
						JSONObject objo = data.getJSONObject(index);
						GoodsItem item = new GoodsItem(objo);
						goodsList.add(item);
					}
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
			PayHelper.getInstance().showErrorDialog(context, "配置文件错误，格式不对，请检查");
		}
	}
	
	static public GoodsConfig getInstance(Context context)
	{
		if(instance == null)
		{
			instance = new GoodsConfig(context);
		}
		return instance;
	}

	public String getChannel() {
		return channel;
	}

	public String getGpKey() {
		return gpKey;
	}

	public ArrayList<GoodsItem> getGoodsList() {
		return goodsList;
	}

	public class GoodsItem
	{
		public String pointId;
		public String productId;
		public String price;
		public String priceCurrencyCode;
		public String title;
		public String description;
		/**
		 * A missing key makes getString throw, which leaves that field and every field after it
		 * null; the item is still added to the list.
		 */
		public GoodsItem(JSONObject item)
		{
			try
			{
				pointId 			= item.getString("point_id").trim();
				productId 			= item.getString("productId").trim();
				price 				= item.getString("price").trim();
				priceCurrencyCode 	= item.getString("price_currency_code").trim();
				title 				= item.getString("title").trim();
				description 		= item.getString("description").trim();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				PayHelper.getInstance().showErrorDialog(context, "配置文件错误，缺少数据，请检查");
			}
		}
	}
}
