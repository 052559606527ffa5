// Billing stand-in (see d.java): the obfuscated Purchase, read from the store's purchase data JSON.
package com.a.a.a;

import org.json.JSONException;
import org.json.JSONObject;

public class j {
	private final String json;
	private final String orderId;
	private final String packageName;
	private final String sku;
	private final String developerPayload;
	private final String token;

	j(String json) throws JSONException {
		this.json = json;
		JSONObject o = new JSONObject(json);
		orderId = o.optString("orderId");
		packageName = o.optString("packageName");
		sku = o.optString("productId");
		developerPayload = o.optString("developerPayload");
		token = o.optString("token", o.optString("purchaseToken"));
	}

	/** getOrderId */
	public String b() {
		return orderId;
	}

	/** getPackageName */
	public String c() {
		return packageName;
	}

	/** getSku */
	public String d() {
		return sku;
	}

	/** getDeveloperPayload */
	public String e() {
		return developerPayload;
	}

	/** getToken: the receipt the marketplace verifies */
	public String f() {
		return token;
	}

	@Override
	public String toString() {
		// Type always subs here; Purchase reports its own item type.
		return "PurchaseInfo(type:subs):" + json;
	}
}
