package com.landaria.playwhatfree.query;

import android.util.Pair;

import java.util.ArrayList;

/**
 * Builds SQL text clause by clause with '?' placeholders, and keeps the bound values in params in
 * the same order.
 */
public final class QueryBuilder {
    // ---------- Functions to wrap columns in before building comparisons ---------

    private static String wrapFunction(int function, String fieldName) {
        // Unknown function codes fall back to the bare field name, so a bad code never breaks the
        // SQL text.
        switch (function) {
            case ColumnFunction.NONE: {
                return fieldName + " ";
            }
            case ColumnFunction.TO_LOWER:
                return "LOWER(" + fieldName + ") ";
            case ColumnFunction.TO_UPPER:
                return "UPPER(" + fieldName + ") ";
            case ColumnFunction.TRIM_WHITESPACE:
                return "TRIM(" + fieldName + ") ";
            default: {
                // No function
                return fieldName + " ";
            }
        }
    }

    /**
     * Example: ("leagues","id") gives "leagues.id", while (null,"id") or ("  ","id") gives "id".
     */
    public static String qualifiedName(Pair<String,String> columnName) {

        // table.column if table exists
        return (columnName.first == null || columnName.first.trim().equals("") ? "" : columnName.first + ".") + columnName.second;
    }

    private boolean compareColumns(int conjunction, Pair<String,String> column, int operator, Pair<String,String> value) {

        // Compare columns
        return appendWhere(conjunction, column, ColumnFunction.NONE, operator, null, value);
    }

    public final boolean compareColumnToValue(int conjunction, Pair<String,String> column, int operator, String value) {

        // Compare column with a parameter value
        return appendWhere(conjunction, column, ColumnFunction.NONE, operator, value, null);
    }

    /**
     * termFlags holds one entry per open group plus the base entry, so a size above 1 means a
     * parenthesis is still open.
     */
    private boolean advanceClause(QueryClause newClause) {
        // Don't allow backsliding to a previous clause
        // Don't advance while a group is still open
        if (termFlags.size() > 1 || newClause.compareTo(clause) < 0)
            return false;
        // Every new clause starts with a fresh term list, so its first term gets no leading
        // separator.
        clause = newClause;
        resetTerms();
        return true;
    }

    /**
     * IN and NOT IN bind a single '?', so only one value fits into the list.
     */
    public static String comparisonOperatorSql(int operator) {
        switch (operator) {
            case ComparisonOperator.EQUAL_TO:
                return "= ? ";
            case ComparisonOperator.NOT_EQUAL_TO:
                return "<> ? ";
            case ComparisonOperator.GREATER_THAN:
                return "> ? ";
            case ComparisonOperator.LESS_THAN:
                return "< ? ";
            case ComparisonOperator.GREATER_THAN_OR_EQUAL_TO:
                return ">= ? ";
            case ComparisonOperator.LESS_THAN_OR_EQUAL_TO:
                return "<= ? ";
            case ComparisonOperator.LIKE:
                return "LIKE ? ";
            case ComparisonOperator.NOT_LIKE:
                return "NOT LIKE ? ";
            case ComparisonOperator.IN:
                // Only one placeholder is written here, so several values need a literal or
                // another path.
                return "IN (?) ";
            case ComparisonOperator.NOT_IN:
                return "NOT IN (?) ";
            case ComparisonOperator.IS_NULL:
                // These two operators write no placeholder, so any value passed with them still
                // lands in params and shifts the arguments out of line.
                return "IS NULL ";
            case ComparisonOperator.IS_NOT_NULL:
                return "IS NOT NULL ";
            default: {
                return "= ? "; // Default to equal to
            }
        }
    }

    public static String logicalOperatorSql(int operator) {
        switch (operator) {
            case LogicalOperator.AND:
                return "AND ";
            case LogicalOperator.OR:
                return "OR ";
            default: {
                return "AND ";
            }
        }
    }

    /**
     * One false entry stands for the base level with no term written yet.
     */
    private void resetTerms() {
        // Reset terms list
        termFlags.clear();
        termFlags.add(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Init
    // ---------------------------------------------------------------------------------------------

    public QueryBuilder() {
        // The base entry must exist before any get(size-1) call, or every builder method would
        // fail on an empty list.
        termFlags.add(false);
    }

    // ---------------------------------------------------------------------------------------------
    // Fields
    // ---------------------------------------------------------------------------------------------

    public String sql = "";

    // Array of arguments to be passed to database, retrieved with getArgs
    public ArrayList<String> params = new ArrayList<>();

    // Current clause we are writing.  Select, From, Where, etc.
    public QueryClause clause = QueryClause.SELECT;

    // Per open group: whether a term was written, for adding 'and's or other conjunctions
    private ArrayList<Boolean> termFlags = new ArrayList<>();

    // ---------------------------------------------------------------------------------------------
    // Get arguments to be passed to database
    // ---------------------------------------------------------------------------------------------

    public final String[] getArgs() {
        // The order matches the '?' order in sql, because each placeholder is added together with
        // its value.
        return params.toArray(new String[params.size()]);
    }

    // ---------------------------------------------------------------------------------------------
    // SELECT column names
    //
    //   Given: ("leagues", "id"), ("leagues", "name")
    //    Then: SELECT leagues.id, leagues.name FROM
    // ---------------------------------------------------------------------------------------------

    public final boolean selectAll() {
        // An empty list makes addSelect write "SELECT * FROM ".
        return addSelect(new ArrayList<SelectColumn>());
    }

    /**
     * sql is assigned, not appended, so any earlier text is dropped; the call fails once the
     * clause has passed SELECT.
     */
    public final boolean addSelect(ArrayList<SelectColumn> selectList) {
        // Only SELECT is allowed here
        if (clause != QueryClause.SELECT)
            return false;

        // Count terms
        int termCount = 0;
        String select = "";

        // Write the column list
        if (selectList.size() > 0) {
            select = "SELECT ";
            for(SelectColumn col: selectList) {

                // Separate entries
                if (termCount > 0)
                    select += ", ";

                // Write SQL
                // Check if we have an alias
                select += qualifiedName(new Pair<String, String>(col.table, col.column)) + " ";
                if (col.alias != null && !col.alias.trim().equals(""))
                    select += "AS " + col.alias + " ";

                // Next term
                termCount++;
            }
        }

        // Didn't find fields, so select all
        else {
            // This branch is reached only for an empty list.
            select = "SELECT " + "* ";
        }

        // Finish select string and advance to from clause
        sql = select + "FROM ";
        // This already writes "FROM ", and the clause becomes FROM.
        return advanceClause(QueryClause.FROM);
    }

    // ---------------------------------------------------------------------------------------------
    // Add FROM table, or JOIN further tables
    //
    //   Given: "leagues"
    //    Then: SELECT ... FROM leagues ...
    // ---------------------------------------------------------------------------------------------

    public final boolean addFrom(Pair<String,String> sourceName, int previousJoinType, ArrayList<JoinSpec> joins) {
        // Start FROM when no group is open, or add to the current FROM clause
        int clauseCompare = clause.compareTo(QueryClause.FROM);
        // The first call after SELECT takes the started branch.
        boolean started = clauseCompare < 0;
        // More tables may be added while still in FROM; after WHERE or later, tables are refused.
        boolean allowAppend = (started && termFlags.size() <= 1) || clauseCompare == 0;
        if (!allowAppend)
            return false;

        // Get table name and alias
        String source = sourceName.first;
        String alias = sourceName.second;

        // Check term count
        int termCount = termFlags.size() - 1;
        // The first table leaves this false, so no JOIN keyword is put in front of it.
        Boolean termExists = termFlags.get(termCount);

        // Start FROM clause string
        String join = " ";
        String newTables = source + " ";
        if (alias != null && !alias.trim().equals(""))
            newTables += "AS " + alias + " ";
        ArrayList<String> newTableArgs = new ArrayList<>();
        boolean result;

        // Initial FROM
        if (started) {
            // Start FROM clause
            result = advanceClause(QueryClause.FROM);
            // This adds a second "FROM " after the one addSelect already wrote, so the FROM path
            // only gives valid SQL when addSelect is skipped.
            sql += "FROM ";
        }

        // Subsequent FROM
        else {

            // The first table is written without a join
            if (termExists) {
                // The join type is given by the caller on the table being joined; unknown codes
                // fall back to INNER JOIN.
                int joinType = previousJoinType;
                switch (joinType) {
                    case JoinType.LEFT_JOIN:
                        sql += "LEFT JOIN ";
                        break;
                    case JoinType.CROSS_JOIN:
                        sql += "CROSS JOIN ";
                        break;
                    default:
                        sql += "INNER JOIN ";
                        break;
                }

                // Need to reference join column
                if (joins != null && joins.size() > 0) {
                    // Start join
                    join = join + "ON ";

                    // Start join terms
                    int joinTermCount = 0;

                    // Write all columns to join
                    for (JoinSpec join_spec: joins) {
                        // Add logical operator between join conditions
                        String join_term = "";
                        // The first condition after ON takes no conjunction; later ones use their
                        // own conjunction.
                        if (joinTermCount > 0) {
                            join_term += logicalOperatorSql(join_spec.conjunction);
                        }
                        String left_column = qualifiedName(join_spec.column);

                        // Join with a value
                        if (join_spec.kind == 2) {
                            // Kind 2 writes a '?'; its value comes from join_spec.params.
                            join_term = join_term + left_column + " " + comparisonOperatorSql(join_spec.operator);
                        }

                        // Join an arbitrary literal
                        else if (join_spec.kind == 3) {
                            join_term = join_term + "(" + join_spec.literal + ")";
                        }

                        // Join with another column
                        else {
                            String right_column = qualifiedName(join_spec.valueColumn);
                            // This uses compareValue, so only the six plain comparisons are
                            // possible here; others become '='.
                            join_term = join_term + left_column + " " + join_spec.builder.compareValue(join_spec.operator, right_column, ColumnFunction.NONE);
                        }
                        join = join + join_term;

                        // Add arguments
                        newTableArgs.addAll(join_spec.params);

                        // Next join condition
                        joinTermCount++;
                    }
                }
            }
            result = true;
        }

        // Append FROM source text to query's SQL string
        sql += newTables + join;
        // Join arguments come after any earlier params, which matches their place in the SQL text.
        params.addAll(newTableArgs);

        // Advance to next term
        termFlags.set(termCount, true);

        // This is false only when advanceClause refuses, for example while a group is open.
        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Add to WHERE: column comparison_operator value, or column comparison_operator other column
    //
    //   Given: column = ("patients", "patient_id"),
    //          comparison_operator = ComparisonOperator.EQUAL_TO,
    //          value = "42",
    //    Then: ... WHERE patients.patient_id = ?
    //
    // ---------------------------------------------------------------------------------------------

    public final boolean appendWhere(int conjunction, Pair<String,String> column, int function, int comparisonOperator, String value, Pair<String,String> value2) {

        int clauseCompare = clause.compareTo(QueryClause.WHERE);
        int clauseCompare2 = clause.compareTo(QueryClause.SELECT);

        // WHERE may only be started after SELECT and outside of open groups
        boolean started = clauseCompare < 0;
        // WHERE cannot be started while still in SELECT, because there is no FROM yet.
        boolean canAppend = clauseCompare2 > 0;
        boolean isFirst = termFlags.size() <= 1;

        // Append if WHERE can be started or is already open
        boolean allowAppend = (started && canAppend && isFirst) || clauseCompare == 0;
        if (!allowAppend)
            return false;

        // Check term count
        int termCount = termFlags.size() - 1;
        Boolean termExists = termFlags.get(termCount);

        // Prepare field name
        String newFieldName = qualifiedName(column);

        String newOperator = "";
        String newFieldName1 = "";
        String newOperator1 = "";
        String newValue = "";
        boolean result;

        // Start WHERE clause
        if (started) {
            // The conjunction argument is ignored for the first WHERE term.
            result = advanceClause(QueryClause.WHERE);
            newOperator = "WHERE ";
        }
        else {
            // Try logical operator
            if (termExists)
                newOperator = logicalOperatorSql(conjunction);
            result = true;
        }

        // Field
        newFieldName1 = wrapFunction(function, newFieldName);

        // Operator
        if (value2 == null) {
            // Result
            newOperator1 = comparisonOperatorSql(comparisonOperator);

            // Value is passed as a parameter
            if (value != null) {
                // A null value adds no param, which suits IS NULL; with a '?' operator it leaves a
                // placeholder with no value.
                newValue = value;

                // Add value to list of parameters
                params.add(newValue);
            }
        }
        else {
            // Compare against another column
            String comparand = qualifiedName(value2);

            // Add operator, value
            newOperator1 = compareValue(comparisonOperator, comparand, function);
        }

        // Append to sql query
        sql += newOperator + newFieldName1 + newOperator1;

        // Advance to next term
        termFlags.set(termCount, true);

        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Comparison operator followed by the function-wrapped right-hand side
    //
    //    Then: = UPPER(patients.firstname)
    //
    // ---------------------------------------------------------------------------------------------

    public final String compareValue(int operator, String value, int function) {
        // Add operator, value
        String newOperator = "";
        // Only the six plain comparisons are handled; LIKE, IN and null tests quietly become '='.
        switch (operator) {
            case ComparisonOperator.EQUAL_TO:
                newOperator += "= ";
                break;
            case ComparisonOperator.NOT_EQUAL_TO:
                newOperator += "<> ";
                break;
            case ComparisonOperator.GREATER_THAN:
                newOperator += "> ";
                break;
            case ComparisonOperator.LESS_THAN:
                newOperator += "< ";
                break;
            case ComparisonOperator.GREATER_THAN_OR_EQUAL_TO:
                newOperator += ">= ";
                break;
            case ComparisonOperator.LESS_THAN_OR_EQUAL_TO:
                newOperator += "<= ";
                break;
            default:
                newOperator = "= ";
            }

        // Append function-wrapped value
        return newOperator + wrapFunction(function, value);
    }

    // ---------------------------------------------------------------------------------------------
    // Close the innermost group parenthesis that was opened
    // ---------------------------------------------------------------------------------------------

    public final boolean closeGroup() {
        // FROM and WHERE clauses only
        if (clause.compareTo(QueryClause.FROM) == 0 || clause.compareTo(QueryClause.WHERE) == 0) {

            // Check term count
            int termCount = termFlags.size() - 1;

            // Only close an open group that has conditions between brackets
            if (termCount > 0 && termFlags.get(termCount)) {
                // Add closing bracket
                sql += ") ";

                // Leave the group
                termFlags.remove(termCount);
                return true;
            }
        }

        return false;
    }

    // ---------------------------------------------------------------------------------------------
    // Open group parentheses
    // ---------------------------------------------------------------------------------------------

    public final boolean openGroup(QueryClause clause_name, int logical_operator) {
        // Start WHERE clause if it was requested and no group is open
        if (clause.compareTo(clause_name) < 0 && clause_name == QueryClause.WHERE && termFlags.size() <= 1) {
            // This starts WHERE directly, so it can skip FROM, for example right after SELECT.
            advanceClause(QueryClause.WHERE);
            sql += "WHERE ";
        }

        // FROM and WHERE clauses only
        if (clause.compareTo(QueryClause.FROM) != 0 && clause.compareTo(QueryClause.WHERE) != 0)
            return false;

        // Check term count
        int termCount = termFlags.size() - 1;
        Boolean termExists = termFlags.get(termCount);

        // New logical operator if this is not first element in parentheses
        String logicalSql = sql;
        if (termExists) {
            logicalSql += logicalOperatorSql(logical_operator);
        }
        logicalSql += "( ";

        // Append statement
        sql = logicalSql;

        // Advance to next term
        termFlags.set(termCount, true);
        // The new false entry means the first term inside the group gets no conjunction.
        termFlags.add(false);

        // Scope is still clause
        return true;
    }

    // ---------------------------------------------------------------------------------------------
    // Add to ORDER BY field_name
    //
    //   Given: column = ("patients", "lastname"), sort direction = SortDirection.DESCENDING
    //    Then: ... ORDER BY patients.lastname DESC
    //
    // ---------------------------------------------------------------------------------------------

    public final boolean addOrderBy(Pair<String,String> columnName, int sortDirection) {
        // ORDER BY can follow any earlier clause, but not inside an open group
        int clauseCompare = clause.compareTo(QueryClause.ORDER);
        // This is allowed from SELECT, FROM or WHERE, and repeated calls stay in ORDER and are
        // joined by commas.
        boolean allowAppend = clauseCompare <= 0 && termFlags.size() <= 1;
        if (!allowAppend)
            return false;

        // Check term count
        int termCount = termFlags.size() - 1;
        Boolean termExists = termFlags.get(termCount);

        // Stage orderings
        String newFieldName = qualifiedName(columnName);

        // Prepare sort
        String newOrder = "ASC ";
        // Any value other than DESCENDING sorts ascending.
        if (sortDirection == SortDirection.DESCENDING)
            newOrder = "DESC ";

        boolean result;

        // Start ORDER BY if in an earlier clause
        if (clauseCompare < 0) {
            result = advanceClause(QueryClause.ORDER);
            sql += "ORDER BY ";
        }

        // Next term
        else {
            if (termExists) {
                sql += ", ";
            }
            result = true;
        }

        // Begin term
        sql = sql + newFieldName + " " + newOrder;

        // Advance to next term
        termFlags.set(termCount, true);

        return result;
    }

    // ---------------------------------------------------------------------------------------------
    // Add LIMIT and finish the query
    // ---------------------------------------------------------------------------------------------

    public final boolean addLimit(int limit) {
        // Only before LIMIT and outside of open groups
        if (clause.compareTo(QueryClause.LIMIT) < 0 && termFlags.size() <= 1) {
            // LIMIT text is appended even if the clause change failed, though the size check above
            // makes that failure unlikely.
            boolean advanced = advanceClause(QueryClause.LIMIT);
            sql = sql + "LIMIT " + Integer.toString(limit) + " ";
            // After FINISHED, every append method refuses, so the query is closed.
            if (advanced)
                advanceClause(QueryClause.FINISHED);
            return true;
        }
        // Nothing was written, for example on a second LIMIT.
        return false;
    }

    public final boolean addJoinColumn(Pair<String,String> column, int comparisonOperator, Pair<String,String> valueColumn) {
        // These go through appendWhere, so "join" conditions land in WHERE rather than in ON.
        return compareColumns(LogicalOperator.AND, column, comparisonOperator, valueColumn);
    }

    public final boolean addJoinValue(Pair<String,String> column, int comparisonOperator, String value) {
        return compareColumnToValue(LogicalOperator.AND, column, comparisonOperator, value);
    }

    // ---------------------------------------------------------------------------------------------
    // Add to WHERE EXISTS (sub_query)
    //
    //   Given: sub_query = 'SELECT * FROM TeamPatients WHERE patient_id = ?', sub_query_args = { '42' },
    //    Then: WHERE EXISTS (SELECT * FROM TeamPatients WHERE patient_id = ?)
    //
    // ---------------------------------------------------------------------------------------------

    public final boolean appendWhereExists(int logicalOperatorType, String subQuerySql, ArrayList<String> subQueryArgs) {
        int clauseCompare = clause.compareTo(QueryClause.WHERE);

        // Append if WHERE can be started outside of open groups or is already open
        boolean allowAppend = (clauseCompare < 0 && termFlags.size() <= 1) || clauseCompare == 0;
        if (!allowAppend)
            return false;

        // Check term count
        int termCount = termFlags.size() - 1;
        Boolean termExists = termFlags.get(termCount);

        // Start fresh
        String newWhere = "";
        String newOperator = "";
        String newFieldName = "";
        ArrayList<String> newArgs = new ArrayList<>();
        boolean result;

        // First term
        if (clauseCompare < 0) {
            result = advanceClause(QueryClause.WHERE);
            newWhere = newWhere + "WHERE ";
        }

        // Next term
        else {
            if (termExists)
                newOperator = logicalOperatorSql(logicalOperatorType);
            result = true;
        }
        newFieldName = "EXISTS (" + subQuerySql + ") ";
        // Sub-query args go after existing params, matching where their '?' marks sit in the text.
        newArgs.addAll(subQueryArgs);

        // Append statement
        sql += newWhere + newOperator + newFieldName;
        params.addAll(newArgs);

        // Create new term
        termFlags.set(termCount, true);

        return result;
    }
}
