/*
 * Parses one membership plan from JSON, turning each element of its ENTITLEMENTS array into an
 * access or quota entitlement that keeps a reference back to this plan. Unlike the entitlement
 * classes, a missing plan key makes this constructor throw. Callers read entitlements by index
 * through getEntitlement and getEntitlementCount.
 */
package com.evrinex.gallery.membership;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembershipPlan {

	private String name;
	private String price;
	private ArrayList<Entitlement> entitlements;
	private String createdDate;

	private String modifiedDate;
	private String id;
	private String period;

	public MembershipPlan(JSONObject membershipPlan) throws JSONException {
		name = membershipPlan.getString("NAME");
		price = membershipPlan.getString("PRICE");
		createdDate = membershipPlan.getString("CREATED_DATE");

		ArrayList<Entitlement> entitlements = new ArrayList<Entitlement>();
		JSONArray entitlementArray = membershipPlan
				.getJSONArray("ENTITLEMENTS");
		JSONObject entitlementObject;
		Entitlement entitlement;
		String type;

		for (int i = 0; i < entitlementArray.length(); i++) {
			entitlement = null;
			entitlementObject = entitlementArray.getJSONObject(i);
			type = entitlementObject.getString("TYPE");

			// TYPE "access" in any case gives an AccessEntitlement; any other type of two or more
			// characters, such as "quota", gives a QuotaEntitlement, while a shorter one such as
			// "q" or "" is skipped.
			if (type.equalsIgnoreCase("access"))
				entitlement = new AccessEntitlement(this, entitlementObject);
			else if (type.length() > 1)
				entitlement = new QuotaEntitlement(this, entitlementObject);

			if (entitlement != null)
				entitlements.add(entitlement);
		}

		this.entitlements = entitlements;
		modifiedDate = membershipPlan.getString("MODIFIED_DATE");
		id = membershipPlan.getString("ID");
		period = membershipPlan.getString("PERIOD");
	}

	/**
	 * Returns null for a position at or beyond the count; a negative position reaches
	 * ArrayList.get and throws.
	 */
	public Entitlement getEntitlement(int position) {
		if (entitlements != null
				&& position < entitlements.size())
			return entitlements.get(position);
		else
			return null;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getId() {
		return id;
	}

	public String getPeriod() {
		return period;
	}

	public int getEntitlementCount() {
		return entitlements != null ? entitlements.size() : 0;
	}
}
