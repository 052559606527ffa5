/*
 * Gives the inherited gallery menu this app's placeholder drawable as its default avatar resource.
 */
package com.evrinex.Catch.avatar;

import com.evrinex.Catch.R;
import com.evrinex.gallery.menu.MenuFragment;

public class AvatarPlaceholderGallery extends MenuFragment {

    @Override
    protected int getDefaultAvatarResId() {
        return R.drawable.gallerymenu_avatarplaceholder_catch;
    }

}
