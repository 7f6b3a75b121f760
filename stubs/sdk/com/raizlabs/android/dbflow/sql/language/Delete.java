/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;

/**
 * DELETE FROM table [WHERE conditions].
 */
public class Delete {

    /** Deletes the rows of the table that match the conditions (all rows when none given). */
    public static <T> void table(Class<T> table, SQLOperator... conditions) {
        String tableName = FlowManager.getModelAdapter(table).getTableName();
        String whereClause = null;
        String[] whereArgs = null;
        if (conditions.length > 0) {
            OperatorGroup group = OperatorGroup.nonGroupingClause();
            for (SQLOperator condition : conditions) {
                group.and(condition);
            }
            QueryBuilder queryBuilder = new QueryBuilder();
            group.appendConditionToQuery(queryBuilder);
            whereClause = queryBuilder.getQuery();
            whereArgs = queryBuilder.getArguments();
        }
        FlowManager.getDatabaseForTable(table).getWritableDatabase().delete(tableName, whereClause, whereArgs);
    }
}
