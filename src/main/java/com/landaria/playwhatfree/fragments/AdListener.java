/*
 * Shows or hides the fragment's ad view from callbacks inherited from its superclass: a, given an
 * error code, sets it GONE so it takes no layout space, and d makes it VISIBLE. Each call looks
 * the view up again and does nothing if the fragment has no view or the layout has no adView.
 */
package com.landaria.playwhatfree.fragments;

import android.view.View;

import com.landaria.playwhatfree.R;
import com.google.android.gms.ads.AdView;

final class AdListener extends android.support.v4.graphics.drawable.a {
    private FragmentAds fragment;

    AdListener(FragmentAds fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void a(int errorCode){
        super.a(errorCode);
        // hide the ad view
        View view = fragment.getView();
        if (view != null) {
            AdView adView = (AdView) view.findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.GONE);
            }
        }
    }
    @Override
    public final void d() {
        super.d();
        View view = fragment.getView();
        if (view != null) {
            AdView adView = (AdView) view.findViewById(R.id.adView);
            if (adView != null) {
                adView.setVisibility(View.VISIBLE);
            }
        }
    }
}
