/*
 * Integer ORDER BY codes: 1 ascending, 2 descending.
 */
package com.landaria.playwhatfree.query;

/**
 * ORDER BY directions.
 */
public final class SortDirection {
    private SortDirection() { }

    public static final int ASCENDING = 1;
    public static final int DESCENDING = 2;
}
