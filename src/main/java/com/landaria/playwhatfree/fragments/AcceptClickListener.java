/*
 * Handles a tap on the accept button by reporting acceptance to the owning dialog's listener, then
 * dismissing that dialog.
 */
package com.landaria.playwhatfree.fragments;

import android.view.View;

/**
 * Accept terms and dismiss the dialog.
 */
final class AcceptClickListener implements android.view.View.OnClickListener {
	private AcceptTermsDialog owner;

	AcceptClickListener(AcceptTermsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		owner.listener.onAcceptTerms();
		owner.dismiss();
	}
}
