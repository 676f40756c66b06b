package com.landaria.playwhatfree.query;

/**
 * JoinSpec kinds; COLUMN compares the join column with another column.
 */
public final class ConditionKind {
    private ConditionKind() { }

    public static final int COLUMN = 1;
}
