package com.landaria.playwhatfree.fragments;

/**
 * Each value's integer is its ordinal, and AcceptTermsDialog depends on that when it indexes
 * copyValues.
 */
public enum AcceptReason {
	NONE_ACCEPTED(0),
	NO_INTERNET(1),
	NEW_VERSION_TERMS(2),
	NEW_VERSION_PRIVACYPOLICY(3),
	NEW_VERSION_BOTH(4)
	;

	// Associate an integer with each enum.

	private final int reason;

	// Constructor that associates an int with the enum.
	AcceptReason(int reason) {
		this.reason = reason;
	}

	public static AcceptReason[] copyValues() {
		// A copy is returned so callers cannot change the shared values array.
		return values().clone();
	}

	/*
	 * Returns the integer associated with the enum.
	 */
	public final int getReason() { return reason; }
}
