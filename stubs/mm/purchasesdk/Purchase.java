/*
 * Stand-in for the operator's purchase SDK, a billing service that can't be had here.
 * It keeps the members that the project calls: init succeeds, and every order answers
 * unpaid, with a failure code and no transaction.
 */
package mm.purchasesdk;

import android.content.Context;

public class Purchase
{
	public static final int INIT_OK = 100;
	public static final int ORDER_UNPAID = 401;

	private static final Purchase instance = new Purchase();

	public static Purchase getInstance()
	{
		return instance;
	}

	public void setAppInfo(String appId, String appKey)
	{
	}

	public void init(Context context, OnPurchaseListener listener)
	{
		listener.onInitFinish(INIT_OK);
	}

	public void order(Context context, String paycode, int count, String userData, boolean needInput, OnPurchaseListener listener)
	{
		listener.onBillingFinish(ORDER_UNPAID, null);
	}

	public static String getReason(int code)
	{
		switch (code)
		{
			case INIT_OK:
				return "初始化成功";
			case ORDER_UNPAID:
				return "未付费，订购失败";
			default:
				return String.valueOf(code);
		}
	}
}
