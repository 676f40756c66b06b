package com.landaria.playwhatfree.query;

/**
 * Join types for addFrom; any other code joins as INNER.
 */
public final class JoinType {
    private JoinType() { }

    public static final int INNER = 1;
    public static final int LEFT_JOIN = 2;
    public static final int CROSS_JOIN = 3;
}
