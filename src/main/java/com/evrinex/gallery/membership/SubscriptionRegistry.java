package com.evrinex.gallery.membership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evrinex.gallery.GalleryActivity;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The marketplace's plans and products, and the member's subscription as the server records it:
 * a member is premium only while the server's subscription record for them is kept here.
 */
public class SubscriptionRegistry {

	/**
	 * Linear search by plan id. A null list or no match gives null, and the first matching plan
	 * wins.
	 */
	public static MembershipPlan findPlan(String planId, ArrayList<MembershipPlan> plans) {
		for (int i = 0; plans != null && i < plans.size(); i++) {
			if (plans.get(i).getId().equals(planId))
				return plans.get(i);
		}
		return null;
	}

	/**
	 * Gives the plan id of the first product whose product id matches, or null for a null list or
	 * no match.
	 */
	public static String findPlanIdForProduct(String productId, ArrayList<ProductInfo> products) {
		for (int i = 0; products != null && i < products.size(); i++) {
			if (products.get(i).getProductId().equals(productId))
				return products.get(i).getPlanId();
		}
		return null;
	}

	/** The plans of the server's API/v1/Plan answer. */
	static ArrayList<MembershipPlan> parsePlans(String response) throws JSONException {
		// Throws JSONException when the answer is not an object with a PLANS array of objects. An
		// empty array gives an empty list.
		ArrayList<MembershipPlan> plans = new ArrayList<MembershipPlan>();
		JSONArray array = new JSONObject(response).getJSONArray("PLANS");
		for (int i = 0; i < array.length(); i++)
			plans.add(new MembershipPlan(array.getJSONObject(i)));
		return plans;
	}

	private static SharedPreferences prefs(Context context) {
		// Mode 0 is MODE_PRIVATE.
		return context.getSharedPreferences(context.getString(ResourceIds.purchase_file_key), 0);
	}

	/** The plan of the signed-in member's subscription as kept from the server; null without one. */
	static String getPlanId(Context context) {
		SharedPreferences prefs = prefs(context);
		int userId = SessionHelper.getUserId(context);
		// The kept plan counts only for the member it was stored for. With no member (id -1) or a
		// different one signed in, it reads as no plan.
		return userId != -1 && prefs.getInt(context.getString(ResourceIds.purchase_user_id), -1) == userId
				? prefs.getString(context.getString(ResourceIds.purchase_plan_id), null) : null;
	}

	public static boolean isPremium(Context context) {
		// An empty PLAN_ID string counts as not premium, the same as no record.
		return !TextUtils.isEmpty(getPlanId(context));
	}

	/** When the kept subscription was last replaced (System.nanoTime) */
	private static long keptAt;

	/**
	 * Keeps the subscription of the server's API/v1/Member/Subscription answer in place of the one
	 * kept before; an answer that isn't one (no session, no server), or one asked for before the kept
	 * one was replaced (a check crossing a purchase), changes nothing.
	 * @return isPremium after it
	 */
	static synchronized boolean storeSubscription(Context context, String response, long askedAt) {
		// Both times come from System.nanoTime in this process. A check asked at 100 that answers
		// after a store at 150 is stale and is dropped.
		if (askedAt < keptAt)
			return isPremium(context);
		try {
			JSONArray subscriptions = new JSONObject(response).getJSONArray("SUBSCRIPTIONS");
			// The edits only apply on commit. If any getter below throws, the old record and
			// keptAt stay as they were. An empty SUBSCRIPTIONS array commits an empty file, so the
			// member is not premium.
			SharedPreferences.Editor editor = prefs(context).edit().clear();
			if (subscriptions.length() > 0) {
				// The last entry of the array is taken as the current subscription.
				JSONObject subscription = subscriptions.getJSONObject(subscriptions.length() - 1);
				editor.putInt(context.getString(ResourceIds.purchase_user_id), subscription.getInt("MEMBER_ID"));
				editor.putString(context.getString(ResourceIds.purchase_plan_id), subscription.getString("PLAN_ID"));
				editor.putString(context.getString(ResourceIds.purchase_token_id), subscription.getString("RECEIPT"));
				editor.putString(context.getString(ResourceIds.purchase_sku_id), subscription.getString("SUBSCRIPTION_ID"));
				editor.putString(context.getString(ResourceIds.purchase_package_name), subscription.getString("PACKAGE_NAME"));
				editor.putString(context.getString(ResourceIds.purchase_order_id), subscription.getString("ORDER_ID"));
			}
			editor.commit();
			// This is set only after a successful commit, so failed answers never make later ones
			// look stale.
			keptAt = System.nanoTime();
		} catch (Exception e) {
			Logger.logError("SubscriptionRegistry", "No subscription record in " + response);
		}
		// This is read back from storage, so a dropped or failed answer reports the state kept
		// before.
		return isPremium(context);
	}

	/** Asks the server for the member's subscription; without one the member is asked to go premium. */
	public static void checkSubscription(final Activity activity) {
		// The server call blocks, so it runs off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// This is taken before the request, so a purchase stored while it runs makes this
				// answer stale.
				long askedAt = System.nanoTime();
				final boolean premium = storeSubscription(activity, MarketplaceClient.getMemberSubscription(), askedAt);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// Skips the dialog on an activity that is going away, where it could not
						// be shown.
						if (!premium && !activity.isFinishing())
							askToGoPremium(activity);
					}
				});
			}
		}).start();
	}

	private static void askToGoPremium(final Activity activity) {
		new AlertDialog.Builder(activity).setTitle(ResourceIds.label_subscription_upgradenow)
				.setMessage(ResourceIds.subscription_text)
				.setPositiveButton(ResourceIds.subscription_button_text, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// From any other activity the button only closes the dialog.
						if (activity instanceof GalleryActivity)
							((GalleryActivity) activity).openSection(8, activity.getString(ResourceIds.label_go_premium));
					}
				})
				.setNegativeButton(ResourceIds.label_subscription_neutral_ok, null).show();
	}
}
