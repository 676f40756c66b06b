/*
 * Click handler that passes every click to PickRandomGameFormActivity.toggleMoreOptions for the
 * activity it was built with, ignoring which view was clicked.
 */
package com.landaria.playwhatfree.activities;

import android.view.View;

final class MoreOptionsClickListener implements View.OnClickListener {

    private PickRandomGameFormActivity activity;

    MoreOptionsClickListener(final PickRandomGameFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        PickRandomGameFormActivity.toggleMoreOptions(this.activity);
    }
}
