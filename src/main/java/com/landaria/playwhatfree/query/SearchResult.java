/*
 * Plain holder for one search row: the constructor copies its six arguments into public fields,
 * and SearchResultClickListener reads its game from the adapter item.
 */
package com.landaria.playwhatfree.query;

import com.landaria.playwhatfree.models.Game;

public final class SearchResult {
    public SearchResult(int kind, String title, String key, String parentKey, int level, Game game) {
        this.kind = kind;
        this.title = title;
        this.key = key;
        this.parentKey = parentKey;
        this.level = level;
        this.game = game;
    }

    public int kind;
    public String title;
    public String key;
    public String parentKey;
    public int level;
    public Game game;
}
