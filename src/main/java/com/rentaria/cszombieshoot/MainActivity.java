/*
 * Hosts the Unity player, starts the purchase SDK when created, and exposes methods for Unity
 * scripts: ordering items, dialogs, toasts, and checking or opening network settings. Results go
 * back to Unity through UnitySendMessage aimed at the static HANDLE_NAME, so setHandleName must
 * run before any dialog button or successful purchase sends a message. UI work is posted with
 * runOnUiThread, so these methods return before it runs. Network state is cached in a static flag:
 * UpdateNetWorkState refreshes it later on the UI thread, and GetNetworkState only reads the last
 * stored value.
 */
package com.rentaria.cszombieshoot;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import mm.purchasesdk.Purchase;

public class MainActivity extends UnityPlayerActivity
{
	public static final int ITEM0 = 1;
	public static final int ITEM1 = 2;
	private Context context;
	/**
	 * Static and assigned in onCreate; MmIAPPay depends on it being initialised first.
	 */
	public static Purchase purchase;
	private ProgressDialog mProgressDialog;
	private IAPListener mListener;
	private Toast mToast = null;
	/**
	 * Starts false and is written only by the UI-thread runnable in UpdateNetWorkState.
	 */
	private static Boolean isNetOn = false;

	/**
	 * 填写从mmsDK下载的APPID
	 */
	private final static String APPID = "YOUR_MM_APPID";
	/**
	 * 填写从mmsDK下载的APPKEY
	 */
	private final static String APPKEY = "YOUR_MM_APPKEY";

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Created up front so the showProgressDialog call at the end of onCreate and later
		// dismissProgressDialog calls from IAPListener find an existing dialog.
		this.mProgressDialog = new ProgressDialog(this);
		this.mProgressDialog.setIndeterminate(true);
		this.mProgressDialog.setMessage("请稍候...");

		context = this;
		/*
		 *  初始化IAPHandler 
		 */
		IAPHandler iapHandler = new IAPHandler(this);
		/*
		 *  初始化IAPListener
		 */
		mListener = new IAPListener(this, iapHandler);
	
		/*
		 *  初始化计费代码Purchase.getInstance()
		 */
		purchase = Purchase.getInstance();
		
		// A failure here is only printed; init is still attempted afterwards.
		try
		{
			/*
			 * 设置AppID和AppKey
			 */			
			purchase.setAppInfo(APPID, APPKEY);
		}
		catch (Exception e1)
		{
			e1.printStackTrace();
		}

		/*
		 * 初始化参数
		 * mListener : 回调类
		 */
		try
		{
			purchase.init(context, mListener);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Returning here skips showProgressDialog, so no spinner is left waiting on a failed
			// init.
			return;
		}
		// The spinner stays up until dismissProgressDialog runs; IAPListener's billing, query and
		// unsubscribe callbacks call it.
		showProgressDialog();
	}
	
	
	/**
	 * 设置Unity接收信息的Game Object
	 * @param name
	 */
	public void setHandleName(String name)
	{
		// A null or empty name throws and leaves the previous HANDLE_NAME in place.
		if(null == name || name.equals(""))
		{
			throw new NullPointerException("handle name is null");
		}
		
		HANDLE_NAME = name;
	}
	
	/**
	 * These hold the arguments of the latest MmIAPPay call. IAPListener reads ResultFunctionName
	 * and PayResult when billing succeeds, so a second order started before the first completes
	 * overwrites what the first one reports.
	 */
	static String ResultFunctionName = "";
	static String UserID = "";
	static String PayResult = "";
	
	public static String HANDLE_NAME;

	/**
	 * 向VAC订购计费道具
	 * @param paycode
	 * @param userid
	 * @param resultFunctionname
	 * @param payresult
	 */
	public void MmIAPPay (final String paycode,final String userid,final String resultFunctionname,final String payresult)
	{		
		// Stored before the order is posted, so both the runnable and the listener see these
		// values.
		UserID = userid;
		ResultFunctionName = resultFunctionname;
		PayResult = payresult;
		
		runOnUiThread(new Runnable() {			
			@Override
			public void run() {
				// Orders quantity 1 and reads the static UserID when the runnable runs, not the
				// captured userid argument.
				purchase.order(context, paycode, 1, UserID, false, mListener);
				
			}
		});
		
	}

	private void showProgressDialog()
	{
		if(mProgressDialog == null)
		{
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setMessage("请稍候.....");
		}
		
		// The check keeps a second show call from stacking on an already visible dialog.
		if (!mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}

	public void dismissProgressDialog()
	{
		// Does nothing when no dialog exists or none is showing, so repeated callbacks are
		// harmless.
		if (mProgressDialog != null && mProgressDialog.isShowing())
		{
			mProgressDialog.dismiss();
		}
	}

	/**
	 * The lifecycle overrides only log and otherwise defer to the Unity base activity.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		System.out.println("Demo1 resume");

	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		System.out.println("Demo1 onRestart");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		System.out.println("Demo1 onPause");
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		System.out.println("Demo1 onStop");
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		System.out.println("Demo1 onDestroy");
	}

	/**
	 * Unlike the other dialog methods, this one is not posted with runOnUiThread, so it must be
	 * called on the UI thread. A null msg is shown as "Undefined error".
	 */
	public void showDialog(String title, String msg)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setIcon(context.getResources().getDrawable(R.drawable.app_icon));
		builder.setMessage(msg == null ? "Undefined error" : msg);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	
	
	
	public void showDialog(
			final String title,
			final String msg,
			final String functionBack,
			final String sure,
			final String cancel,
			final String result)
	{
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);	
				// Not cancelable, and the search key is consumed, so the dialog closes only
				// through a button. Each button sends exactly one message to Unity: result for
				// confirm, "cancel" for cancel.
				builder.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {
					
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
				     	if(keyCode == KeyEvent.KEYCODE_SEARCH)
						{
							return true;
						} 
						else
						{
							return false; //默认返回 false
						}
					}
				});
				
				builder.setTitle(title);
				builder.setMessage(msg);
				
				builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {
				
					public void onClick(DialogInterface dialog, int whichButton) {
						UnityPlayer.UnitySendMessage(HANDLE_NAME, functionBack, result);
					
					}
				});
				
				builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {					
						UnityPlayer.UnitySendMessage(HANDLE_NAME, functionBack, "cancel");
					}
				});
				
				builder.create().show();
			}
		});
		
	}
	
	
	public void showInputDialog(		
			final String title,
			final String msg,
			final String hint,
			final String functionBack,
			final String sure,
			final String cancel
			)
	{
		runOnUiThread(new Runnable() {		
			@Override
			public void run() {
				
				
				final EditText inputFields = new EditText(MainActivity.this);
				inputFields.setFocusable(true);
				inputFields.setHint(hint);
				
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);	
	
				builder.setCancelable(false)
				.setOnKeyListener(new DialogInterface.OnKeyListener() {	
					public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) 
					{
				     	if(keyCode == KeyEvent.KEYCODE_SEARCH)
						{
							return true;
						} 
						else
						{
							return false; //默认返回 false
						}
						
					}
				});
				builder.setTitle(title);
				builder.setMessage(msg);
				builder.setView(inputFields);
				builder.setPositiveButton(sure, new DialogInterface.OnClickListener() {				
					public void onClick(DialogInterface dialog, int whichButton) {				
						// Sends whatever was typed; empty input arrives in Unity as an empty
						// string.
						UnityPlayer.UnitySendMessage(HANDLE_NAME, functionBack,inputFields.getText().toString());					
					}
				});
				
				builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
					
					public void onClick(DialogInterface dialog, int which) {					
						UnityPlayer.UnitySendMessage(HANDLE_NAME, functionBack,"cancel");
					}
				});
			
				builder.create().show();	
				
			}
		});
		
	}
	
	public void ShowTips(final String tips)
	{
		runOnUiThread(new Runnable() {	
			@Override
			public void run() {
				
				toast(tips);
			}
		});
	}
	
	/**
	 * A call made right after UpdateNetWorkState may still return the old value, because that
	 * update runs later on the UI thread.
	 */
	public Boolean GetNetworkState()
	{
		return isNetOn;
	}
	
	public void UpdateNetWorkState()
	{
		runOnUiThread( new Runnable()
        {
            @Override
            public void run() 
            {
        		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        		
        		//mobile 3G Data Network
        		NetworkInfo mobileInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        		// Devices without mobile data can return null here. A null state matches neither
        		// CONNECTED nor CONNECTING, so the check falls through to Wi-Fi. CONNECTING counts
        		// as online on either network.
        		NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        		
        		// wifi
        		NetworkInfo.State wifi = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
        		
        		// 3G网络或wifi网络已连接或正在连接时视为联网
        		if (mobile == NetworkInfo.State.CONNECTED || mobile == NetworkInfo.State.CONNECTING) 
        			isNetOn = true;
        		else if (wifi == NetworkInfo.State.CONNECTED || wifi == NetworkInfo.State.CONNECTING) 
        			isNetOn = true;
        		else
        			isNetOn = false;
        		
            }
        });
	}
	
	public void SetNetWorkState()
	{
		runOnUiThread( new Runnable()
        {
            @Override
            public void run() 
            {
                // SDK_INT greater than GINGERBREAD_MR1 (API 10) opens the general settings screen;
                // older versions open the wireless settings.
                if(Build.VERSION.SDK_INT> Build.VERSION_CODES.GINGERBREAD_MR1 ) 
                {  
                    //3.0以上打开设置界面
                	startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
                } 
                else 
                {  
                	startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
                }  
            }
        });
		
	}
	
	private void toast(String text)
	{
		// A single Toast is reused with its text replaced, so rapid tips replace the shown text
		// instead of queueing. It uses the application context.
		if (null == mToast)
		{
			mToast = Toast.makeText(getApplicationContext(), text,
					Toast.LENGTH_SHORT);
		}
		mToast.setText(text);
		mToast.show();
	}
	
	

}
