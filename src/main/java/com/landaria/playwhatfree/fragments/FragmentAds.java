/*
 * Hosts an ad view. onCreateView inflates the layout, and onActivityCreated, once the view exists,
 * builds a request and attaches AdListener so that its callbacks hide or show the view. The
 * builder receives a fixed id and then each id from the test_device_ids_ads array through b, and
 * gets an npa extra for AdMobAdapter when PlayWhatApplication.consentStatus is NON_PERSONALIZED.
 */
package com.landaria.playwhatfree.fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.landaria.playwhatfree.R;
import com.landaria.playwhatfree.utilities.PlayWhatApplication;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.d_2;

public class FragmentAds extends Fragment {

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container adds the returned view itself.
        return inflater.inflate(R.layout.fragment_ads, container, false);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This runs after onCreateView, so the view normally exists; the null checks skip all ad
        // setup otherwise.
        View view = this.getView();
        if (view != null) {
            AdView adView = (AdView)view.findViewById(R.id.adView);
            if (adView != null) {
                // first test device id, then the ones from the resources
                d_2 builder = new d_2()
                        .b("B3EEABB8EE11C2BE770B684D95219ECB");
                Resources resources = this.getResources();
                String[] testDevices = resources.getStringArray(R.array.test_device_ids_ads);
                for (String deviceId : testDevices) {
                    builder.b(deviceId);
                }
                // Request for ads per user consent status
                Bundle extras = new Bundle();
                // equals is called on the constant, so a null consentStatus cannot throw; any
                // status other than NON_PERSONALIZED, including null, leaves the extras empty.
                if (ConsentStatus.NON_PERSONALIZED.equals(PlayWhatApplication.consentStatus)) {
                    extras.putString("npa", "1");
                }
                adView.a(builder.a(AdMobAdapter.class, extras).a());
                adView.a(new AdListener
                        (this)
                );
            }
        }
    }
}
