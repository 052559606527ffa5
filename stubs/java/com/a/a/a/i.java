// Billing stand-in (see d.java): the obfuscated Inventory, the store's details and the account's purchases.
package com.a.a.a;

import java.util.HashMap;
import java.util.Map;

public class i {
	final Map<String, l> details = new HashMap<String, l>();
	final Map<String, j> purchases = new HashMap<String, j>();

	/** getSkuDetails */
	public l a(String sku) {
		return details.get(sku);
	}

	/** getPurchase */
	public j b(String sku) {
		return purchases.get(sku);
	}

	/** hasDetails: the store lists the product */
	public boolean c(String sku) {
		return details.containsKey(sku);
	}
}
