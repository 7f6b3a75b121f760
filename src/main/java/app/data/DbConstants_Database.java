package app.data;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.config.DatabaseHolder;

/**
 * Database definition of {@link DbConstants} (the class DBFlow's annotation processor would
 * generate): names the database and registers its table adapters.
 */
public final class DbConstants_Database extends DatabaseDefinition {

	public DbConstants_Database(DatabaseHolder holder) {
		addModelAdapter(new ProvinceTable(this), holder);
		addModelAdapter(new WhiteListDeliverTable(this), holder);
	}

	@Override
	public final Class<?> getAssociatedDatabaseClassFile() {
		return DbConstants.class;
	}

	@Override
	public final String getDatabaseName() {
		return DbConstants.DB_NAME;
	}

	@Override
	public final int getDatabaseVersion() {
		return DbConstants.DB_VERSION;
	}
}
