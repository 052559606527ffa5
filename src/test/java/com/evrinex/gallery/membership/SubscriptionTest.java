/*
 * Robolectric tests that start HomeActivity against the local Server and State, open the Go
 * Premium page from the menu, and check the plans it lists, what a click on the buy button leads
 * to, and whether SubscriptionRegistry reports premium afterwards. setUp seeds Membership with a
 * free plan and a premium plan tied to the MONTHLY product id before every test. Each test then
 * signs in or stays signed out, starts the home screen with startHome, and drives the page.
 * Results arrive on the main looper, so the tests poll them with await. leaveHome destroys the
 * activity after each test and before any restart.
 */
package com.evrinex.gallery.membership;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.a.a.a.d;
import com.evrinex.Catch.HomeActivity;
import com.evrinex.gallery.R;
import com.evrinex.host.Membership;
import com.evrinex.host.Server;
import com.evrinex.host.State;
import com.evrinex.marketplace.LoginActivity;
import com.evrinex.marketplace.MarketplaceClient;
import com.evrinex.marketplace.SessionHelper;

import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Go Premium: the plans the store sells and their purchase, the premium check after it. */
@RunWith(RobolectricTestRunner.class)
public class SubscriptionTest {
	/**
	 * Product id that setUp links to plan "7"; the paid-purchase test expects the server to store
	 * it as SUBSCRIPTION_ID.
	 */
	private static final String MONTHLY = "catch.premium.monthly";
	private final Context app = RuntimeEnvironment.getApplication();
	private State state;
	private ActivityController<HomeActivity> started;
	private HomeActivity home;

	@Before
	public void setUp() throws Exception {
		// Server.start and then State.reset give every test fresh server data; the returned state
		// is kept for signing members in.
		Server.start();
		state = State.reset();
		d.reset();
		// With the session cleared here, a test is signed out unless it calls signedIn before
		// startHome.
		MarketplaceClient.getInstance().setBeta(false);
		MarketplaceClient.getInstance().clearSession();
		Membership membership = Membership.get();
		// Entitlements are written as "Title: text"; the first test expects the card to show
		// "Captures" style titles and "Unlimited captures" style texts split at the colon.
		membership.addPlan("1", "Default", "0.00", "none", "Captures: Five captures a month");
		membership.addPlan("7", "1-month Premium Membership", "4.99", "month", "Captures: Unlimited captures",
				"Downloads: Models as OBJ and STL");
		membership.addProduct("7", MONTHLY);
		d.offer(MONTHLY, "$4.99");
	}

	/**
	 * Each 20 ms pass idles the main looper so posted work runs, then checks the condition; it
	 * returns on the first true and fails with "timed out" once 10000 ms have passed. The looper
	 * is idled at least once even if the condition already holds, and an exception from the
	 * condition ends the test.
	 */
	private static void await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
		}
		fail("timed out");
	}

	// A member left signed in: HomeActivity restores the session when it starts
	private State.Session signedIn() {
		// Both the plain and the secure token are stored, and later asserts compare
		// SessionHelper.getUserId with the MEMBER_ID the server records.
		State.Session session = state.signIn("ann@mail.example", "secret");
		SessionHelper.setSessionId(session.token, app);
		SessionHelper.setSecureSessionId(session.secureToken, app);
		return session;
	}

	// Leaves the screen as Android would (HomeActivity then lets go of the capture queue's receiver)
	@After
	public void leaveHome() {
		// started is null until the first startHome, so a test that never opened the home screen
		// tears down nothing.
		if (started != null)
			started.pause().stop().destroy();
	}

	private HomeActivity startHome() {
		// Destroys any earlier HomeActivity so a second start in one test runs against a single
		// live screen.
		leaveHome();
		// Clears the shown-dialog list, so shown() afterwards sees only dialogs from this start;
		// the restart check in the paid test depends on it.
		ShadowDialog.reset();
		started = Robolectric.buildActivity(HomeActivity.class).setup();
		home = started.get();
		// Runs work posted while starting, such as the start-up check and its dialog or sign-in
		// request.
		shadowOf(Looper.getMainLooper()).idle();
		return home;
	}

	private SubscriptionActivity page() {
		// Null whenever the content fragment is something else or not yet added, which keeps await
		// polling.
		Fragment page = home.getSupportFragmentManager().findFragmentByTag("GALLERY_ACTIVITY_CONTENT_FRAGMENT");
		return page instanceof SubscriptionActivity ? (SubscriptionActivity) page : null;
	}

	// Go Premium from the menu
	private View openGoPremium() throws Exception {
		home.findViewById(R.id.menu_go_premium).performClick();
		// Waits until the page fragment exists and its productStatus has been set before any view
		// is read.
		await(() -> page() != null && page().productStatus != null);
		return page().getView();
	}

	private static boolean shown(String message) {
		// Only AlertDialogs count, and their message must equal the given text exactly.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && message.equals(shadowOf((AlertDialog) dialog).getMessage().toString()))
				return true;
		return false;
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private View buyButton() {
		// Looked up through page() on every call, so it throws NullPointerException if the page
		// fragment is gone.
		return page().getView().findViewById(R.id.subscription_buy_now_button);
	}

	@Test
	public void goPremiumListsThePlansOnSaleWithEntitlementsAndStorePrices() throws Exception {
		startHome();
		View view = openGoPremium();

		assertEquals("Go Premium", text(view, R.id.title));
		assertEquals("You have a free membership.", text(view, R.id.sb_current_subscription_plan));
		ViewGroup premium = (ViewGroup) view.findViewById(R.id.sb_subscription_premium_plan);
		// A header TextView followed by a single plan card is expected; the free plan gets no card
		// here.
		assertEquals(2, premium.getChildCount());
		assertEquals("Premium membership", ((TextView) premium.getChildAt(0)).getText().toString());
		View card = premium.getChildAt(1);
		assertEquals("1-month Premium Membership", text(card, R.id.subscription_plan_title));
		ViewGroup entitlements = (ViewGroup) card.findViewById(R.id.entitlementgridview);
		assertEquals(2, entitlements.getChildCount());
		assertEquals("Unlimited captures", text(entitlements.getChildAt(0), R.id.subscription_entitlement_text));
		assertEquals("Downloads", text(entitlements.getChildAt(1), R.id.subscription_entitlement_title));
		assertEquals("Buy for $4.99", text(card, R.id.subscription_buy_now_button));
		// Only the first value of productStatus is checked; it is FALSE while nothing has been
		// bought.
		assertEquals(Boolean.FALSE, page().productStatus.values().iterator().next());
	}

	@Test
	public void unpaidPurchaseShowsThePurchaseErrorAndLeavesTheMemberFree() throws Exception {
		signedIn();
		startHome();
		openGoPremium();

		buyButton().performClick();
		// This test never calls d.allowPurchase and expects the cancelled dialog after the click.
		await(() -> shown("The purchase was cancelled."));

		// The button is enabled again, the server holds no subscription and the member stays free.
		assertTrue(buyButton().isEnabled());
		assertTrue(Membership.get().subscriptions.isEmpty());
		assertFalse(SubscriptionRegistry.isPremium(app));
	}

	@Test
	public void paidPurchaseIsRecordedByTheServerAndTheStartUpCheckNoLongerAsks() throws Exception {
		signedIn();
		startHome();
		// A signed-in free member is asked to go premium at start-up; this prompt is waited for
		// before the page is opened.
		await(() -> shown("Go Premium to get the most out of Catch."));
		d.allowPurchase(MONTHLY);
		View view = openGoPremium();

		buyButton().performClick();
		// Premium is reported only after the purchase completes, after which the server's first
		// subscription record is inspected.
		await(() -> SubscriptionRegistry.isPremium(app));

		JSONObject subscription = Membership.get().subscriptions.get(0);
		assertEquals(SessionHelper.getUserId(app), subscription.getInt("MEMBER_ID"));
		assertEquals("7", subscription.getString("PLAN_ID"));
		assertEquals(MONTHLY, subscription.getString("SUBSCRIPTION_ID"));
		assertEquals(app.getPackageName(), subscription.getString("PACKAGE_NAME"));
		// The receipt content is not checked, only that one was sent.
		assertFalse(subscription.getString("RECEIPT").isEmpty());
		await(() -> shown("Welcome to Premium! Your membership is active."));
		assertEquals("You are a member of 1-month Premium Membership.", text(view, R.id.sb_current_subscription_plan));
		assertFalse(buyButton().isEnabled());

		// started again, the member's start-up check finds them premium and no longer asks
		startHome();
		view = openGoPremium();
		assertEquals(subscription.getInt("MEMBER_ID"), SessionHelper.getUserId(app));
		assertEquals("You are a member of 1-month Premium Membership.", text(view, R.id.sb_current_subscription_plan));
		assertFalse(shown("Go Premium to get the most out of Catch."));
	}

	@Test
	public void loggedOutBuyerSignsInFirstThenThePurchaseResumes() throws Exception {
		d.allowPurchase(MONTHLY);
		startHome();
		// Consumes the sign-in request made at start-up, so the next call returns the request
		// caused by the buy click.
		shadowOf(home).getNextStartedActivityForResult(); // the start-up check asks a logged-out user to sign in
		openGoPremium();

		buyButton().performClick();
		shadowOf(Looper.getMainLooper()).idle();

		ShadowActivity.IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The page asks for sign-in with request code 3 and keeps BUYPRODUCT as its pending action
		// until the result comes back.
		assertEquals(3, login.requestCode);
		assertEquals(SubscriptionAction.BUYPRODUCT, page().action);
		assertTrue(Membership.get().subscriptions.isEmpty());

		State.Session session = state.signIn("ann@mail.example", "secret");
		// Returns RESULT_OK with the tokens under "sessionId" and "securesessionId"; the purchase
		// then resumes with no second click, and the action goes back to NONE.
		shadowOf(home).receiveResult(login.intent, Activity.RESULT_OK,
				new Intent().putExtra("sessionId", session.token).putExtra("securesessionId", session.secureToken));
		await(() -> SubscriptionRegistry.isPremium(app));
		assertEquals(session.member.id, Membership.get().subscriptions.get(0).getInt("MEMBER_ID"));
		assertEquals(SubscriptionAction.NONE, page().action);
	}

	@Test
	public void purchaseTheServerDoesNotRecordLeavesTheMemberFree() throws Exception {
		signedIn();
		d.allowPurchase(MONTHLY);
		startHome();
		openGoPremium();
		// Replaces the session after the page is loaded with tokens State never issued, so the
		// server cannot record the purchase for a member.
		MarketplaceClient.getInstance().saveSession("expired", "expired");

		buyButton().performClick();
		await(() -> shown("Your membership could not be updated. Please try again later."));

		assertFalse(SubscriptionRegistry.isPremium(app));
		assertTrue(buyButton().isEnabled());
	}
}
