/*
 * Callback of the g interface that rebuilds SubscriptionActivity.productStatus from an inventory
 * query. When result.c() returns true, it shows an error with the result appended and leaves
 * productStatus untouched. Otherwise each entry of activity.productInfos gets true only when
 * inventory.c accepts its product id, inventory.b returns a non-null purchase and
 * SubscriptionActivity.verifyPurchase passes it. Every other case gets false.
 */
package com.evrinex.gallery.membership;

import com.a.a.a.g;
import com.a.a.a.h;
import com.a.a.a.i;
import com.a.a.a.j;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.utility.Logger;

import java.util.HashMap;

class SubscriptionInventoryListener implements g {

	final SubscriptionActivity activity;

	SubscriptionInventoryListener(SubscriptionActivity activity) {
		this.activity = activity;
	}

	// Listener that's called when we finish querying the items and
	// subscriptions we own
	@Override
	public void a(h result, i inventory) {
		Logger.logTagged(SubscriptionActivity.TAG, "Query inventory finished.");

		// Is it a failure?
		if (result.c()) {
			activity.showError(activity.getString(ResourceIds.label_subscription_failed_inventory) + result);
			return;
		}

		Logger.logTagged(SubscriptionActivity.TAG, "Query inventory was successful.");
		// A fresh map is built each time, so products no longer in productInfos drop out, and a
		// null productInfos leaves it empty.
		activity.productStatus = new HashMap<ProductInfo, Boolean>();

		// Check for (available ) subscription and update.

		for (int i = 0; (activity.productInfos != null) && (i < activity.productInfos.size()); i++) {
			ProductInfo info = activity.productInfos.get(i);
			if (inventory.c(info.getProductId())) {
				j purchase = inventory.b(info.getProductId());
				if ((purchase != null) && SubscriptionActivity.verifyPurchase(activity, purchase)) {
					Logger.logTagged(SubscriptionActivity.TAG, "User has " + info.getProductId() + " subscription.");
					activity.productStatus.put(info, true);
				} else {
					activity.productStatus.put(info, false);
				}
			} else {
				Logger.logTagged(SubscriptionActivity.TAG, "User does not have " + info.getProductId()
						+ " subscription.");
				activity.productStatus.put(info, false);
			}
		}

		Logger.logTagged(SubscriptionActivity.TAG, "Initial inventory query finished");
	}
}
