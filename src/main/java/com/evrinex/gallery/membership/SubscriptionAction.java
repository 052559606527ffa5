/*
 * Pending action kept in SubscriptionActivity.action; the purchase listener resets it to NONE.
 */
package com.evrinex.gallery.membership;

enum SubscriptionAction {
	NONE, SIGNUP, BUYPRODUCT
}
