/*
 * Deferred task that AssetGridFragment posts to its view, so that its drawer menu highlight runs
 * on a later UI pass.
 */
package com.evrinex.gallery;

class HighlightMenuRunnable implements Runnable {
  final AssetGridFragment fragment;

  HighlightMenuRunnable(AssetGridFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    this.fragment.highlightMenuItem();
  }
}
