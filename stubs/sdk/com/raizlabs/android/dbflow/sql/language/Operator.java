/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * column = value (value bound as an argument; a null value gives IS NULL).
 */
public class Operator<T> implements SQLOperator {

    private final String columnName;
    private final T value;

    public Operator(String columnName, T value) {
        this.columnName = columnName;
        this.value = value;
    }

    public String columnName() {
        return columnName;
    }

    public Object value() {
        return value;
    }

    @Override
    public void appendConditionToQuery(QueryBuilder queryBuilder) {
        queryBuilder.append(columnName);
        if (value == null) {
            queryBuilder.append(" IS NULL");
        } else {
            queryBuilder.append("=").appendArgument(value);
        }
    }
}
