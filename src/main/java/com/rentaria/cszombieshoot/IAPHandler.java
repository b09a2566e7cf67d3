/*
 * Bound to the activity's main looper, so the dialogs are touched on the UI thread; only
 * INIT_FINISH is handled, closing the progress dialog and showing msg.obj, cast to String, as the
 * message.
 */
package com.rentaria.cszombieshoot;

import android.os.Handler;
import android.os.Message;

/**
 * 在UI线程处理IAPListener发来的消息
 */
public class IAPHandler extends Handler
{
	public static final int INIT_FINISH = 10000;
	private MainActivity context;

	public IAPHandler(MainActivity context)
	{
		super(context.getMainLooper());
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		if (msg.what == INIT_FINISH)
		{
			context.dismissProgressDialog();
			context.showDialog("提示", (String) msg.obj);
		}
	}
}
