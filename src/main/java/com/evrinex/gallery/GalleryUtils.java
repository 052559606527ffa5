/*
 * Provides static helpers. One picks a localized title for a user list based on its type. The
 * other asks the scripting registry to switch to a collection screen and create a collection, and
 * it makes both calls inside a temporary Context in ConstWithRedraw mode.
 */
package com.evrinex.gallery;

import com.evrinex.ak.Application;
import com.evrinex.ak.Block2V;
import com.evrinex.ak.Context;
import com.evrinex.ak.Registry;

import java.util.TreeMap;

public class GalleryUtils {
    /**
     * Type matching ignores case. Any other type, including null, falls back to the generic user
     * title. The user name fills the string's format argument in every branch.
     */
    public static String getUserListTitle(String type, String userName) {
		if ("user favorites".equalsIgnoreCase(type)) {
			return Application.getInstance().getString(ResourceIds.label_user_favorites, userName);
		}
		else if ("followers".equalsIgnoreCase(type)) {
			return Application.getInstance().getString(ResourceIds.label_user_followers, userName);
		}
		else if ("following".equalsIgnoreCase(type)) {
			return Application.getInstance().getString(ResourceIds.label_user_following, userName);
		}
		else {
			return Application.getInstance().getString(ResourceIds.label_user_title, userName);
		}
    }
    public static void createCollection(final String storyboardParam, final String type, final TreeMap<?, ?> collectionsInfo, final Block2V callback) {
		ContextRunner.runWithContext(new Runnable() {
			@Override
			public void run() {
				// The screen switch is issued first. The creation call follows with all four
				// arguments passed through unchanged, and the callback goes to the registry as
				// given.
				Registry.callFunction("ak.StoryBoard.switchToScreen", "luaCollection");
		    	Registry.callFunction("ak.HomeScreen.createCollection", storyboardParam, type, collectionsInfo, callback);				
			}
		}, Context.Mode.ConstWithRedraw);
    	
    }
}
