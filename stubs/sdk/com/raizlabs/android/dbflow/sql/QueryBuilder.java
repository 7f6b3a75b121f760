/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a query text; values go into the argument list, bound to the '?' placeholders.
 */
public class QueryBuilder {

    private static final char QUOTE = '`';

    private final StringBuilder query = new StringBuilder();
    private final List<String> arguments = new ArrayList<>();

    public QueryBuilder() {
    }

    public QueryBuilder(Object object) {
        append(object);
    }

    public QueryBuilder append(Object object) {
        query.append(object);
        return this;
    }

    public QueryBuilder appendArgument(Object value) {
        query.append('?');
        arguments.add(value instanceof Boolean ? (((Boolean) value) ? "1" : "0") : String.valueOf(value));
        return this;
    }

    public String getQuery() {
        return query.toString();
    }

    public String[] getArguments() {
        return arguments.toArray(new String[0]);
    }

    @Override
    public String toString() {
        return getQuery();
    }

    public static boolean isQuoted(String columnName) {
        return columnName.length() >= 2 && columnName.charAt(0) == QUOTE
                && columnName.charAt(columnName.length() - 1) == QUOTE;
    }

    public static String quote(String columnName) {
        return QUOTE + columnName.replace(".", "`.`") + QUOTE;
    }

    /** Wraps the name in backticks unless it already is. */
    public static String quoteIfNeeded(String name) {
        if (name != null && !isQuoted(name)) {
            return quote(name);
        }
        return name;
    }
}
