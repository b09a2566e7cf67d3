/*
 * Starts MainActivity as a host would, prints the message of the dialog left by init, then calls
 * it like a game script; under the stubs the order answers unpaid, so its result is only printed
 * and nothing is asserted.
 */
package com.rentaria.cszombieshoot;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * 启动示例：Robolectric作为宿主启动MainActivity，再像游戏脚本一样调用它
 * mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample
{
	@Test
	public void start()
	{
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

		activity.setHandleName("GameManager");
		activity.MmIAPPay("30000000000001", "player1", "OnPayResult", "success");
		shadowOf(Looper.getMainLooper()).idle();
	}
}
