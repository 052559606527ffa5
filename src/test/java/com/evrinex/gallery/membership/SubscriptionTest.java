package com.evrinex.gallery.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.a.d;
import com.evrinex.gallery.R;
import com.evrinex.host.Membership;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.marketplace.SessionHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

/** Go Premium: the plans the store sells and their purchase, the premium check after it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	private static final String MONTHLY = "catch.premium.monthly";
	private final Context app = RuntimeEnvironment.getApplication();
	private State state;
	private FragmentActivity activity;
	private SubscriptionActivity page;

	@Before
	public void setUp() throws Exception {
		Server.start();
		state = State.reset();
		d.reset();
		MarketplaceClient.getInstance().setBeta(false);
		MarketplaceClient.getInstance().clearSession();
		Membership membership = Membership.get();
		membership.addPlan("1", "Default", "0.00", "none", "Captures: Five captures a month");
		membership.addPlan("7", "1-month Premium Membership", "4.99", "month", "Captures: Unlimited captures",
				"Downloads: Models as OBJ and STL");
		membership.addProduct("7", MONTHLY);
		d.offer(MONTHLY, "$4.99");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	// What GalleryActivity does on a sign-in: stores the session and the member, then tells the listeners
	private void signIn() {
		State.Session session = state.signIn("ann@mail.example", "secret");
		MarketplaceClient.getInstance().saveSession(session.token, session.secureToken);
		SessionHelper.setSessionId(session.token, app);
		SessionHelper.setUserId(session.member.id, app);
		LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.evrinex.login.event")
				.putExtra("com.evrinex.login.event.type", "com.evrinex.login.event.dataRecieved"));
	}

	private View openGoPremium() throws Exception {
		activity = Robolectric.setupActivity(FragmentActivity.class);
		page = new SubscriptionActivity();
		Bundle args = new Bundle();
		args.putString("com.123d.title", "Go Premium");
		page.setArguments(args);
		activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commit();
		await(() -> page.productStatus != null);
		return page.getView();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View buyButton() {
		return page.getView().findViewById(R.id.subscription_buy_now_button);
	}

	private static String alertMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : shadowOf(dialog).getMessage().toString();
	}

	@Test
	public void listsThePlansOnSaleWithEntitlementsAndStorePrices() throws Exception {
		View view = openGoPremium();

		assertEquals("Go Premium", text(view, R.id.title));
		assertEquals("You have a free membership.", text(view, R.id.sb_current_subscription_plan));
		ViewGroup premium = (ViewGroup) view.findViewById(R.id.sb_subscription_premium_plan);
		assertEquals(2, premium.getChildCount());
		assertEquals("Premium membership", ((TextView) premium.getChildAt(0)).getText().toString());
		View card = premium.getChildAt(1);
		assertEquals("1-month Premium Membership", text(card, R.id.subscription_plan_title));
		ViewGroup entitlements = (ViewGroup) card.findViewById(R.id.entitlementgridview);
		assertEquals(2, entitlements.getChildCount());
		assertEquals("Unlimited captures", text(entitlements.getChildAt(0), R.id.subscription_entitlement_text));
		assertEquals("Downloads", text(entitlements.getChildAt(1), R.id.subscription_entitlement_title));
		assertEquals("Buy for $4.99", text(card, R.id.subscription_buy_now_button));
		assertEquals(Boolean.FALSE, page.productStatus.values().iterator().next());
	}

	@Test
	public void unpaidPurchaseShowsThePurchaseErrorAndLeavesTheMemberFree() throws Exception {
		signIn();
		openGoPremium();

		buyButton().performClick();
		await(() -> alertMessage() != null);

		assertEquals("The purchase was cancelled.", alertMessage());
		assertTrue(buyButton().isEnabled());
		assertTrue(Membership.get().subscriptions.isEmpty());
		assertFalse(SubscriptionRegistry.isPremium(app));
	}

	@Test
	public void paidPurchaseIsRecordedByTheServerAndMakesTheMemberPremium() throws Exception {
		signIn();
		SubscriptionRegistry.checkSubscription(Robolectric.setupActivity(FragmentActivity.class));
		await(() -> alertMessage() != null);
		assertEquals("Go Premium to get the most out of Catch.", alertMessage());
		d.allowPurchase(MONTHLY);
		View view = openGoPremium();

		buyButton().performClick();
		await(() -> SubscriptionRegistry.isPremium(app));

		JSONObject subscription = Membership.get().subscriptions.get(0);
		assertEquals(SessionHelper.getUserId(app), subscription.getInt("MEMBER_ID"));
		assertEquals("7", subscription.getString("PLAN_ID"));
		assertEquals(MONTHLY, subscription.getString("SUBSCRIPTION_ID"));
		assertEquals(app.getPackageName(), subscription.getString("PACKAGE_NAME"));
		assertFalse(subscription.getString("RECEIPT").isEmpty());
		await(() -> "Welcome to Premium! Your membership is active.".equals(alertMessage()));
		assertEquals("You are a member of 1-month Premium Membership.", text(view, R.id.sb_current_subscription_plan));
		assertFalse(buyButton().isEnabled());

		// The start-up check finds the server's record and no longer asks
		ShadowAlertDialog.reset();
		SubscriptionRegistry.checkSubscription(Robolectric.setupActivity(FragmentActivity.class));
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void loggedOutBuyerSignsInFirstThenThePurchaseResumes() throws Exception {
		d.allowPurchase(MONTHLY);
		openGoPremium();

		buyButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(3, login.requestCode);
		assertEquals(SubscriptionAction.BUYPRODUCT, page.action);
		assertTrue(Membership.get().subscriptions.isEmpty());

		signIn();
		await(() -> SubscriptionRegistry.isPremium(app));
		assertEquals(SubscriptionAction.NONE, page.action);
	}

	@Test
	public void purchaseTheServerDoesNotRecordLeavesTheMemberFree() throws Exception {
		signIn();
		d.allowPurchase(MONTHLY);
		openGoPremium();
		state.sessions.clear();

		buyButton().performClick();
		await(() -> alertMessage() != null);

		assertEquals("Your membership could not be updated. Please try again later.", alertMessage());
		assertFalse(SubscriptionRegistry.isPremium(app));
		assertTrue(buyButton().isEnabled());
	}
}
