package com.landaria.playwhatfree.fragments;

public interface AcceptTermsListener {
	/**
	 * Runs when the user chooses to accept the terms.
	 */
	void onAcceptTerms();

	/**
	 * Runs when the dialog goes away.
	 */
	void onDeclineTerms();
}
