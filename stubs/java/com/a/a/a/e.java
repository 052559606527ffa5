// Billing stand-in (see d.java): the obfuscated OnIabPurchaseFinishedListener.
package com.a.a.a;

public interface e {
	/** onIabPurchaseFinished: the purchase is null unless the result is a success. */
	void a(h result, j purchase);
}
