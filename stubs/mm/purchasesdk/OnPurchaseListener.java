/*
 * Stand-in for the purchase SDK's result callbacks, which can't be had here:
 * the ones that IAPListener implements.
 */
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener
{
	void onInitFinish(int code);

	void onBillingFinish(int code, HashMap transaction);

	void onQueryFinish(int code, HashMap transaction);

	void onUnsubscribeFinish(int code);
}
