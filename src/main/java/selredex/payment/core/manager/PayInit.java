/*
 * Prepares the payment module. init fills in the server hosts through SdkConfig only while host 1
 * is still empty. start logs the pay version together with the current pay log URL.
 */
package selredex.payment.core.manager;

import android.util.Log;

import com.sdk.ads.SdkConfig;
import com.urlnov.ConfigNov;

import selredex.paynovnew.PayCallNovOnline;

/**
 * 支付模块初始化：PayManager 使用之前的准备工作
 */
public class PayInit 
{
	/**
	 * 平台服务器地址尚未设置时（广告部分还没有初始化），在这里设置，支付日志要用到
	 */
	public static void init()
	{
		if(!ConfigNov.getInstance().hasHosts())
		{
			SdkConfig.setHosts();
		}
	}
	
	public static void start()
	{
		Log.d("PaymentGpPay", "pay version " + PayCallNovOnline.cur_pay_version + ", pay log " + ConfigNov.getInstance().getURL_PAY_LOG());
	}
}
