/*
 * Callback that fills the subscription screen with purchasable plans after an inventory query.
 * When result.c() returns false, it starts a new activity.plans list. For each product info whose
 * id inventory.c accepts, it reads the price string via inventory.a(id).b() and looks up the
 * marketplace plan by the info's plan id. When a plan is found, it records it and adds a premium
 * card with its name, price and id. When result.c() returns true, nothing changes.
 */
package com.evrinex.gallery.membership;

import com.a.a.a.g;
import com.a.a.a.h;
import com.a.a.a.i;
import com.evrinex.gallery.ColorRes;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.utility.Logger;

import java.util.ArrayList;

class SubscriptionPlansListener implements g {

	final SubscriptionActivity activity;

	SubscriptionPlansListener(SubscriptionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void a(h result, i inventory) {
		if (result.c()) {
		}
		else {
			activity.plans = new ArrayList<MembershipPlan>();
			for (int i = 0; (activity.productInfos != null) && (i < activity.productInfos.size()); i++) {
				ProductInfo info = activity.productInfos.get(i);
				if (inventory.c(info.getProductId())) {
					// update the ui by adding corresponding plan 

					String price = inventory.a(info.getProductId()).b();
					Logger.logTagged(SubscriptionActivity.TAG, "Product - " + info.getProductId()
							+ " present. Price " + price);

					// Products with no matching plan in marketplacePlans get no card, even though
					// the inventory reported them.
					MembershipPlan plan = SubscriptionRegistry.findPlan(
							info.getPlanId(), activity.marketplacePlans);
					if (plan != null) {
						activity.plans.add(plan);
						SubscriptionActivity.addPlanCard(activity, ViewIds.sb_subscription_premium_plan,
								ColorRes.subscription_card_premium_background_color,
								ResourceIds.subscription_buy_button, plan.getName(), price,
								plan.getId());
					}
				}
				else {
					Logger.logTagged(SubscriptionActivity.TAG, "Product - " + info.getProductId()
							+ " not present.");
				}
				if (activity.plans.size() > 0) {
					SubscriptionActivity.addSectionHeader(activity, activity.getString(ResourceIds.subscription_premium_plan),
							ViewIds.sb_subscription_premium_plan,
							ColorRes.subscription_card_premium_background_color);
				}
			}
		}
	}
}
