/*
 * Shows the page at terms_of_service_url in a WebView, with TermsOfServiceWebViewClient handling
 * the page-finished and error callbacks. When the arguments hold addMargins set to true, the
 * WebView gets the activity margin dimensions as padding; missing arguments or a missing key leave
 * it unpadded.
 */
package com.landaria.playwhatfree.fragments;

import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.landaria.playwhatfree.R;

public class FragmentTermsOfService extends Fragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_terms_of_service, container, false);
		WebView webView = (WebView)view.findViewById(R.id.fragment_termsofservice_webview_termsofservice);

		Bundle extras = this.getArguments();
		String termsOfServiceUrl = this.getString(R.string.terms_of_service_url);

		// The client is set before loadUrl so its callbacks are in place for this load.
		webView.setWebViewClient(new TermsOfServiceWebViewClient(this));
		webView.loadUrl(termsOfServiceUrl);

		if ((extras != null) && extras.getBoolean("addMargins")) {
			Resources resources = view.getResources();
			// The horizontal margin pads left and right and the vertical margin pads top and
			// bottom, converted to whole pixels for this screen.
			int leftPadding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
			int topPadding = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin);
			int rightPadding = resources.getDimensionPixelSize(R.dimen.activity_horizontal_margin);
			int bottomPadding = resources.getDimensionPixelSize(R.dimen.activity_vertical_margin);

			webView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);
		}

		return view;
	}

}
