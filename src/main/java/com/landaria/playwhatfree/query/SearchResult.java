package com.landaria.playwhatfree.query;

import com.landaria.playwhatfree.models.Game;

/**
 * One row of search results; the game object is kept so a click can read its name and id.
 */
public final class SearchResult {
    public SearchResult(int gameId, String title, String subtitle, String imageUrl, int rank, Game game) {
        this.gameId = gameId;
        this.title = title;
        this.subtitle = subtitle;
        this.imageUrl = imageUrl;
        this.rank = rank;
        this.game = game;
    }

    public int gameId;
    public String title;
    public String subtitle;
    public String imageUrl;
    public int rank;
    /**
     * Both the click handler and the analytics call read from this, so a null value fails on
     * click.
     */
    public Game game;
}
