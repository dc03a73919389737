/*
 * Click handler that opens a fixed banner link through an ACTION_VIEW intent, started from the
 * owning ListFragment so it runs in that fragment's activity.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class BannerClickListener implements View.OnClickListener {
  final ListFragment listFragment;
  final String bannerLink;
  BannerClickListener(ListFragment listFragment, String bannerLink) {
    this.listFragment = listFragment;
    this.bannerLink = bannerLink;
  }

  @Override
  public void onClick(View view) {
    // A null or empty link makes the click do nothing, so no intent is ever built from an empty
    // Uri.
    if (!TextUtils.isEmpty(bannerLink)) {
      Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
      listFragment.startActivity(browserIntent);
    }

  }
}
