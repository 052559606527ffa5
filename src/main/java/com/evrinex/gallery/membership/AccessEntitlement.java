/*
 * Builds an entitlement of the access kind: the base constructor reads the shared fields, then the
 * access name and description are read from the same JSON object.
 */
package com.evrinex.gallery.membership;

import org.json.JSONException;
import org.json.JSONObject;

public class AccessEntitlement extends Entitlement {
	private String accessName;
	private String accessDescription;

	final MembershipPlan plan;

	public AccessEntitlement(MembershipPlan plan, JSONObject entitlementObject) {
		super(plan, entitlementObject);

		this.plan = plan;
		try {
			accessName = entitlementObject.getString("ACCESS_NAME");
			accessDescription = entitlementObject
					.getString("ACCESS_DESCRIPTION");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

}
