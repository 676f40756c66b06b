package com.landaria.playwhatfree.query;

/**
 * Kinds of search result row, 1-based: SearchResult.kind holds one of these.
 */
public final class SearchResultType {
    private SearchResultType() { }

    public static final int GAME = 1;
    public static final int HEADER = 2;

    public static int[] values() {
        return new int[] { GAME, HEADER };
    }
}
