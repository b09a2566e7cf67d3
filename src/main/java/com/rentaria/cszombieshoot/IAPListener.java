/*
 * Receives the purchase SDK's callbacks and turns each status code into readable result text,
 * which is printed to standard output. The init result goes to the IAPHandler as an INIT_FINISH
 * message. A successful order also sends the stored PayResult to Unity, using MainActivity's
 * static HANDLE_NAME and ResultFunctionName, so MainActivity.MmIAPPay must have set those before
 * the order completes. The billing, query and unsubscribe callbacks all close the activity's
 * progress dialog.
 */
package com.rentaria.cszombieshoot;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;
import mm.purchasesdk.Purchase;

public class IAPListener implements OnPurchaseListener
{
	private MainActivity context = null;
	private final String TAG = "IAPListener";
	private IAPHandler iapHandler = null;

	public IAPListener(Context context, IAPHandler iapHandler)
	{
		// The cast means any Context other than MainActivity throws ClassCastException here. The
		// callbacks need the MainActivity type to call dismissProgressDialog.
		this.context = (MainActivity) context;
		this.iapHandler = iapHandler;
	}

	public void onAfterApply()
	{
	}

	public void onAfterDownload()
	{
	}

	public void onBeforeApply()
	{
	}

	public void onBeforeDownload()
	{
	}

	/**
	 * 初始化结果回调，结果发送给IAPHandler
	 */
	public void onInitFinish(int lpStatusCode)
	{
		Log.d(TAG, "Init finish, status code = " + lpStatusCode);
		// The message comes from the handler's pool, so sendToTarget delivers it on the handler's
		// thread, with the result text carried in obj.
		Message msg = iapHandler.obtainMessage(IAPHandler.INIT_FINISH);
		String result = "初始化结果：" + Purchase.getReason(lpStatusCode);
		msg.obj = result;
		msg.sendToTarget();
	}

	/**
	 * 订购结果回调
	 * 订购成功时通知Unity，并拼接交易信息
	 */
	public void onBillingFinish(int lpStatusCode, HashMap lpTransaction)
	{
		Log.d(TAG, "billing finish, status code = " + lpStatusCode);
		String result = "订购结果：订购成功";
		iapHandler.obtainMessage(10001);

		// Only codes 102 and 104 take the success path; any other code replaces the text with the
		// SDK's reason string. Unity is notified before the transaction details are appended, so
		// Unity receives only PayResult and never this text.
		if (lpStatusCode == 102 || lpStatusCode == 104)
		{
			UnityPlayer.UnitySendMessage(MainActivity.HANDLE_NAME,
			        MainActivity.ResultFunctionName, 
			        MainActivity.PayResult);
			// Each field is appended only when present and not blank. For example, OrderId "A1"
			// with every other field missing gives "订购结果：订购成功,OrderID ： A1".
			if (lpTransaction != null)
			{
				String lefttime = (String) lpTransaction.get("LeftDay");
				if ((lefttime != null && lefttime.trim().length() != 0))
				{
					result = result + ",剩余时间 ： " + lefttime;
				}
				String orderid = (String) lpTransaction.get("OrderId");
				if ((orderid != null && orderid.trim().length() != 0))
				{
					result = result + ",OrderID ： " + orderid;
				}
				String paycode = (String) lpTransaction.get("Paycode");
				if (paycode != null && paycode.trim().length() != 0)
				{
					result = result + ",Paycode:" + paycode;
				}

				String tradeid = (String) lpTransaction.get("TradeID");
				if (tradeid != null && tradeid.trim().length() != 0)
				{
					result = result + ",tradeID:" + tradeid;
				}
				String type = (String) lpTransaction.get("OrderType");

				if (type != null && type.trim().length() != 0)
				{
					result = result + ",ORDERTYPE:" + type;
				}

			}
		}
		else
		{
			result = "订购结果：" + Purchase.getReason(lpStatusCode);
		}
		context.dismissProgressDialog();
		System.out.println(result);

	}

	/**
	 * 查询结果回调
	 */
	public void onQueryFinish(int lpStatusCode, HashMap lpTransaction)
	{
		Log.d(TAG, "license finish, status code = " + lpStatusCode);
		iapHandler.obtainMessage(10002);
		String result = "查询成功,该商品已购买";
		// Only code 101 counts as already purchased. On that path the map is read directly, so a
		// 101 callback must carry a transaction map.
		if (lpStatusCode != 101)
		{
			result = "查询结果：" + Purchase.getReason(lpStatusCode);
		}
		else
		{
			String lefttime = (String) lpTransaction.get("LeftDay");
			if ((lefttime != null && lefttime.trim().length() != 0))
			{
				result = result + ",剩余时间 ： " + lefttime;
			}
			String orderid = (String) lpTransaction.get("OrderId");
			if ((orderid != null && orderid.trim().length() != 0))
			{
				result = result + ",OrderID ： " + orderid;
			}
			String paycode = (String) lpTransaction.get("Paycode");
			if (paycode != null && paycode.trim().length() != 0)
			{
				result = result + ",Paycode:" + paycode;
			}
		}
		System.out.println(result);
		context.dismissProgressDialog();
	}

	/**
	 * 退订结果回调
	 */
	public void onUnsubscribeFinish(int lpStatusCode)
	{
		String result = "退订结果：";
		// The text is the fixed prefix followed by the SDK's reason for the code, for every
		// status.
		result = result + Purchase.getReason(lpStatusCode);
		System.out.println(result);
		context.dismissProgressDialog();
	}

}
