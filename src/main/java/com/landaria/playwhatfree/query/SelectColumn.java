/*
 * Names one column for QueryBuilder.addSelect, which writes table.column and adds AS alias only
 * when the alias is non-blank.
 */
package com.landaria.playwhatfree.query;

public final class SelectColumn {
    public SelectColumn(QueryBuilder _builder, String _table, String _column, String _alias) {
        builder = _builder;
        table = _table;
        column = _column;
        alias = _alias;
    }

    private QueryBuilder builder;
    public String table;
    public String column;
    public String alias;
}
