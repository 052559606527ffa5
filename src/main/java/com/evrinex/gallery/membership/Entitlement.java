/*
 * Holds one entitlement of a membership plan, read once from a JSON object in the constructor and
 * exposed through getters; every value stays a string, the metered flag included.
 */
package com.evrinex.gallery.membership;

import org.json.JSONException;
import org.json.JSONObject;

public class Entitlement {
	private String name;
	private String description;
	private String type;
	private String isMetered;
	private String title;
	private String url;
	private String image;
	private String mobileImage;
	private String shortDescription;

	final MembershipPlan plan;

	public Entitlement(MembershipPlan plan, JSONObject entitlementObject) {
		this.plan = plan;

		// getString throws on a missing key, so reading stops at the first absent field: fields
		// read before it keep their values, the rest stay null, and construction still succeeds.
		try {
			name = entitlementObject.getString("NAME");
			description = entitlementObject.getString("DESCRIPTION");
			type = entitlementObject.getString("TYPE");
			isMetered = entitlementObject.getString("IS_METERED");
			title = entitlementObject.getString("TITLE");
			url = entitlementObject.getString("URL");
			image = entitlementObject.getString("IMAGE");
			mobileImage = entitlementObject.getString("MOBILE_IMAGE");
			shortDescription = entitlementObject.getString("SHORTDESCRIPTION");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getShortDescription() {
		return shortDescription;
	}

}
