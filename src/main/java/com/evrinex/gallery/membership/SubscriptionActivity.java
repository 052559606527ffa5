/*
 * Shows the member's current plan and lets them buy a store membership. When the view is made, a
 * worker thread loads the product list and the marketplace plans; back on the UI thread they are
 * stored and billing is set up, and its callback starts two queries over the products' ids. The
 * static helpers take the fragment as an argument so listener classes can build plan cards and
 * section headers, react to purchases and store the server's answer. handleAction gates every
 * action on sign-in and needs billing to be set up before a purchase can start.
 */
package com.evrinex.gallery.membership;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.a.d;
import com.a.a.a.f;
import com.a.a.a.h;
import com.a.a.a.j;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.marketplace.SessionHelper;
import com.evrinex.utility.Logger;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Go Premium: the membership plans the store sells, with their entitlements and store prices, and
 * their purchase through in-app billing. Despite its name a Fragment, opened by HomeActivity.
 */
public class SubscriptionActivity extends Fragment {
	static String TAG = "SubscriptionActivity";
	/** The purchase flow's request code; HomeActivity hands its results to this fragment. */
	static final int PURCHASE_REQUEST = 10101;
	private static final String BASE64_PUBLIC_KEY = "YOUR_BASE64_PUBLIC_KEY";

	HashMap<ProductInfo, Boolean> productStatus;
	/**
	 * Null until the worker thread's result is stored; setUpBilling and the buy buttons walk it.
	 */
	ArrayList<ProductInfo> productInfos;
	/** The plans on sale in the store */
	ArrayList<MembershipPlan> plans;
	/** All the marketplace's plans, where findPlan looks */
	ArrayList<MembershipPlan> marketplacePlans;
	/**
	 * Set by handleAction before it checks sign-in, so an action requested before signing in stays
	 * recorded.
	 */
	SubscriptionAction action = SubscriptionAction.NONE;
	/**
	 * The last buy button pressed: disabled while its purchase runs and enabled again when the
	 * server does not record a membership.
	 */
	View purchaseButton;
	/** The product a BUYPRODUCT action buys */
	private String pendingProduct;
	/**
	 * Null until the plans are loaded and setUpBilling runs; handleAction starts no purchase
	 * before then.
	 */
	private d billing;
	private final SubscriptionLoginReceiver loginReceiver = new SubscriptionLoginReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(LayoutIds.subscription_layout, container, false);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// fragment.
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(loginReceiver,
				new IntentFilter("com.evrinex.login.event"));
	}

	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(loginReceiver);
		super.onDestroy();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		if (getArguments() != null)
			((TextView) view.findViewById(ViewIds.title)).setText(getArguments().getString("com.123d.title"));
		// Shown before the marketplace plans arrive, so no plan name is known yet; it is shown
		// again once they load.
		showStatus(view);
		setProgressVisible(true);
		// Both lists are fetched and parsed off the UI thread; any exception ends in the error
		// branch.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final ArrayList<ProductInfo> products = ProductInfo.parseProducts(MarketplaceClient.getProductList());
					final ArrayList<MembershipPlan> allPlans = SubscriptionRegistry.parsePlans(MarketplaceClient.getSubscriptionPlans());
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// The fields are set only on the UI thread, and before setUpBilling,
							// which reads productInfos.
							productInfos = products;
							marketplacePlans = allPlans;
							if (getView() != null)
								showStatus(getView());
							setUpBilling();
						}
					});
				} catch (Exception e) {
					Logger.logError(TAG, "Plans not loaded: " + e);
					// Billing is never set up after a failure, so later buy presses only reset the
					// action.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setProgressVisible(false);
							showError(getString(ResourceIds.subscription_error));
						}
					});
				}
			}
		}).start();
	}

	private void setProgressVisible(boolean visible) {
		if (getView() != null)
			getView().findViewById(ViewIds.predifined_progress_indicator).setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	/**
	 * When the fragment is no longer attached the runnable is dropped, so late results are
	 * discarded.
	 */
	private void runOnUiThread(Runnable runnable) {
		Activity activity = getActivity();
		if (activity != null)
			activity.runOnUiThread(runnable);
	}

	// Billing set up, the store's plans with their prices and the account's purchases are asked for
	private void setUpBilling() {
		billing = new d(getActivity(), BASE64_PUBLIC_KEY);
		billing.a(new f() {
			@Override
			public void a(h result) {
				// The callback can arrive after the fragment has left its activity; then nothing
				// is done.
				if (getActivity() == null)
					return;
				setProgressVisible(false);
				// When result.c() is true the error alert gets the result's text appended and no
				// queries are made.
				if (result.c()) {
					showError(getString(ResourceIds.label_subscription_failed_iapinit) + result);
					return;
				}
				ArrayList<String> skus = new ArrayList<String>();
				for (ProductInfo info : productInfos)
					skus.add(info.getProductId());
				// The two queries send the same product ids to different listeners.
				billing.a(true, skus, new SubscriptionPlansListener(SubscriptionActivity.this));
				billing.a(true, skus, new SubscriptionInventoryListener(SubscriptionActivity.this));
			}
		});
	}

	private void showStatus(View view) {
		// The plan name comes from marketplacePlans and is left empty when no plan matches;
		// premium status alone picks between the free and premium texts.
		MembershipPlan plan = SubscriptionRegistry.findPlan(SubscriptionRegistry.getPlanId(getActivity()), marketplacePlans);
		((TextView) view.findViewById(ViewIds.sb_current_subscription_plan)).setText(!SubscriptionRegistry.isPremium(getActivity())
				? getString(ResourceIds.label_subscription_status_free)
				: getString(ResourceIds.label_subscription_status_premium_pt1) + (plan != null ? plan.getName() : "")
						+ getString(ResourceIds.label_subscription_status_premium_pt2));
	}

	void showError(String message) {
		showAlert(ResourceIds.label_subscription_alert_error, message);
	}

	void showPurchaseError(String message) {
		showAlert(ResourceIds.subscription_purchase_error, message);
	}

	private void showAlert(int title, String message) {
		if (getActivity() != null)
			new AlertDialog.Builder(getActivity()).setTitle(title).setMessage(message)
					.setPositiveButton(ResourceIds.label_subscription_neutral_ok, null).show();
	}

	/** On the device: a purchase of this app made for the signed-in member, as the payload says. */
	static boolean verifyPurchase(SubscriptionActivity activity, j purchase) {
		Activity host = activity.getActivity();
		// False as well when no purchase is given or the fragment is detached.
		return purchase != null && host != null && host.getPackageName().equals(purchase.c())
				&& String.valueOf(SessionHelper.getUserId(host)).equals(purchase.e());
	}

	static void addPlanCard(final SubscriptionActivity activity, int containerId, int colorRes, int buttonTextRes,
			String name, String price, final String planId) {
		if (activity.getView() == null)
			return;
		ViewGroup container = (ViewGroup) activity.getView().findViewById(containerId);
		View card = LayoutInflater.from(activity.getActivity()).inflate(LayoutIds.subscription_plan_layout, container, false);
		card.setBackgroundColor(activity.getResources().getColor(colorRes));
		((TextView) card.findViewById(ViewIds.subscription_plan_title)).setText(name);
		// Entitlement rows come from the marketplace plan with the same id; with no such plan the
		// card shows none.
		MembershipPlan plan = SubscriptionRegistry.findPlan(planId, activity.marketplacePlans);
		ViewGroup entitlements = (ViewGroup) card.findViewById(ViewIds.entitlementgridview);
		for (int i = 0; plan != null && i < plan.getEntitlementCount(); i++) {
			View row = LayoutInflater.from(activity.getActivity()).inflate(LayoutIds.subscription_entitlement_row_layout,
					entitlements, false);
			((TextView) row.findViewById(ViewIds.subscription_entitlement_title)).setText(plan.getEntitlement(i).getTitle());
			((TextView) row.findViewById(ViewIds.subscription_entitlement_text)).setText(plan.getEntitlement(i).getDescription());
			entitlements.addView(row);
		}
		TextView buy = (TextView) card.findViewById(ViewIds.subscription_buy_now_button);
		buy.setText(activity.getString(buttonTextRes) + " " + price);
		buy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.purchaseButton = v;
				// The product is the one whose plan id matches; with several matches the last
				// wins, and with none pendingProduct keeps its previous value.
				for (ProductInfo info : activity.productInfos)
					if (info.getPlanId().equals(planId))
						activity.pendingProduct = info.getProductId();
				handleAction(activity, SubscriptionAction.BUYPRODUCT);
			}
		});
		// Every card starts disabled once the member is premium.
		setPurchaseButtonState(activity, buy, SubscriptionRegistry.isPremium(activity.getActivity()));
		container.addView(card);
	}

	/** The section's header over its cards, one per section. */
	static void addSectionHeader(SubscriptionActivity activity, String title, int containerId, int colorRes) {
		if (activity.getView() == null)
			return;
		ViewGroup container = (ViewGroup) activity.getView().findViewById(containerId);
		// The header is found by its tag and reused, so a second call retitles and recolours it
		// instead of adding another.
		TextView header = (TextView) container.findViewWithTag("header");
		if (header == null) {
			header = new TextView(activity.getActivity());
			header.setTag("header");
			header.setPadding(16, 16, 16, 16);
			// Inserted at index 0 so it stays above cards already added.
			container.addView(header, 0);
		}
		header.setBackgroundColor(activity.getResources().getColor(colorRes));
		header.setText(title);
	}

	/** A button whose purchase is made (or under way) can't be pressed again. */
	static void setPurchaseButtonState(SubscriptionActivity activity, View button, boolean purchased) {
		if (button != null)
			button.setEnabled(!purchased);
	}

	/** The server's answer to the purchase, on the worker thread that sent it. */
	static void handleMembershipResponse(final SubscriptionActivity activity, String response, j purchase) {
		Activity host = activity.getActivity();
		// A detached fragment stores nothing.
		if (host == null)
			return;
		final boolean premium = SubscriptionRegistry.storeSubscription(host, response, System.nanoTime());
		Logger.logTagged(TAG, "Membership of " + purchase.d() + (premium ? " recorded" : " not recorded"));
		// This runs on a worker thread, so the view is updated through the activity's UI thread.
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (activity.getView() == null)
					return;
				activity.showStatus(activity.getView());
				if (premium) {
					activity.showAlert(ResourceIds.label_subscription_premium, activity.getString(ResourceIds.subscription_purchase_success));
				} else {
					// Lets the member try again after a purchase the server did not record.
					setPurchaseButtonState(activity, activity.purchaseButton, false);
					activity.showError(activity.getString(ResourceIds.subscription_error));
				}
			}
		});
	}

	/** Runs the member's action; one that needs a member asks to sign in first and runs again after. */
	static void handleAction(SubscriptionActivity activity, SubscriptionAction action) {
		activity.action = action;
		if (activity.getActivity() == null)
			return;
		// Every action but NONE needs a signed-in member; the action stays stored so it can run
		// once sign-in finishes.
		if (action != SubscriptionAction.NONE && !SessionHelper.isLoggedIn(activity.getActivity())) {
			// GalleryActivity takes the sign-in's result (request code 3) and tells the login receiver
			activity.getActivity().startActivityForResult(new Intent(activity.getActivity(), LoginActivity.class), 3);
		} else if (action == SubscriptionAction.BUYPRODUCT && activity.billing != null) {
			// Disabled before the purchase starts, so a second tap cannot start another.
			setPurchaseButtonState(activity, activity.purchaseButton, true);
			// The signed-in member's id goes as the last argument, the same id string
			// verifyPurchase compares with purchase.e().
			activity.billing.a(activity.getActivity(), activity.pendingProduct, PURCHASE_REQUEST,
					new SubscriptionPurchaseListener(activity), String.valueOf(SessionHelper.getUserId(activity.getActivity())));
		} else {
			// Reached for NONE, or for a purchase before billing exists: the action is cleared and
			// the status refreshed.
			activity.action = SubscriptionAction.NONE;
			if (activity.getView() != null)
				activity.showStatus(activity.getView());
		}
	}
}
