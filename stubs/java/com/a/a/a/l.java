// Billing stand-in (see d.java): the obfuscated SkuDetails, the app's own com.billing.iab.util.SkuDetails.
package com.a.a.a;

import com.billing.iab.util.SkuDetails;

import org.json.JSONException;

public class l extends SkuDetails {
	l(String json) throws JSONException {
		super("subs", json);
	}

	/** getPrice */
	public String b() {
		return getPrice();
	}
}
