/*
 * Integer codes 1 to 12 for the comparison a condition uses; EQUAL_TO, LIKE, IN and IS_NULL are
 * each followed by their NOT form, one higher.
 */
package com.landaria.playwhatfree.query;

/**
 * Comparison operators for WHERE and ON conditions.
 */
public final class ComparisonOperator {
    /**
     * Private, so the class is never instantiated.
     */
    private ComparisonOperator() { }

    public static final int EQUAL_TO = 1;
    public static final int NOT_EQUAL_TO = 2;
    public static final int GREATER_THAN = 3;
    public static final int LESS_THAN = 4;
    public static final int GREATER_THAN_OR_EQUAL_TO = 5;
    public static final int LESS_THAN_OR_EQUAL_TO = 6;
    public static final int LIKE = 7;
    public static final int NOT_LIKE = 8;
    public static final int IN = 9;
    public static final int NOT_IN = 10;
    public static final int IS_NULL = 11;
    public static final int IS_NOT_NULL = 12;
}
