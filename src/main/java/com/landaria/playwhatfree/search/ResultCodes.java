package com.landaria.playwhatfree.search;

/**
 * Holds the two int result codes shared within the search package.
 */
public final class ResultCodes {
    protected ResultCodes() { }

    public static final int FIRST_VALUE = 1;
    public static final int SECOND_VALUE = 2;
}
