/*
 * Maps WhiteListDeliver objects to WhiteListDeliverTable rows in DBFlow, with an auto-increment id
 * and the TEXT columns host_id and phone_num. The query strings and bind methods share placeholder
 * positions. Inserts omit id and let the database assign it, while the compiled insert and the
 * update bind id first. updateAutoIncrement copies a generated key back into the model, and exists
 * skips the database for ids of 0 or less.
 */
package app.data;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.SQLite;
import com.raizlabs.android.dbflow.structure.ModelAdapter;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * Table adapter for the {@link WhiteListDeliver} model class.
 */
public final class WhiteListDeliverTable extends ModelAdapter<WhiteListDeliver> {

	public static final Property<Integer> idProperty = new Property<Integer>(WhiteListDeliver.class, "id");
	/**
	 * Column names use snake_case (host_id, phone_num) unlike the Java fields; SQL, cursor reads
	 * and getProperty use the column names.
	 */
	public static final Property<String> hostIdProperty = new Property<String>(WhiteListDeliver.class, "host_id");
	public static final Property<String> phoneNumProperty = new Property<String>(WhiteListDeliver.class, "phone_num");

	/**
	 * The column order here (id, host_id, phone_num) matches the creation query.
	 */
	public static final IProperty[] allProperties = new IProperty[]{idProperty, hostIdProperty, phoneNumProperty};

	public WhiteListDeliverTable(com.raizlabs.android.dbflow.config.DatabaseDefinition holder) { super(holder); }

	@Override
	public final Class<WhiteListDeliver> getModelClass() {
		return WhiteListDeliver.class;
	}

	@Override
	public final String getTableName() {
		return "`WhiteListDeliverTable`";
	}

	@Override
	public final  IProperty[] getAllColumnProperties() {
		return allProperties;
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Four placeholders: id is both set (1) and matched (4), as bindToUpdateStatement binds it.
		return "UPDATE `WhiteListDeliverTable` SET `id`=?,`host_id`=?,`phone_num`=? WHERE `id`=?";
	}

	@Override
	public final String getCreationQuery() {
		// host_id and phone_num carry no constraints, so the table accepts duplicate and NULL
		// values.
		return "CREATE TABLE IF NOT EXISTS `WhiteListDeliverTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `host_id` TEXT, `phone_num` TEXT)";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `WhiteListDeliverTable` WHERE `id`=?";
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final String getInsertStatementQuery() {
		// Leaves out id so AUTOINCREMENT assigns it; two placeholders filled by bindToInsertStatement.
		return "INSERT INTO `WhiteListDeliverTable`(`host_id`,`phone_num`) VALUES (?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Three placeholders: id at 1, then bindToInsertStatement with start 1 fills 2 and 3.
		return "INSERT INTO `WhiteListDeliverTable`(`id`,`host_id`,`phone_num`) VALUES (?,?,?)";
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, WhiteListDeliver model) {
		// Reads use the snake_case column names; a null column leaves a string field null and
		// reads id as 0.
		model.setHostId(cursor.getStringOrDefault("host_id"));
		model.setPhoneNum(cursor.getStringOrDefault("phone_num"));
		model.id = cursor.getIntOrDefault("id");
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<WhiteListDeliver> createSingleModelSaver() {
		// DBFlow's AutoIncrementModelSaver pairs with the AUTOINCREMENT id, and the generated key
		// reaches the model through updateAutoIncrement.
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
	}

	@Override
	public final Number getAutoIncrementingId(WhiteListDeliver model) {
		return model.id;
	}

	@Override
	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WhiteListDeliver object) {
		// Fills the one placeholder in getDeleteStatementQuery, so deletes match by id only.
		statement.bindLong(1, object.id);
	}

	@Override
	public final void bindToContentValues(ContentValues values, WhiteListDeliver model) {
		// id is put first, then bindToInsertValues adds host_id and phone_num, giving all three
		// columns.
		values.put("`id`", model.id);
		bindToInsertValues(values, model);
	}

	@Override
	public final WhiteListDeliver newInstance() {
		return new WhiteListDeliver();
	}

	@Override
	public final void bindToInsertValues(ContentValues values, WhiteListDeliver model) {
		values.put("`host_id`", model.getHostId());
		values.put("`phone_num`", model.getPhoneNum());
	}

	@Override
	public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WhiteListDeliver model, int start) {
		// With start 0 this fills placeholders 1 and 2 of the insert query; bindToStatement passes
		// 1 to fill positions 2 and 3.
		statement.bindStringOrNull(1 + start, model.getHostId());
		statement.bindStringOrNull(2 + start, model.getPhoneNum());
	}

	@Override
	public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WhiteListDeliver model) {
		statement.bindLong(1, model.id);
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, WhiteListDeliver model) {
		// Position 4 repeats id for the WHERE clause, so an update never moves the row to another
		// id.
		statement.bindLong(1, model.id);
		statement.bindStringOrNull(2, model.getHostId());
		statement.bindStringOrNull(3, model.getPhoneNum());
		statement.bindLong(4, model.id);
	}

	@Override
	public final boolean exists(WhiteListDeliver model, DatabaseWrapper wrapper) {
		// A default id of 0 returns false at once; a positive id runs a count query with
		// getPrimaryConditionClause.
		return model.id > 0 && SQLite.selectCountOf().from(WhiteListDeliver.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(WhiteListDeliver model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(idProperty.eq(model.id));
		return clause;
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded adds backticks when missing, so host_id and `host_id` both match; Java
		// field names such as hostId throw IllegalArgumentException.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
			case "`id`": {
				return idProperty;
			}
			case "`host_id`": {
				return hostIdProperty;
			}
			case "`phone_num`": {
				return phoneNumProperty;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final void updateAutoIncrement(WhiteListDeliver model, Number id) {
		// Narrows the generated key to int for the id field; for example, a Long 7 becomes 7.
		model.id = id.intValue();
	}
}
