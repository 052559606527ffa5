/*
 * Click handler for the grid's create-new button: logs a "new" analytics event with no payload,
 * then has the fragment's host open the secondary drawer menu.
 */
package com.evrinex.gallery;

import android.annotation.TargetApi;
import android.view.View;

import com.evrinex.components.analytics.Analytics;

class CreateNewClickListener
  implements View.OnClickListener
{
  final AssetGridFragment fragment;

  CreateNewClickListener(AssetGridFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  @TargetApi(16)
  public void onClick(View v)
  {
    Analytics.getInstance().logEvent("new", null);
    fragment.getHost().showSecondaryMenu();
  }
}
