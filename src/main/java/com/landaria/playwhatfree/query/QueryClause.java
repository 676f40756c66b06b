/*
 * Ordered query stages; QueryBuilder compares their declaration order to forbid moving backwards.
 */
package com.landaria.playwhatfree.query;

public enum QueryClause {
    SELECT, FROM, WHERE, ORDER, LIMIT, FINISHED
}
