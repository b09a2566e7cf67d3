/*
 * Drives MainActivity under Robolectric as the game script would, with System.out captured so that
 * the stub player's UnitySendMessage lines and the printed purchase results can be checked as
 * text. Main-looper work runs only on idle(), so each call that shows a dialog or toast is
 * followed by it. printed() returns and clears the capture, so each check sees only the output
 * since the previous call.
 */
package com.rentaria.cszombieshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.EditText;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.HashMap;

import mm.purchasesdk.Purchase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
	private final ByteArrayOutputStream out = new ByteArrayOutputStream();
	/**
	 * Taken when the test object is built, before launch() swaps the stream, so restore() can put
	 * it back.
	 */
	private final PrintStream stdout = System.out;
	private MainActivity activity;

	@Before
	public void launch()
	{
		System.setOut(new PrintStream(out, true));
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs what setup posted, so the init result dialog is up and the progress dialog closed
		// before a test begins.
		idle();
		// Game is the first argument of every expected UnitySendMessage line below.
		activity.setHandleName("Game");
	}

	@After
	public void restore()
	{
		System.setOut(stdout);
	}

	private static void idle()
	{
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String printed()
	{
		String s = out.toString();
		out.reset();
		return s;
	}

	private static AlertDialog latest()
	{
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static void click(AlertDialog dialog, int button)
	{
		dialog.getButton(button).performClick();
		idle();
	}

	@Test
	public void startShowsInitResultAndEndsProgress()
	{
		// Relies on the progress dialog being the first dialog shown during setup.
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		assertFalse(progress.isShowing());
		assertEquals("初始化结果：" + Purchase.getReason(Purchase.INIT_OK), shadowOf(latest()).getMessage());
	}

	@Test
	public void setHandleNameRejectsEmptyAndKeepsName()
	{
		for (String name : new String[] { null, "" })
		{
			try
			{
				// Both null and the empty string must throw NullPointerException with this exact
				// message.
				activity.setHandleName(name);
				fail();
			}
			catch (NullPointerException e)
			{
				assertEquals("handle name is null", e.getMessage());
			}
		}
		// HANDLE_NAME is static and must still hold the name set in launch() after both rejected
		// calls.
		assertEquals("Game", MainActivity.HANDLE_NAME);
	}

	@Test
	public void unpaidOrderReportsReasonAndTellsGameNothing()
	{
		Dialog progress = ShadowDialog.getShownDialogs().get(0);
		// Shown again so the last check proves the unpaid result closes it.
		progress.show();
		printed();
		// The stub answers every order with ORDER_UNPAID and no transaction, so only the reason is
		// printed and the game gets nothing.
		activity.MmIAPPay("001", "user", "OnPay", "paid");
		idle();
		String s = printed();
		assertTrue(s, s.contains("订购结果：" + Purchase.getReason(Purchase.ORDER_UNPAID)));
		assertFalse(s, s.contains("UnitySendMessage"));
		assertFalse(progress.isShowing());
	}

	@Test
	public void paidOrderTellsGameWithTransaction()
	{
		// Makes the activity keep OnPay and paid, which the fresh listener below sends back; the
		// stub's unpaid output is dropped by printed() further down.
		activity.MmIAPPay("001", "user", "OnPay", "paid");
		idle();
		// A second listener, fed by hand with codes the stub never produces.
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> t = new HashMap<String, String>();
		t.put("LeftDay", "3");
		t.put("OrderId", "o1");
		// A blank Paycode is left out of the message, as the expected text shows; an empty OrderId
		// is dropped the same way in the query test.
		t.put("Paycode", " ");
		t.put("TradeID", "t1");
		t.put("OrderType", "1");
		printed();
		// Code 102 counts as paid: the game gets OnPay with paid, then LeftDay, OrderId, TradeID
		// and OrderType are appended in that order.
		listener.onBillingFinish(102, t);
		assertEquals("UnitySendMessage(Game, OnPay, paid)\n订购结果：订购成功,剩余时间 ： 3,OrderID ： o1,tradeID:t1,ORDERTYPE:1\n", printed());
		// Code 104 with no transaction still counts as paid but prints only the bare success text.
		listener.onBillingFinish(104, null);
		assertEquals("UnitySendMessage(Game, OnPay, paid)\n订购结果：订购成功\n", printed());
	}

	@Test
	public void queryAndUnsubscribeReportResults()
	{
		IAPListener listener = new IAPListener(activity, new IAPHandler(activity));
		HashMap<String, String> t = new HashMap<String, String>();
		t.put("LeftDay", "3");
		t.put("OrderId", "");
		t.put("Paycode", "p1");
		printed();
		// Code 101 reports the item as already bought, with LeftDay and Paycode.
		listener.onQueryFinish(101, t);
		listener.onQueryFinish(Purchase.ORDER_UNPAID, null);
		// Failure codes print their prefix and the stub's getReason text.
		listener.onUnsubscribeFinish(Purchase.ORDER_UNPAID);
		String reason = Purchase.getReason(Purchase.ORDER_UNPAID);
		assertEquals("查询成功,该商品已购买,剩余时间 ： 3,Paycode:p1\n查询结果：" + reason + "\n退订结果：" + reason + "\n", printed());
	}

	@Test
	public void showDialogShowsMessageOrUndefinedError()
	{
		activity.showDialog("T", "M");
		assertEquals("T", shadowOf(latest()).getTitle());
		assertEquals("M", shadowOf(latest()).getMessage());
		assertEquals("OK", latest().getButton(DialogInterface.BUTTON_POSITIVE).getText());
		activity.showDialog("T", null);
		assertEquals("Undefined error", shadowOf(latest()).getMessage());
	}

	@Test
	public void confirmDialogSendsResultOrCancelAndIgnoresBack()
	{
		// The positive button sends the last argument, r, to OnBack; the negative one sends
		// cancel.
		activity.showDialog("T", "M", "OnBack", "Yes", "No", "r");
		idle();
		AlertDialog dialog = latest();
		assertEquals("M", shadowOf(dialog).getMessage());
		// A full back press, down then up, must leave the dialog showing.
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(dialog.isShowing());
		printed();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("UnitySendMessage(Game, OnBack, r)\nUnitySendMessage(Game, OnBack, cancel)\n", printed());
	}

	@Test
	public void inputDialogSendsTypedTextOrCancel()
	{
		activity.showInputDialog("T", "M", "name", "OnInput", "Yes", "No");
		idle();
		AlertDialog dialog = latest();
		// The dialog's custom view is the EditText itself, with the third argument as its hint.
		EditText field = (EditText) shadowOf(dialog).getView();
		assertEquals("name", field.getHint());
		field.setText("abc");
		printed();
		click(dialog, DialogInterface.BUTTON_POSITIVE);
		click(dialog, DialogInterface.BUTTON_NEGATIVE);
		assertEquals("UnitySendMessage(Game, OnInput, abc)\nUnitySendMessage(Game, OnInput, cancel)\n", printed());
	}

	@Test
	public void showTipsToastsEachText()
	{
		activity.ShowTips("a");
		idle();
		assertEquals("a", ShadowToast.getTextOfLatestToast());
		activity.ShowTips("b");
		idle();
		assertEquals("b", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Installs mobile and wifi info in the shadow ConnectivityManager, a null mobile state meaning
	 * no mobile info at all, then has the activity refresh and returns its answer.
	 */
	private boolean netOn(NetworkInfo.State mobile, NetworkInfo.State wifi)
	{
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile == null ? null
				: ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, wifi));
		activity.UpdateNetWorkState();
		idle();
		return activity.GetNetworkState();
	}

	@Test
	public void networkStateFollowsMobileOrWifi()
	{
		// A connecting mobile network or a connected wifi counts as on; both disconnected counts
		// as off.
		assertTrue(netOn(NetworkInfo.State.CONNECTING, NetworkInfo.State.DISCONNECTED));
		assertTrue(netOn(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.CONNECTED));
		assertFalse(netOn(NetworkInfo.State.DISCONNECTED, NetworkInfo.State.DISCONNECTED));
		// a wifi-only device has no mobile network info
		assertTrue(netOn(null, NetworkInfo.State.CONNECTED));
	}

	@Test
	public void setNetWorkStateOpensSettings()
	{
		activity.SetNetWorkState();
		idle();
		assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}
}
