/*
 * Button listener for the missing-metadata dialog in public mode; pressing it only dismisses the
 * dialog and leaves the share form unchanged.
 */
package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class MetadataAllDismissListener implements DialogInterface.OnClickListener {
	  final AssetEditFragment fragment;

      MetadataAllDismissListener(AssetEditFragment fragment) {
          this.fragment = fragment;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
      }
 }
