/*
 * Builds the terms-acceptance dialog. newInstance stores an AcceptReason's integer in the
 * arguments, and onCreateView maps it back to a reason, assembles an HTML message from string
 * resources and shows it in a WebView with an accept checkbox and button. onAttach must run before
 * any button press, because it casts the host activity and keeps it in listener, which
 * AcceptClickListener calls without a null check. The checkbox enables the button through
 * CheckedChangeListener, accepting calls onAcceptTerms and dismisses, and p reports onDeclineTerms
 * whenever a listener is set.
 */
package com.landaria.playwhatfree.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.j;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;

import com.landaria.playwhatfree.R;

public final class AcceptTermsDialog extends j {
	AcceptTermsListener listener;

	/**
	 * Only the reason's integer is stored, so onCreateView must look the enum up by position; this
	 * works because each integer equals its declaration index, e.g. NO_INTERNET is 1 and sits at
	 * index 1.
	 */
	public static AcceptTermsDialog newInstance(AcceptReason reason) {
		AcceptTermsDialog frag = new AcceptTermsDialog();
		Bundle args = new Bundle();
		args.putInt("showAcceptTermsDialogReason", reason.getReason());
		frag.setArguments(args);
		return frag;
	}

	@Override public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_acceptterms, container);


		// Used when the dialog has no arguments; a Bundle without the key also yields 0, which is
		// NONE_ACCEPTED.
		int reasonNumber = AcceptReason.NONE_ACCEPTED.getReason();

		Bundle arguments = getArguments();
		if (arguments != null) {
			reasonNumber = arguments.getInt("showAcceptTermsDialogReason");
		}

		AcceptReason reason = AcceptReason.NONE_ACCEPTED;
		// An out-of-range number such as 7 throws ArrayIndexOutOfBoundsException and falls back to
		// NONE_ACCEPTED instead of failing the view.
		try	{
			reason = AcceptReason.copyValues()[reasonNumber];
		} catch(Exception ex) {
			reason = AcceptReason.NONE_ACCEPTED;
		}

		// The message is the welcome text, then one reason-specific part, then the common text;
		// all parts are joined before the replacements so placeholders in any part get
		// substituted.
		String messageString = this.getString(R.string.dialog_accepttermsnointernet_welcome);

		switch (reason) {
			case NO_INTERNET:
				messageString += this.getString(R.string.dialog_accepttermsnointernet_nointernet);
				break;

			case NEW_VERSION_TERMS:
				messageString += this.getString(R.string.dialog_accepttermsnointernet_newversionterms);
				break;

			case NEW_VERSION_PRIVACYPOLICY:
				messageString += this.getString(R.string.dialog_accepttermsnointernet_newversionprivacypolicy);
				break;

			case NEW_VERSION_BOTH:
				messageString += this.getString(R.string.dialog_accepttermsnointernet_newversionboth);
				break;

			/* case NONE_ACCEPTED */
			default:
				messageString += this.getString(R.string.dialog_accepttermsnointernet_noneaccepted);
		}

		messageString += this.getString(R.string.dialog_accepttermsnointernet_text);
		// Each replace swaps every occurrence of one placeholder; the passes run in order, so text
		// inserted by an earlier pass is also searched by the later ones.
		messageString = messageString.replace(
			  this.getString(R.string.dialog_accepttermsnointernet_termsurlplaceholder)
			, this.getString(R.string.terms_of_service_url)
		);
		messageString = messageString.replace(
				this.getString(R.string.dialog_accepttermsnointernet_privacypolicyurlplaceholder)
				, this.getString(R.string.privacy_policy_url)
		);
		messageString = messageString.replace(
				this.getString(R.string.dialog_accepttermsnointernet_termsplaceholder)
				, this.getString(R.string.terms_of_service_activity_title)
		);
		messageString = messageString.replace(
				this.getString(R.string.dialog_accepttermsnointernet_privacypolicyplaceholder)
				, this.getString(R.string.privacy_policy_activity_title)
		);
		messageString  = messageString.replace(
				this.getString(R.string.dialog_accepttermsnointernet_appnameplaceholder)
				, this.getString(R.string.app_name)
		);


		WebView webViewMessage = (WebView)view.findViewById(R.id.dialog_acceptterms_webview_message);
		// The assembled string is rendered as HTML with UTF-8 encoding.
		webViewMessage.loadData(messageString, "text/html", "utf-8");
		CheckBox checkBoxAccept = (CheckBox)view.findViewById(R.id.dialog_acceptterms_checkbox_accept);
		Button buttonAccept = (Button)view.findViewById(R.id.dialog_acceptterms_button_accept);

		// Nothing else here sets the accept button's enabled state, so its starting state comes
		// from the layout.
		checkBoxAccept.setOnCheckedChangeListener(new CheckedChangeListener(this));
		buttonAccept.setOnClickListener((new AcceptClickListener(this)));

		return view;
	}

	/**
	 * Rethrows with a message naming the activity, so a host that lacks the interface fails at
	 * attach time instead of on the first button press.
	 */
	@Override public final void onAttach(Activity activity) {
		super.onAttach(activity);
		try	{
			this.listener = (AcceptTermsListener)activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement AcceptTermsListener");
		}
	}

	@Override public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame, with the app base theme.
		setStyle(STYLE_NO_FRAME, R.style.AppBaseTheme);
	}

	/**
	 * The superclass's p runs first; the decline is reported only once onAttach has set a
	 * listener.
	 */
	@Override public final void p() {
		super.p();
		if (this.listener != null)
		{
			this.listener.onDeclineTerms();
		}
	}

}
