/*
 * Builds an entitlement of the quota kind: the base constructor reads the shared fields, then the
 * unit, accrual rate, timestamps and the current, initial, maximum, accrual and usage values are
 * read, all kept as strings.
 */
package com.evrinex.gallery.membership;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotaEntitlement extends Entitlement {
	private String unit;
	private String accrualRate;
	private String created;
	private String modified;
	private String currentValue;
	private String initialValue;
	private String maxValue;
	private String accrualValue;
	private String usageValue;
	
	final MembershipPlan plan;

	public QuotaEntitlement(MembershipPlan plan, JSONObject entitlementObject) {
		super(plan,entitlementObject);
		
		this.plan = plan;
		// Reading stops at the first missing key; fields before it keep their values, the rest
		// stay null, and the object is still built.
		try {
			unit = entitlementObject.getString("UNIT");
			accrualRate = entitlementObject.getString("ACCRUAL_RATE");
			created = entitlementObject.getString("CREATED");
			modified = entitlementObject.getString("MODIFIED");
			currentValue = entitlementObject.getString("CURRENT_VALUE");
			initialValue = entitlementObject.getString("INITIAL_VALUE");
			maxValue = entitlementObject.getString("MAX_VALUE");
			accrualValue = entitlementObject.getString("ACCRUAL_VALUE");
			usageValue = entitlementObject.getString("USAGE_VALUE");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
