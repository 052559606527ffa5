package com.evrinex.gallery.area;

/** The gallery's areas: the models grid, Explore 123D apps, Go Premium and About. */
public enum MarketplaceArea {
	/**
	 * Areas are referred to by name in the shown code. Their ordinals follow this order.
	 */
	eMPAreaModels,
	eMPArea123D,
	eMPAreaGoPremium,
	eMPAreaAbout
}
