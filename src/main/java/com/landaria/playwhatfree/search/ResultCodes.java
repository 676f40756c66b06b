package com.landaria.playwhatfree.search;

/**
 * The two row modes of SearchResultsBinder: a search row, and a random row that also shows the type.
 */
public final class ResultCodes {
    protected ResultCodes() { }

    public static final int SEARCH_ROW = 1;
    public static final int RANDOM_ROW = 2;
}
