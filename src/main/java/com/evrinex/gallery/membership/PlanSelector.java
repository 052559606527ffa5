/*
 * Sorts the entitlements of a list of membership plans into a free list and a monthly list when
 * constructed, and the getters return those lists. A plan whose name contains "Default" or whose
 * id is "1" counts as free; otherwise a name containing "month" puts it in the monthly list, and
 * any other plan is dropped.
 */
package com.evrinex.gallery.membership;

import android.text.TextUtils;

import java.util.ArrayList;

public class PlanSelector {
	private ArrayList<Entitlement> freePlans = null;
	private ArrayList<Entitlement> monthlyPlans = null;

	public ArrayList<Entitlement> getFreePlans() {
		return freePlans;
	}

	public ArrayList<Entitlement> getMonthlyPlans() {
		return monthlyPlans;
	}

	public PlanSelector(ArrayList<MembershipPlan> plans) {
		buildPlans(plans);
	}

	private void buildPlans(ArrayList<MembershipPlan> plans) {
		if (freePlans == null || monthlyPlans == null) {
			freePlans = new ArrayList<Entitlement>();
			monthlyPlans = new ArrayList<Entitlement>();
			MembershipPlan plan;
			if (plans != null)
				for (int i = 0; i < plans.size(); i++) {
					plan = plans.get(i);

					if (plan.getName().contains("Default")
							|| plan.getId().equalsIgnoreCase("1")) {
						// Rewrites the price and name on the caller's plan object itself, so the
						// change shows wherever that plan is shared.
						plan.setPrice("0.00");
						plan.setName("A free membership to get you started");
						addPlans(plan, freePlans, false);
					} else if (plan.getName().contains("month")
							|| plan.getName().contains(
									"1-month Premium Membership")
							|| plan.getId().equalsIgnoreCase("1"))
						addPlans(plan, monthlyPlans, false);
				}
		}
	}

	private void addPlans(MembershipPlan plan,
			ArrayList<Entitlement> pushedPlan, boolean isMonthlyList) {
		Entitlement entitlement;
		for (int j = 0; j < plan.getEntitlementCount(); j++) {
			entitlement = plan.getEntitlement(j);
			// Entitlements with a null or empty title are left out of both lists.
			if (entitlement != null
					&& !TextUtils.isEmpty(entitlement.getTitle()))
				if (isMonthlyList) {
					if (!hasMatchingEntitlement(entitlement))
						pushedPlan.add(entitlement);
				} else
					pushedPlan.add(entitlement);
		}
	}

	private boolean hasMatchingEntitlement(Entitlement entitlement) {
		for (int i = 0; monthlyPlans != null && i < monthlyPlans.size(); i++)
			if (monthlyPlans.get(i).getName()
					.equalsIgnoreCase(entitlement.getName()))
				return true;
		return false;
	}
}
