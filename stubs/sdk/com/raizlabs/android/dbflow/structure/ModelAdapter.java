/* Stand-in for the DBFlow 4 library (com.raizlabs.android.dbflow), not served by Maven Central: only the members the app calls, working on android.database.sqlite. */
package com.raizlabs.android.dbflow.structure;

import android.content.ContentValues;

import com.raizlabs.android.dbflow.config.DatabaseDefinition;
import com.raizlabs.android.dbflow.sql.language.OperatorGroup;
import com.raizlabs.android.dbflow.sql.language.property.IProperty;
import com.raizlabs.android.dbflow.sql.language.property.Property;
import com.raizlabs.android.dbflow.sql.saveable.ModelSaver;
import com.raizlabs.android.dbflow.structure.database.DatabaseStatement;
import com.raizlabs.android.dbflow.structure.database.DatabaseWrapper;
import com.raizlabs.android.dbflow.structure.database.FlowCursor;

/**
 * The table adapter of one model class (written by DBFlow's annotation processor): SQL texts,
 * statement binding, cursor loading. Saving goes through the adapter's ModelSaver.
 */
public abstract class ModelAdapter<T> {

    private final DatabaseDefinition databaseDefinition;
    private ModelSaver<T> modelSaver;

    public ModelAdapter(DatabaseDefinition databaseDefinition) {
        this.databaseDefinition = databaseDefinition;
    }

    public abstract Class<T> getModelClass();

    public abstract String getTableName();

    public abstract IProperty[] getAllColumnProperties();

    public abstract String getUpdateStatementQuery();

    public abstract String getCreationQuery();

    public abstract String getDeleteStatementQuery();

    public String getAutoIncrementingColumnName() {
        throw new UnsupportedOperationException("This table has no autoincrementing column");
    }

    /** INSERT without the autoincrement column. */
    public abstract String getInsertStatementQuery();

    /** INSERT with every column. */
    public abstract String getCompiledStatementQuery();

    public abstract void loadFromCursor(FlowCursor cursor, T model);

    public ModelSaver<T> createSingleModelSaver() {
        return new ModelSaver<>();
    }

    /**
     * This stub throws UnsupportedOperationException, whereas DBFlow throws its own
     * InvalidDBConfiguration error for a table without an autoincrementing column.
     */
    public Number getAutoIncrementingId(T model) {
        throw new UnsupportedOperationException("This table has no autoincrementing column");
    }

    public abstract void bindToDeleteStatement(DatabaseStatement statement, T model);

    public abstract void bindToContentValues(ContentValues values, T model);

    public abstract T newInstance();

    public abstract void bindToInsertValues(ContentValues values, T model);

    public abstract void bindToInsertStatement(DatabaseStatement statement, T model, int start);

    public void bindToInsertStatement(DatabaseStatement statement, T model) {
        bindToInsertStatement(statement, model, 0);
    }

    public abstract void bindToStatement(DatabaseStatement statement, T model);

    public abstract void bindToUpdateStatement(DatabaseStatement statement, T model);

    public abstract boolean exists(T model, DatabaseWrapper wrapper);

    public abstract OperatorGroup getPrimaryConditionClause(T model);

    public abstract Property getProperty(String columnName);

    public void updateAutoIncrement(T model, Number id) {
    }

    /** True when the model already carries an autoincrement id above 0. */
    public boolean hasAutoIncrement(T model) {
        // A null id is treated here as no id yet, so the model counts as new; DBFlow instead
        // throws IllegalStateException when an autoincrement field is null.
        Number id = getAutoIncrementingId(model);
        return id != null && id.longValue() > 0;
    }

    public ModelSaver<T> getModelSaver() {
        if (modelSaver == null) {
            modelSaver = createSingleModelSaver();
            modelSaver.setModelAdapter(this);
        }
        return modelSaver;
    }

    public boolean save(T model) {
        return save(model, databaseDefinition.getWritableDatabase());
    }

    public boolean save(T model, DatabaseWrapper wrapper) {
        return getModelSaver().save(model, wrapper);
    }
}
