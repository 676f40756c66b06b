package com.landaria.playwhatfree.query;

import android.util.Pair;

import java.util.ArrayList;

/**
 * One ON condition for addFrom; kind chooses between column, value or literal forms.
 */
public final class JoinSpec {
    public JoinSpec(QueryBuilder _builder, int _conjunction, Pair<String, String> _column, int _operator, int _kind, Pair<String, String> _value_column, String _literal, ArrayList<String> _params) {
        builder = _builder;
        conjunction = _conjunction;
        column = _column;
        operator = _operator;
        kind = _kind;
        valueColumn = _value_column;
        // Kind 3 writes the literal; params are the values of kind 2's '?' (none when null).
        literal = _literal;
        params = _params == null ? new ArrayList<String>() : _params;
    }

    final QueryBuilder builder;
    public int conjunction;
    public Pair<String, String> column;
    public int operator;
    public Pair<String, String> valueColumn;
    int kind; // 1 = join column, 2 = join value, 3 = join literal
    public String literal;
    ArrayList<String> params;
}
