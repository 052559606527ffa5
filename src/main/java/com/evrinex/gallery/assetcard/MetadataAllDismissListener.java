package com.evrinex.gallery.assetcard;

import android.content.DialogInterface;

class MetadataAllDismissListener implements DialogInterface.OnClickListener {
	  final AssetEditFragment outer;

      MetadataAllDismissListener(AssetEditFragment outer) {
          this.outer = outer;
      }

      @Override
      public void onClick(DialogInterface dialog, int which) {
          dialog.dismiss();
      }
 }
