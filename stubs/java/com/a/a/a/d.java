/*
 * Stands in for Google Play's in-app billing as the app reaches it: through the obfuscated IabHelper
 * of Google's TrivialDrive sample (this class; e..l are its listeners, result, inventory, purchase and
 * sku details). No Play store exists here, so the store's side is kept in this class too, in memory,
 * and it answers unpaid: it lists only the products a test's own call offers (offer), the account
 * owns nothing, and a purchase flow fails as not paid - unless a test's own call lets one purchase of
 * a product go through (allowPurchase). Answers come on the main looper, as the helper posts them.
 */
package com.a.a.a;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class d {
	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
	static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;
	static final int BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED = 7;

	// The store's side: product prices, the account's purchase data, purchases a test lets through
	private static final Map<String, String> offers = new LinkedHashMap<String, String>();
	private static final Map<String, String> purchases = new LinkedHashMap<String, String>();
	private static final Set<String> payable = new HashSet<String>();

	/** The store back to its unpaid start: nothing offered, owned or payable. */
	public static synchronized void reset() {
		offers.clear();
		purchases.clear();
		payable.clear();
	}

	/** The store lists the subscription sku at that price. */
	public static synchronized void offer(String sku, String price) {
		offers.put(sku, price);
	}

	/** The next purchase flow of that sku is paid and goes through. */
	public static synchronized void allowPurchase(String sku) {
		payable.add(sku);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	/**
	 * Context and key are ignored; IabHelper checks purchase signatures with the key, this stub
	 * checks none.
	 */
	public d(Context context, String base64PublicKey) {
	}

	/** startSetup */
	public void a(final f listener) {
		post(new Runnable() {
			public void run() {
				listener.a(new h(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
			}
		});
	}

	/** queryInventoryAsync: the account's purchases and, if asked, the store's details of those skus. */
	public void a(boolean querySkuDetails, List<String> skus, final g listener) {
		final i inventory = new i();
		try {
			synchronized (d.class) {
				for (Map.Entry<String, String> purchase : purchases.entrySet()) {
					inventory.purchases.put(purchase.getKey(), new j(purchase.getValue()));
				}
				for (int n = 0; querySkuDetails && skus != null && n < skus.size(); n++) {
					String sku = skus.get(n);
					if (offers.containsKey(sku)) {
						inventory.details.put(sku, new l(new JSONObject().put("productId", sku).put("type", "subs")
								.put("price", offers.get(sku)).put("title", sku).put("description", sku).toString()));
					}
				}
			}
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		post(new Runnable() {
			public void run() {
				listener.a(new h(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
			}
		});
	}

	/** launchSubscriptionPurchaseFlow */
	public void a(Activity activity, String sku, int requestCode, final e listener, String payload) {
		// No purchase activity starts and the request code goes unused; IabHelper answers through
		// handleActivityResult, this stub answers by posting.
		final h result;
		j purchase = null;
		synchronized (d.class) {
			if (!offers.containsKey(sku)) {
				result = new h(BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE, "Unable to buy item " + sku);
			} else if (purchases.containsKey(sku)) {
				result = new h(BILLING_RESPONSE_RESULT_ITEM_ALREADY_OWNED, "Item already owned " + sku);
			} else if (!payable.remove(sku)) {
				result = new h(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase of " + sku + " not paid");
			} else {
				try {
					String json = new JSONObject().put("orderId", "GPA." + UUID.randomUUID()).put("packageName", activity.getPackageName())
							.put("productId", sku).put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
							.put("developerPayload", payload).put("purchaseToken", UUID.randomUUID().toString()).toString();
					purchase = new j(json);
					purchases.put(sku, json);
				} catch (JSONException e) {
					throw new IllegalStateException(e);
				}
				result = new h(BILLING_RESPONSE_RESULT_OK, "Success");
			}
		}
		final j purchased = purchase;
		post(new Runnable() {
			public void run() {
				listener.a(result, purchased);
			}
		});
	}

	private void post(Runnable answer) {
		handler.post(answer);
	}
}
