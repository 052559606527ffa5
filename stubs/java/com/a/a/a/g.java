// Billing stand-in (see d.java): the obfuscated QueryInventoryFinishedListener.
package com.a.a.a;

public interface g {
	/** onQueryInventoryFinished */
	void a(h result, i inventory);
}
