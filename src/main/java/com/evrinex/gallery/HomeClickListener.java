/*
 * Click handler for the grid's home button: logs a "main menu" analytics event with no payload,
 * then has the host open the main drawer menu.
 */
package com.evrinex.gallery;

import android.view.View;

import com.evrinex.components.analytics.Analytics;

class HomeClickListener
  implements View.OnClickListener
{
  final AssetGridFragment fragment;

  HomeClickListener(AssetGridFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v)
  {
    Analytics.getInstance().logEvent("main menu", null);
    fragment.getHost().showMenu();
  }
}
