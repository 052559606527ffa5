/*
 * Stands in for the marketplace's membership API, served by Server: API/v1/Plan (the plans with
 * their entitlements), API/v1/ProductList (the store products that buy a plan) and
 * API/v1/Member/Subscription (GET: the signed-in member's subscriptions; POST: records a store
 * purchase with its receipt). Its plans, products and subscriptions go with the current State.
 */
package com.evrinex.host;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Membership {
	private static State owner;
	private static Membership current;

	public final Map<String, JSONObject> plans = new LinkedHashMap<String, JSONObject>();
	/** product id -> the id of the plan it buys */
	public final Map<String, String> products = new LinkedHashMap<String, String>();
	public final List<JSONObject> subscriptions = new ArrayList<JSONObject>();

	/** The membership data of the current State. */
	public static synchronized Membership get() {
		if (owner != State.get()) {
			owner = State.get();
			current = new Membership();
		}
		return current;
	}

	/** Adds a plan with access entitlements given as "name: description". */
	public synchronized JSONObject addPlan(String id, String name, String price, String period, String... entitlements)
			throws JSONException {
		JSONArray list = new JSONArray();
		for (String entitlement : entitlements) {
			String[] parts = entitlement.split(": ", 2);
			list.put(new JSONObject().put("TYPE", "access").put("NAME", parts[0]).put("DESCRIPTION", parts[1])
					.put("IS_METERED", "false").put("TITLE", parts[0]).put("URL", "").put("IMAGE", "").put("MOBILE_IMAGE", "")
					.put("SHORTDESCRIPTION", parts[1]).put("ACCESS_NAME", parts[0]).put("ACCESS_DESCRIPTION", parts[1]));
		}
		String now = String.valueOf(System.currentTimeMillis());
		JSONObject plan = new JSONObject().put("ID", id).put("NAME", name).put("PRICE", price).put("PERIOD", period)
				.put("CREATED_DATE", now).put("MODIFIED_DATE", now).put("ENTITLEMENTS", list);
		plans.put(id, plan);
		return plan;
	}

	public synchronized void addProduct(String planId, String productId) {
		products.put(productId, planId);
	}

	static boolean serves(String path) {
		return path.equalsIgnoreCase("API/v1/Plan") || path.equalsIgnoreCase("API/v1/ProductList")
				|| path.equalsIgnoreCase("API/v1/Member/Subscription");
	}

	/** The answer to a membership request made with that session (a guest's, a member's or none). */
	static JSONObject answer(String method, String path, Map<String, String> params, State.Session session)
			throws Server.Answer, JSONException {
		Membership membership = get();
		if (session == null) {
			throw new Server.Answer(401, "No session");
		}
		synchronized (membership) {
			if (path.equalsIgnoreCase("API/v1/Plan")) {
				return new JSONObject().put("PLANS", new JSONArray(membership.plans.values()));
			}
			if (path.equalsIgnoreCase("API/v1/ProductList")) {
				JSONArray products = new JSONArray();
				for (Map.Entry<String, String> product : membership.products.entrySet()) {
					products.put(new JSONObject().put("PLANID", product.getValue()).put("HIGHLIGHT", "false")
							.put("PRODUCTID", product.getKey()));
				}
				return new JSONObject().put("PRODUCTS", products);
			}
			if (session.member == null) {
				throw new Server.Answer(401, "Not signed in");
			}
			if (method.equals("POST")) {
				membership.subscribe(session.member, params);
			}
			JSONArray own = new JSONArray();
			for (JSONObject subscription : membership.subscriptions) {
				if (subscription.getInt("MEMBER_ID") == session.member.id) {
					own.put(subscription);
				}
			}
			return new JSONObject().put("SUBSCRIPTIONS", own);
		}
	}

	// A store purchase becomes the member's subscription to the plan its product buys
	private void subscribe(State.Member member, Map<String, String> params) throws Server.Answer, JSONException {
		String[] fields = {"appstore_type", "plan_id", "receipt", "subscription_id", "package_name", "order_id"};
		JSONObject subscription = new JSONObject().put("MEMBER_ID", member.id);
		for (String field : fields) {
			String value = params.get(field);
			if (value == null || value.isEmpty()) {
				throw new Server.Answer(400, "Missing " + field);
			}
			subscription.put(field.toUpperCase(), value);
		}
		if (!params.get("plan_id").equals(products.get(params.get("subscription_id")))) {
			throw new Server.Answer(400, "Product " + params.get("subscription_id") + " does not buy plan " + params.get("plan_id"));
		}
		subscriptions.add(subscription);
	}
}
