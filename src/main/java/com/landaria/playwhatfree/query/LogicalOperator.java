/*
 * Integer codes for joining conditions: 1 is AND, 2 is OR.
 */
package com.landaria.playwhatfree.query;

/**
 * Conjunctions between conditions.
 */
public final class LogicalOperator {
    private LogicalOperator() { }

    public static final int AND = 1;
    public static final int OR = 2;
}
