/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.structure.database.transaction;

import android.os.Handler;
import android.os.Looper;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;

/**
 * Runs an ITransaction inside a SQLite transaction on a background thread; the success or error
 * callback is then posted to the main thread.
 */
public final class Transaction {

    public interface Success {
        void onSuccess(Transaction transaction);
    }

    public interface Error {
        void onError(Transaction transaction, Throwable error);
    }

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final ITransaction transaction;
    private final DatabaseDefinition databaseDefinition;
    private final Success successCallback;
    private final Error errorCallback;

    Transaction(Builder builder) {
        this.transaction = builder.transaction;
        this.databaseDefinition = builder.databaseDefinition;
        this.successCallback = builder.successCallback;
        this.errorCallback = builder.errorCallback;
    }

    public void execute() {
        // Each call starts a new thread, so two transactions can run at the same time. DBFlow
        // instead hands the transaction to its transaction manager's queue, which runs queued
        // transactions one after another on a single thread.
        Thread thread = new Thread(this::executeSync, "DBFlow Transaction");
        thread.start();
    }

    public void executeSync() {
        try {
            DatabaseWrapper wrapper = databaseDefinition.getWritableDatabase();
            wrapper.beginTransaction();
            try {
                transaction.execute(wrapper);
                wrapper.setTransactionSuccessful();
            } finally {
                wrapper.endTransaction();
            }
            if (successCallback != null) {
                MAIN.post(() -> successCallback.onSuccess(Transaction.this));
            }
        } catch (final Throwable error) {
            if (errorCallback != null) {
                MAIN.post(() -> errorCallback.onError(Transaction.this, error));
            } else {
                throw new RuntimeException("An exception occurred while executing a transaction", error);
            }
        }
    }

    public static final class Builder {
        final ITransaction transaction;
        final DatabaseDefinition databaseDefinition;
        Success successCallback;
        Error errorCallback;

        public Builder(ITransaction transaction, DatabaseDefinition databaseDefinition) {
            this.transaction = transaction;
            this.databaseDefinition = databaseDefinition;
        }

        public Builder success(Success successCallback) {
            this.successCallback = successCallback;
            return this;
        }

        public Builder error(Error errorCallback) {
            this.errorCallback = errorCallback;
            return this;
        }

        public Transaction build() {
            return new Transaction(this);
        }

        public void execute() {
            build().execute();
        }
    }
}
