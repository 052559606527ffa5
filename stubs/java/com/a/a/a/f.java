// Billing stand-in (see d.java): the obfuscated OnIabSetupFinishedListener.
package com.a.a.a;

public interface f {
	/** onIabSetupFinished */
	void a(h result);
}
