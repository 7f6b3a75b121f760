/*
 * Name and schema version of the app's local database.
 */
package app.data;

public class DbConstants {

    public static final String DB_NAME = "CourierDatabase";
    public static final int DB_VERSION = 1;

}
