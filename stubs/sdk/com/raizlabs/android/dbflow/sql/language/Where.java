/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.config.FlowManager;
import com.raizlabs.android.dbflow.sql.QueryBuilder;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

import java.util.ArrayList;
import java.util.List;

/**
 * SELECT ... FROM table WHERE conditions GROUP BY columns; the condition values are bound as
 * arguments.
 */
public class Where<T> {

    private final From<T> from;
    private final OperatorGroup operatorGroup = OperatorGroup.nonGroupingClause();
    private final List<IProperty> groupByList = new ArrayList<>();
    private int limit = -1;

    Where(From<T> from, SQLOperator... conditions) {
        this.from = from;
        for (SQLOperator condition : conditions) {
            operatorGroup.and(condition);
        }
    }

    public Where<T> and(SQLOperator condition) {
        operatorGroup.and(condition);
        return this;
    }

    public Where<T> groupBy(IProperty... properties) {
        for (IProperty property : properties) {
            groupByList.add(property);
        }
        return this;
    }

    private QueryBuilder buildQuery() {
        QueryBuilder queryBuilder = new QueryBuilder(from.getQuery());
        if (operatorGroup.size() > 0) {
            queryBuilder.append(" WHERE ");
            operatorGroup.appendConditionToQuery(queryBuilder);
        }
        if (!groupByList.isEmpty()) {
            queryBuilder.append(" GROUP BY ");
            for (int i = 0; i < groupByList.size(); i++) {
                if (i > 0) {
                    queryBuilder.append(",");
                }
                queryBuilder.append(groupByList.get(i).getQuery());
            }
        }
        if (limit > -1) {
            queryBuilder.append(" LIMIT " + limit);
        }
        return queryBuilder;
    }

    public String getQuery() {
        return buildQuery().getQuery();
    }

    private DatabaseWrapper getDatabase() {
        return FlowManager.getDatabaseForTable(from.table).getWritableDatabase();
    }

    private FlowCursor query(DatabaseWrapper wrapper) {
        QueryBuilder queryBuilder = buildQuery();
        // Condition values reach SQLite here as bound rawQuery arguments, whereas DBFlow itself
        // writes them into the SQL text as escaped literals and passes no arguments.
        return wrapper.rawQuery(queryBuilder.getQuery(), queryBuilder.getArguments());
    }

    public List<T> queryList() {
        return queryList(getDatabase());
    }

    public List<T> queryList(DatabaseWrapper wrapper) {
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        List<T> list = new ArrayList<>();
        try (FlowCursor cursor = query(wrapper)) {
            while (cursor.moveToNext()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                list.add(model);
            }
        }
        return list;
    }

    public T querySingle() {
        return querySingle(getDatabase());
    }

    public T querySingle(DatabaseWrapper wrapper) {
        limit = 1;
        ModelAdapter<T> adapter = FlowManager.getModelAdapter(from.table);
        try (FlowCursor cursor = query(wrapper)) {
            if (cursor.moveToFirst()) {
                T model = adapter.newInstance();
                adapter.loadFromCursor(cursor, model);
                return model;
            }
        }
        return null;
    }

    /** A count query has data when the count is above 0; any other query when it gives a row. */
    public boolean hasData(DatabaseWrapper wrapper) {
        try (FlowCursor cursor = query(wrapper)) {
            if (!cursor.moveToFirst()) {
                return false;
            }
            return !from.select.count || cursor.getLong(0) > 0;
        }
    }

    public boolean hasData() {
        return hasData(getDatabase());
    }
}
