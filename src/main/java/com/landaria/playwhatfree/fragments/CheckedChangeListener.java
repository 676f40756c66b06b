package com.landaria.playwhatfree.fragments;

import android.widget.Button;
import android.widget.CompoundButton;

import com.landaria.playwhatfree.R;

/**
 * Set the enabled state of the accept button to the value of isChecked.
 */
final class CheckedChangeListener implements android.widget.CompoundButton.OnCheckedChangeListener {
	private AcceptTermsDialog owner;

	CheckedChangeListener(AcceptTermsDialog owner) {
		this.owner = owner;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		((Button)this.owner.getDialog().findViewById(R.id.dialog_acceptterms_button_accept)).setEnabled(isChecked);
	}
}
