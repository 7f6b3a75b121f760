/* Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by Maven Central: only the members the app calls. */
package com.lidroid.xutils.exception;

/** Thrown by DbUtils when a database operation fails. */
public class DbException extends Exception {

    public DbException() {
        super();
    }

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(String detailMessage, Throwable throwable) {
        super(detailMessage, throwable);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
