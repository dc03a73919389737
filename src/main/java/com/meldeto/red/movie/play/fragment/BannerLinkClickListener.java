/*
 * Opens a banner's link in whichever app handles a view intent for that address, started through
 * the detail fragment when the banner is clicked.
 */
package com.meldeto.red.movie.play.fragment;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

class BannerLinkClickListener implements View.OnClickListener {
       final DetailFragmentMobile fragment;
       final String bannerLink;

        BannerLinkClickListener(DetailFragmentMobile fragment, String link) {
            this.fragment = fragment;
            this.bannerLink = link;
        }

        @Override
        public void onClick(View view) {
            // A null or empty link makes the click do nothing, so no intent is built from a blank
            // address.
            if (!TextUtils.isEmpty(bannerLink)) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerLink));
                fragment. startActivity(browserIntent);
            }
        }
    }
