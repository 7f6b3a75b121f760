/*
 * Maps Province objects to ProvinceTable rows in DBFlow. It supplies the SQL for create, insert,
 * update and delete, binds model fields to statement placeholders and ContentValues, and reads
 * rows back from a cursor. Plain inserts omit the auto-increment id, and updateAutoIncrement
 * writes the generated value back into the model. Placeholder positions in each query string must
 * stay in step with the matching bind method, and a column added in one place must also appear in
 * allProperties, getProperty and the SQL.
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
 * Table adapter for the {@link Province} model class.
 */
public final class ProvinceTable extends ModelAdapter<Province> {

	/**
	 * Each Property names its column with the same text as the Province field, which is also the
	 * name used in the SQL strings and cursor reads below.
	 */
	public static final Property<Integer> idProperty = new Property<Integer>(Province.class, "id");
	public static final Property<String> provCdProperty = new Property<String>(Province.class, "provCd");
	public static final Property<String> provNmProperty = new Property<String>(Province.class, "provNm");
	public static final Property<String> cityCdProperty = new Property<String>(Province.class, "cityCd");
	public static final Property<String> cityNmProperty = new Property<String>(Province.class, "cityNm");
	public static final Property<String> countyCdProperty = new Property<String>(Province.class, "countyCd");
	public static final Property<String> countyNmProperty = new Property<String>(Province.class, "countyNm");

	/**
	 * Lists every column in table order, id first; getAllColumnProperties hands out this same
	 * array.
	 */
	public static final IProperty[] allProperties = new IProperty[]{idProperty, provCdProperty, provNmProperty, cityCdProperty, cityNmProperty, countyCdProperty, countyNmProperty};

	public ProvinceTable(com.raizlabs.android.dbflow.config.DatabaseDefinition holder) { super(holder); }

	@Override
	public final Class<Province> getModelClass() {
		return Province.class;
	}

	@Override
	public final String getTableName() {
		return "`ProvinceTable`";
	}

	@Override
	public final  IProperty[] getAllColumnProperties() {
		return allProperties;
	}

	@Override
	public final String getUpdateStatementQuery() {
		// Eight placeholders: id is both set (1) and matched (8), as bindToUpdateStatement binds it.
		return "UPDATE `ProvinceTable` SET `id`=?,`provCd`=?,`provNm`=?,`cityCd`=?,`cityNm`=?,`countyCd`=?,`countyNm`=? WHERE `id`=?";
	}

	@Override
	public final String getCreationQuery() {
		// id is the only INTEGER column and the primary key; all location fields are TEXT and can
		// hold NULL, because bindStringOrNull binds a null field as NULL.
		return "CREATE TABLE IF NOT EXISTS `ProvinceTable`(`id` INTEGER PRIMARY KEY AUTOINCREMENT, `provCd` TEXT, `provNm` TEXT, `cityCd` TEXT, `cityNm` TEXT, `countyCd` TEXT, `countyNm` TEXT)";
	}

	@Override
	public final String getDeleteStatementQuery() {
		return "DELETE FROM `ProvinceTable` WHERE `id`=?";
	}

	@Override
	public final String getAutoIncrementingColumnName() {
		return "id";
	}

	@Override
	public final String getInsertStatementQuery() {
		// Leaves out id so AUTOINCREMENT assigns it; six placeholders, filled by bindToInsertStatement
		// starting at offset 0.
		return "INSERT INTO `ProvinceTable`(`provCd`,`provNm`,`cityCd`,`cityNm`,`countyCd`,`countyNm`) VALUES (?,?,?,?,?,?)";
	}

	@Override
	public final String getCompiledStatementQuery() {
		// Includes id; seven placeholders, with id at 1 and the other columns from bindToStatement
		// through bindToInsertStatement at offset 1.
		return "INSERT INTO `ProvinceTable`(`id`,`provCd`,`provNm`,`cityCd`,`cityNm`,`countyCd`,`countyNm`) VALUES (?,?,?,?,?,?,?)";
	}

	@Override
	public final void loadFromCursor(FlowCursor cursor, Province model) {
		// The OrDefault reads fall back to a default instead of failing when a column is null, so
		// a null cityCd stays null and a null id reads as 0.
		model.setCityCd(cursor.getStringOrDefault("cityCd"));
		model.setCityNm(cursor.getStringOrDefault("cityNm"));
		model.setCountyCd(cursor.getStringOrDefault("countyCd"));
		model.setCountyNm(cursor.getStringOrDefault("countyNm"));
		model.setProvCd(cursor.getStringOrDefault("provCd"));
		model.setProvNm(cursor.getStringOrDefault("provNm"));
		model.id = cursor.getIntOrDefault("id");
	}

	@Override
	public final com.raizlabs.android.dbflow.sql.saveable.ModelSaver<Province> createSingleModelSaver() {
		// Saving goes through DBFlow's AutoIncrementModelSaver, which matches the AUTOINCREMENT
		// id; updateAutoIncrement below is where a generated key lands in the model.
		return new com.raizlabs.android.dbflow.sql.saveable.AutoIncrementModelSaver<>();
	}

	@Override
	public final Number getAutoIncrementingId(Province model) {
		// Reports the current id, which is 0 on a new Province before its first insert.
		return model.id;
	}

	@Override
	public final void bindToDeleteStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Province object) {
		// Binds the single placeholder of getDeleteStatementQuery, so only id identifies the row.
		statement.bindLong(1, object.id);
	}

	@Override
	public final void bindToContentValues(ContentValues values, Province model) {
		// Adds id, then uses bindToInsertValues for the rest; bindToInsertValues alone never writes id.
		values.put("`id`", model.id);
		bindToInsertValues(values, model);
	}

	@Override
	public final Province newInstance() {
		return new Province();
	}

	@Override
	public final void bindToInsertValues(ContentValues values, Province model) {
		values.put("`provCd`", model.getProvCd());
		values.put("`provNm`", model.getProvNm());
		values.put("`cityCd`", model.getCityCd());
		values.put("`cityNm`", model.getCityNm());
		values.put("`countyCd`", model.getCountyCd());
		values.put("`countyNm`", model.getCountyNm());
	}

	@Override
	public final void bindToInsertStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Province model, int start) {
		// start shifts all six positions: start 0 fills placeholders 1 to 6 of the insert query,
		// and start 1 fills 2 to 7 of the compiled query after id.
		statement.bindStringOrNull(1 + start, model.getProvCd());
		statement.bindStringOrNull(2 + start, model.getProvNm());
		statement.bindStringOrNull(3 + start, model.getCityCd());
		statement.bindStringOrNull(4 + start, model.getCityNm());
		statement.bindStringOrNull(5 + start, model.getCountyCd());
		statement.bindStringOrNull(6 + start, model.getCountyNm());
	}

	@Override
	public final void bindToStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Province model) {
		// id goes to placeholder 1 before the other columns take 2 to 7, matching the column order
		// of getCompiledStatementQuery.
		statement.bindLong(1, model.id);
		bindToInsertStatement(statement, model, 1);
	}

	@Override
	public final void bindToUpdateStatement(com.raizlabs.android.dbflow.structure.database.DatabaseStatement statement, Province model) {
		// Positions 1 to 7 follow the SET list of getUpdateStatementQuery and position 8 is the
		// WHERE id, so the id is written back unchanged.
		statement.bindLong(1, model.id);
		statement.bindStringOrNull(2, model.getProvCd());
		statement.bindStringOrNull(3, model.getProvNm());
		statement.bindStringOrNull(4, model.getCityCd());
		statement.bindStringOrNull(5, model.getCityNm());
		statement.bindStringOrNull(6, model.getCountyCd());
		statement.bindStringOrNull(7, model.getCountyNm());
		statement.bindLong(8, model.id);
	}

	@Override
	public final boolean exists(Province model, DatabaseWrapper wrapper) {
		// The id check short-circuits: a model with id 0, as after newInstance, reports false
		// without a query; otherwise it counts rows matching getPrimaryConditionClause.
		return model.id > 0 && SQLite.selectCountOf().from(Province.class).where(getPrimaryConditionClause(model)).hasData(wrapper);
	}

	@Override
	public final OperatorGroup getPrimaryConditionClause(Province model) {
		OperatorGroup clause = OperatorGroup.clause();
		clause.and(idProperty.eq(model.id));
		return clause;
	}

	@Override
	public final Property getProperty(String name) {
		// quoteIfNeeded adds backticks when absent, so both id and `id` select idProperty; a
		// column name not in this table throws IllegalArgumentException.
		switch (com.raizlabs.android.dbflow.sql.QueryBuilder.quoteIfNeeded(name)) {
			case "`id`": {
				return idProperty;
			}
			case "`provCd`": {
				return provCdProperty;
			}
			case "`provNm`": {
				return provNmProperty;
			}
			case "`cityCd`": {
				return cityCdProperty;
			}
			case "`cityNm`": {
				return cityNmProperty;
			}
			case "`countyCd`": {
				return countyCdProperty;
			}
			case "`countyNm`": {
				return countyNmProperty;
			}
			default: {
				throw new IllegalArgumentException("Invalid column name passed. Ensure you are calling the correct table's column");
			}
		}
	}

	@Override
	public final void updateAutoIncrement(Province model, Number id) {
		// Narrows the generated key to int to fit the id field; for example, a Long 42 becomes 42.
		model.id = id.intValue();
	}
}
