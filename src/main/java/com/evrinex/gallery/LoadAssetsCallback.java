/*
 * Completion callback for an AssetGridFragment collection load. It always hides the progress
 * indicator, and shows a long connectivity toast only when the error is the Double 1.0 and no
 * network is available.
 */
package com.evrinex.gallery;

import android.widget.Toast;

import com.evrinex.ak.Block2V;
import com.evrinex.utility.AndroidVersion;

class LoadAssetsCallback extends Block2V {
  final AssetGridFragment fragment;

  LoadAssetsCallback(AssetGridFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run(Object result, Object error) {
    this.fragment.setProgressVisible(false);
    if ((error != null) && ((error instanceof Double)) && (((Double) error).doubleValue() == 1.0D)
        && (!AndroidVersion.isNetworkAvailable(this.fragment.getActivity())))
      Toast.makeText(this.fragment.getActivity(), ResourceIds.connectivity_toast_msg, Toast.LENGTH_LONG).show();
  }
}
