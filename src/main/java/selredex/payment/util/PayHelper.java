/*
 * Shared helpers for the payment code. readPayConfig reads the pay config asset into one string,
 * showErrorDialog shows an alert on the UI thread, and isNetworkAvailable checks connectivity. The
 * single instance from getInstance holds the last alert it created.
 */
package selredex.payment.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PayHelper 
{
	static private PayHelper instance = null;
	
	private AlertDialog alertDialog 	= null;
	
	private PayHelper()
	{
		
	}
	
	static public PayHelper getInstance()
	{
		if(instance==null)
		{
			instance = new PayHelper();
		}
		return instance;
	}
	
	/**
	 * Lines are concatenated with their line breaks removed, so multi-line hex content reads as
	 * one continuous string.
	 */
	private String readStream(InputStream inStream) throws Exception 
	{
		InputStreamReader reader = new InputStreamReader(inStream, "UTF-8");  
		BufferedReader buffer = new BufferedReader(reader);  
		StringBuffer sb = new StringBuffer("");  
		String line = null;  
		while ((line = buffer.readLine()) != null) 
		{  
			sb.append(line);  
		}  
		return sb.toString();  
	}
	
	public static boolean isNetworkAvailable(Context context) 
    {
        NetworkInfo info = null;
        boolean result = false;
        try 
        {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            info = connectivityManager.getActiveNetworkInfo();
            if(info != null && info.isConnected())
                result = true;
        } 
        catch (Exception ignore) {}

        // False when there is no active network, when it is not connected, or when the lookup
        // throws.
        return result;
    }
	
	public String readPayConfig(Context context)
	{
		String gpGoodsDataStr = null;
		try
		{
			// On failure the method shows a dialog and returns null, which GoodsConfig then turns
			// into a format error.
			gpGoodsDataStr = readStream(context.getAssets().open("228_01_pay_config"));
		}
		catch(Exception ex)
		{
			this.showErrorDialog(context, "请检查228_01_pay_config文件是否存在");
		}
		return gpGoodsDataStr;
	}
	
	/**
	 * The context must be an Activity, because it is cast to post the dialog onto its UI thread.
	 */
	public void showErrorDialog(Context context,final String message)
	{
		((Activity)context).runOnUiThread(new Runnable() 
		{
			public void run() 
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("警告");
				builder.setMessage(message);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int which) 
					{
						// Dismisses whatever alertDialog holds at click time, which is the most
						// recently created dialog.
						alertDialog.dismiss();
					}
				});
				alertDialog = builder.create();
				alertDialog.show();
			}
		});
	}
}
