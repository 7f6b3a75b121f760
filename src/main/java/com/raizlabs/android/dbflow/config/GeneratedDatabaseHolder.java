package com.raizlabs.android.dbflow.config;

import app.data.DbConstants_Database;

/**
 * The app's database holder (the class DBFlow's annotation processor would generate), loaded by
 * FlowManager.init: registers the {@link app.data.DbConstants} database.
 */
public final class GeneratedDatabaseHolder extends DatabaseHolder {

	public GeneratedDatabaseHolder() {
		new DbConstants_Database(this);
	}
}
