/*
 * Dialog click handler that dismisses the dialog for every button, ignoring which one was pressed.
 */
package com.evrinex.gallery;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final GalleryActivity activity;

    DismissClickListener(GalleryActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
