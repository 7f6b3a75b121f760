/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;

/**
 * SELECT columns (all when none given) or SELECT COUNT(...).
 */
public class Select {

    final boolean count;
    private final IProperty[] properties;

    Select(boolean count, IProperty... properties) {
        this.count = count;
        this.properties = properties;
    }

    public <T> From<T> from(Class<T> table) {
        return new From<>(this, table);
    }

    String getQuery() {
        StringBuilder columns = new StringBuilder();
        for (int i = 0; i < properties.length; i++) {
            if (i > 0) {
                columns.append(",");
            }
            columns.append(properties[i].getQuery());
        }
        String columnText = columns.length() > 0 ? columns.toString() : "*";
        return "SELECT " + (count ? "COUNT(" + columnText + ")" : columnText);
    }
}
