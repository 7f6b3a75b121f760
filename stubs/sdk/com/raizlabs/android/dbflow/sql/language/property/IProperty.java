/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.sql.language.property;

/**
 * A column that can be written into a query.
 */
public interface IProperty {
    /** The quoted column name. */
    String getQuery();
}
