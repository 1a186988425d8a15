package selredex.payment.core;

/**
 * 支付结果回调
 */
public interface PayCallback 
{
	/**
	 * @param code 1 支付成功，2 支付失败
	 * @param args {充值点数, 游戏传入的支付字符串}
	 */
	void onResult(int code, String[] args);
}
