package com.evrinex.Catch.photoshoot;

import android.content.DialogInterface;

	/**
	* Listener to handle user choice from the delete dialog.
	*/
	class CancelClickListener implements DialogInterface.OnClickListener {

		final PhotoDetailFragment fragment;
		
		CancelClickListener(PhotoDetailFragment fragment){
			this.fragment = fragment;
		}

		/**
		 * Closes the dialog without deleting anything, so the photo and its record stay in place.
		 */
		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
		
	}
