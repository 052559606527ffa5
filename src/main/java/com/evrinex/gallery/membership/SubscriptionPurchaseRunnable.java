/*
 * Runs off the caller's thread and sends the purchase fields f, d, c and b to
 * MarketplaceClient.createSubscription. The plan id passed along comes from
 * SubscriptionRegistry.findPlanIdForProduct, given purchase.d() and productInfos. The response is
 * passed to handleMembershipResponse; any exception is printed and swallowed, and then that
 * handler is never reached.
 */
package com.evrinex.gallery.membership;

import com.a.a.a.j;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.utility.Logger;

class SubscriptionPurchaseRunnable implements Runnable {

	final j purchase;
	final SubscriptionPurchaseListener listener;

	SubscriptionPurchaseRunnable(SubscriptionPurchaseListener listener, j purchase) {
		this.listener = listener;
		this.purchase = purchase;
	}

	@Override
	public void run() {
		try {
			String response = MarketplaceClient.createSubscription(SubscriptionRegistry.findPlanIdForProduct(
					purchase.d(), listener.activity.productInfos), purchase.f(), purchase.d(),
					purchase.c(), purchase.b());
			Logger.logError(SubscriptionActivity.TAG, "Marketplace response for memberhship update :: "
					+ response);
			SubscriptionActivity.handleMembershipResponse(listener.activity, response,
					purchase);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
