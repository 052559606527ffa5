/*
 * Purchase-completion callback that first clears the pending action. It then either reports a
 * failure or, once the purchase is verified, marks the purchase button and starts
 * SubscriptionPurchaseRunnable on a new thread to register the membership.
 */
package com.evrinex.gallery.membership;

import com.a.a.a.e;
import com.a.a.a.h;
import com.a.a.a.j;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.utility.Logger;

class SubscriptionPurchaseListener implements e {

	final SubscriptionActivity activity;

	SubscriptionPurchaseListener(SubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(h result, j purchase) {
		// Reset first so that a later login broadcast, which replays only BUYPRODUCT or SIGNUP,
		// does not start the purchase again.
		activity.action = SubscriptionAction.NONE;
		Logger.logTagged(SubscriptionActivity.TAG, "Purchase finished: " + result + ", purchase: "
				+ purchase);
		if (result.c()) {
			activity.showPurchaseError(activity
					.getString(ResourceIds.label_subscription_purchase_cancelled));
			Logger.logError(SubscriptionActivity.TAG, "Purchase error :: " + result);
			SubscriptionActivity.setPurchaseButtonState(activity, activity.purchaseButton,
					false);
			return;
		}
		else if (!SubscriptionActivity.verifyPurchase(activity, purchase)) {
			activity.showError(activity
					.getString(ResourceIds.label_subscription_failed_auth));
			return;
		}

		Logger.logError(SubscriptionActivity.TAG, "Purchase Finished with information :: " + purchase);

		if (purchase != null) {
			SubscriptionActivity.setPurchaseButtonState(activity, activity.purchaseButton,
					true);
			// update user membership
			Thread t = new Thread(new SubscriptionPurchaseRunnable(this, purchase));
			t.start();
		}
	}
}
