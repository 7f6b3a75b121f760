/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * A condition that writes itself into a WHERE clause.
 */
public interface SQLOperator {
    void appendConditionToQuery(QueryBuilder queryBuilder);
}
