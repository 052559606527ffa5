// Billing stand-in (see d.java): the obfuscated IabResult, a billing response code with its message.
package com.a.a.a;

public class h {
	private final int response;
	private final String message;

	h(int response, String message) {
		this.response = response;
		// IabHelper appends the response's description, this stub the bare number.
		this.message = message + " (response: " + response + ")";
	}

	/** isFailure */
	public boolean c() {
		return response != d.BILLING_RESPONSE_RESULT_OK;
	}

	@Override
	public String toString() {
		return "IabResult: " + message;
	}
}
