package com.landaria.playwhatfree.query;

/**
 * Functions QueryBuilder can wrap a column in before a comparison.
 */
public final class ColumnFunction {
    private ColumnFunction() { }

    public static final int NONE = 0;
    public static final int TO_LOWER = 1;
    public static final int TO_UPPER = 2;
    public static final int TRIM_WHITESPACE = 3;
}
