package com.landaria.playwhatfree.fragments;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.landaria.playwhatfree.R;

final class TermsOfServiceWebViewClient extends WebViewClient {
    private FragmentTermsOfService fragment;
	TermsOfServiceWebViewClient(FragmentTermsOfService fragment) {
        this.fragment = fragment;
    }
    @Override
    public final void onPageFinished(WebView view, String url) {
        // The fragment has no view once the user has left the screen before the page loaded.
        if (this.fragment.getView() == null)
            return;
        // hide the progress bar which was showing while the page was loading
        ProgressBar progressbar = (ProgressBar)this.fragment.getView().findViewById(R.id.fragment_termsofservice_progressbar_loadingprogressbar);
        progressbar.setVisibility(View.GONE);
    }
    @Override
    public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // The fragment has no view once the user has left the screen before the page loaded.
        if (this.fragment.getView() == null)
            return;
        // show the no internet message instead; the placeholders are replaced in the text part only
        String messageString = this.fragment.getString(R.string.dialog_accepttermsnointernet_nointernet);
        String textString = this.fragment.getString(R.string.dialog_accepttermsnointernet_text);
        textString = textString.replace(
                  this.fragment.getString(R.string.dialog_accepttermsnointernet_termsurlplaceholder)
                , this.fragment.getString(R.string.terms_of_service_url)
        );
        textString = textString.replace(
                this.fragment.getString(R.string.dialog_accepttermsnointernet_privacypolicyurlplaceholder)
                , this.fragment.getString(R.string.privacy_policy_url)
        );
        textString = textString.replace(
                this.fragment.getString(R.string.dialog_accepttermsnointernet_termsplaceholder)
                , this.fragment.getString(R.string.terms_of_service_activity_title)
        );
        textString = textString.replace(
                this.fragment.getString(R.string.dialog_accepttermsnointernet_privacypolicyplaceholder)
                , this.fragment.getString(R.string.privacy_policy_activity_title)
        );
        // The no-internet text comes first, then the text with its placeholders filled in.
        messageString += textString;
        view.loadData(messageString, "text/html", "utf-8");
    }
}
