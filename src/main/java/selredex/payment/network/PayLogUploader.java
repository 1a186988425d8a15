/*
 * Reports the outcome of each payment to a remote log endpoint. logPayment builds a JSON object
 * from the payment values, the channel and game ids parsed from the cgId manifest meta-data, the
 * package name, the pay version and the signing-certificate hashes. It then DES-encrypts that
 * object and posts it through postRequest from a new background thread. getInstance keeps the
 * Context from its first call, and every later report uses it.
 */
package selredex.payment.network;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.urlnov.ConfigNov;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import selredex.paynovnew.PayCallNovOnline;
import selredex.payment.util.DesUtil;
import selredex.payment.util.SignatureInfo;

/**
 * 用于向服务器上报每一个订单的支付信息。
 */
public class PayLogUploader 
{
	public static PayLogUploader instance = null;
	private Context context = null;
	
	private PayLogUploader(Context context)
	{
		this.context=context;
	}
	
	/**
	 * Returns the response body with its lines joined by the platform line separator and the ends
	 * trimmed. It returns an empty string when the status is not 200 or when any step throws.
	 */
	public static String postRequest(String strUrl,String strRequestParams)
	{
		final int timeout_connect = 20000;
		final int timeout_read = 20000;
		StringBuffer sbResponse = new StringBuffer();
		try 
		{
			// A URL without a query gets a "?" first, so a path like /log becomes
			// /log?&adversion=225.
			if(!strUrl.contains("?"))
			{
				strUrl+="?";
			}
			strUrl+="&adversion=225";
			URL url = new URL(strUrl);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(timeout_connect);
			conn.setReadTimeout(timeout_read);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.connect();
			// The body is written only for a non-empty payload; otherwise the POST is sent without
			// one.
			if(strRequestParams!=null && !"".equals(strRequestParams))
			{
				OutputStream out = conn.getOutputStream();
				OutputStreamWriter osw = new OutputStreamWriter(out);
				BufferedWriter bw = new BufferedWriter(osw);
				bw.write(strRequestParams);
				bw.flush();
				bw.close();
				osw.close();
				out.close();
			}
			int statusCode = conn.getResponseCode();
			if (statusCode == HttpURLConnection.HTTP_OK) 
			{
				InputStream isResp = conn.getInputStream();
				InputStreamReader isr = new InputStreamReader(isResp);
				BufferedReader br = new BufferedReader(isr);
				String sLine = null;
				while ((sLine = br.readLine()) != null) 
				{
					sbResponse.append(sLine).append(System.getProperty("line.separator"));
				}
				br.close();
				isr.close();
				isResp.close();
			}
			conn.disconnect();
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return sbResponse.toString().trim();
	}
	
	static public PayLogUploader getInstance(Context context)
	{
		if(instance==null)
		{
			instance = new PayLogUploader(context);
		}
		return instance;
	}
	
	static public String getCgId(Context context)
	{
		String cgId ="";
		try 
		{
			ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			
			// Bundle.getString gives null when the cgId entry is absent, while a missing meta-data
			// bundle throws and leaves the empty string.
			cgId = appInfo.metaData.getString("cgId");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return cgId;
	}
	
	synchronized public void logPayment(final int type,final int chargePoint,final String price,final int result)
	{
		// The network call runs on its own thread, so the synchronized method returns as soon as
		// the thread starts, and the response is only logged.
		new Thread()
		{
			public void run() 
			{
				try
				{
					JSONObject obj = new JSONObject();
					obj.put("type", type);
					obj.put("chargePoint", chargePoint);
					obj.put("result", result);
					obj.put("price", price);
					
				 	String cgId = getCgId(context);
					// A cgId like 12_34 gives channelId 12 and gameId 34. A value like 12_ splits
					// into one part, so reading index 1 throws and the catch drops the whole
					// report.
					if(cgId!=null && !cgId.equals("") && cgId.contains("_"))
					{
						String channelId = cgId.split("_")[0];
						String gameId = cgId.split("_")[1];
						obj.put("gameId", gameId);
						obj.put("channelId", channelId);
					}
					obj.put("packageName", context.getPackageName());
					
					
					obj.put("payVersion", PayCallNovOnline.cur_pay_version);
					SignatureInfo.getInstance().putSignatureHashes(context,obj);
					String _data = DesUtil.encrypt(obj.toString());
					Log.i("PaymentGpPay", postRequest(ConfigNov.getInstance().getURL_PAY_LOG(),_data));
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
				}
				
			};
		}.start();
	}
}
