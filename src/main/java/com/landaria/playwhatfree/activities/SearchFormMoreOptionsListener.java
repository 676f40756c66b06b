/*
 * Click handler that passes every click to SearchGamesFormActivity.toggleMoreOptions for its
 * activity, ignoring which view was clicked.
 */
package com.landaria.playwhatfree.activities;

import android.view.View;

final class SearchFormMoreOptionsListener implements View.OnClickListener {

    private SearchGamesFormActivity activity;

    SearchFormMoreOptionsListener(final SearchGamesFormActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        SearchGamesFormActivity.toggleMoreOptions(this.activity);
    }
}
