package com.evrinex.Catch.photoshoot;

import android.content.DialogInterface;

/**
* Listener to handle user choice from the delete dialog.
*/
class DeleteClickListener implements DialogInterface.OnClickListener {
	final PhotoDetailFragment fragment;
	
	DeleteClickListener(PhotoDetailFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Deletes before dismissing; deletePhoto may also leave the screen through onBackPressed.
		fragment.deletePhoto();
		dialog.dismiss();
	}
}
