/*
 * Fills a fixed explore page whose layout holds one row per sister app. getLayoutId names that
 * layout, and onContentViewCreated fills the view made from it: two section titles, then each
 * row's icon, title and text from a table of resource ids keyed by the row's view id.
 */
package com.evrinex.gallery.apps;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrinex.gallery.DrawableRes;
import com.evrinex.gallery.DrilldownFragment;
import com.evrinex.gallery.LayoutIds;
import com.evrinex.gallery.ResourceIds;
import com.evrinex.gallery.ViewIds;

/** Explore 123D: the sister apps, for mobile devices and for the desktop. */
public class AppsFragment extends DrilldownFragment {
	/** Row id, icon, name, description of each app. */
	private static final int[][] APPS = {
		{ViewIds.explore_makeintro, DrawableRes.icon_explore123d_make, ResourceIds.community_explore_make_intro, ResourceIds.community_explore_msg_make_intro},
		{ViewIds.explore_creature, DrawableRes.icon_explore123d_creature, ResourceIds.community_explore_creature, ResourceIds.community_explore_msg_creature},
		{ViewIds.explore_creatureshow, DrawableRes.icon_explore123d_creatureshow, ResourceIds.community_explore_creature_show, ResourceIds.community_explore_msg_creature_show},
		{ViewIds.explore_sculpt, DrawableRes.icon_explore123d_sculpt, ResourceIds.community_explore_sculpt, ResourceIds.community_explore_msg_sculpt},
		{ViewIds.explore_design, DrawableRes.icon_explore123d_design, ResourceIds.community_explore_design, ResourceIds.community_explore_msg_design},
		{ViewIds.explore_make, DrawableRes.icon_explore123d_make, ResourceIds.community_explore_make, ResourceIds.community_explore_msg_make},
		{ViewIds.explore_tinkercad, DrawableRes.icon_explore123d_tinkercad, ResourceIds.community_explore_tinkercad, ResourceIds.community_explore_msg_tinkercad},
		{ViewIds.explore_fabrication, DrawableRes.icon_explore123d_fabricate, ResourceIds.community_explore_fabricate, ResourceIds.community_explore_msg_fabricate},
		{ViewIds.explore_catchdesktop, DrawableRes.icon_explore123d_catch, ResourceIds.community_explore_catch_desktop, ResourceIds.community_explore_msg_catch_desktop},
		{ViewIds.explore_designdesktop, DrawableRes.icon_explore123d_design, ResourceIds.community_explore_design_desktop, ResourceIds.community_explore_msg_design_desktop},
	};

	@Override
	protected int getLayoutId() {
		// This layout must contain every row id listed in the table.
		return LayoutIds.community_explore_page_layout;
	}

	@Override
	protected void onContentViewCreated(View view) {
		((TextView) view.findViewById(ViewIds.mobile_device_title)).setText(ResourceIds.community_explore_title_mobile);
		((TextView) view.findViewById(ViewIds.desktop_device_title)).setText(ResourceIds.community_explore_title_desktop);
		// Each entry is row view id, icon drawable, title string and text string, in that order;
		// one icon may serve two rows, as the two make rows show.
		for (int[] app : APPS) {
			// Every row holds children with the same ids, so each lookup is made inside its own
			// row; a row id missing from the layout gives null here and the next line throws
			// NullPointerException.
			View row = view.findViewById(app[0]);
			((ImageView) row.findViewById(ViewIds.explore_icon)).setImageResource(app[1]);
			((TextView) row.findViewById(ViewIds.explore_title)).setText(app[2]);
			((TextView) row.findViewById(ViewIds.explore_text)).setText(app[3]);
		}
	}
}
