// Replacement for xUtils' DbUtils: small working version written for this app's callers.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.SqlInfo;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores plain entity objects in an SQLite database by reflection. An entity class maps to the
 * table named after its full class name with '.' replaced by '_' (com.a.B -> com_a_B). Each
 * non-static, non-transient field of a supported type (primitives, their wrappers, String,
 * byte[]) is a column named like the field. The field marked @Id, or else a field named "id" or
 * "_id", is the primary key; when it is a whole number it is filled in by the database on save.
 * Every value reaches SQLite as a bound argument.
 */
public class DbUtils {

    private static final String DEFAULT_DB_NAME = "xUtils.db";

    /** One instance per database file. */
    private static final Map<String, DbUtils> INSTANCES = new HashMap<String, DbUtils>();

    private final SQLiteDatabase database;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    public static synchronized DbUtils create(Context context) {
        Context appContext = context.getApplicationContext() != null
                ? context.getApplicationContext() : context;
        String path = appContext.getDatabasePath(DEFAULT_DB_NAME).getAbsolutePath();
        DbUtils dbUtils = INSTANCES.get(path);
        if (dbUtils == null || !dbUtils.database.isOpen()) {
            SQLiteOpenHelper helper = new SQLiteOpenHelper(appContext, DEFAULT_DB_NAME, null, 1) {
                @Override
                public void onCreate(SQLiteDatabase db) {
                }

                @Override
                public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                }
            };
            dbUtils = new DbUtils(helper.getWritableDatabase());
            INSTANCES.put(path, dbUtils);
        }
        return dbUtils;
    }

    public void createTableIfNotExist(Class<?> entityType) throws DbException {
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                .append(tableName(entityType)).append(" (");
        Field idField = idField(entityType);
        boolean first = true;
        for (Field field : columns(entityType)) {
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(field.getName()).append(' ').append(columnType(field.getType()));
            if (field.equals(idField)) {
                sql.append(isWholeNumber(field.getType())
                        ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
            }
        }
        sql.append(')');
        try {
            database.execSQL(sql.toString());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** Inserts the entity; a whole-number id still at 0 or null is assigned by the database. */
    public void save(Object entity) throws DbException {
        // This save fails with DbException when createTableIfNotExist has not run for the class,
        // unlike xUtils, whose save creates the table first.
        Class<?> entityType = entity.getClass();
        List<Field> fields = new ArrayList<Field>();
        List<Object> values = new ArrayList<Object>();
        Field idField = idField(entityType);
        Field autoId = null;
        try {
            for (Field field : columns(entityType)) {
                Object value = field.get(entity);
                // Only a zero or null whole-number id is left to the database; a set id is
                // inserted as given, whereas xUtils leaves an auto-increment id out of every
                // insert.
                if (field.equals(idField) && isWholeNumber(field.getType())
                        && (value == null || ((Number) value).longValue() == 0)) {
                    autoId = field;
                    continue;
                }
                fields.add(field);
                values.add(value);
            }
            StringBuilder sql = new StringBuilder("INSERT INTO ")
                    .append(tableName(entityType)).append(" (");
            StringBuilder marks = new StringBuilder();
            for (int i = 0; i < fields.size(); i++) {
                if (i > 0) {
                    sql.append(", ");
                    marks.append(", ");
                }
                sql.append(fields.get(i).getName());
                marks.append('?');
            }
            if (fields.isEmpty()) {
                sql.setLength(sql.length() - 2);
                sql.append(" DEFAULT VALUES");
            } else {
                sql.append(") VALUES (").append(marks).append(')');
            }
            SQLiteStatement statement = database.compileStatement(sql.toString());
            try {
                for (int i = 0; i < values.size(); i++) {
                    bind(statement, i + 1, values.get(i));
                }
                long rowId = statement.executeInsert();
                if (rowId == -1) {
                    throw new DbException("insert into " + tableName(entityType) + " failed");
                }
                if (autoId != null) {
                    // The new row id goes back into the entity, which xUtils does only in
                    // saveBindingId, not in save.
                    setWholeNumber(autoId, entity, rowId);
                }
            } finally {
                statement.close();
            }
        } catch (DbException e) {
            throw e;
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    /** The row whose id column equals idValue, or null if there is none. */
    public <T> T findById(Class<T> entityType, Object idValue) throws DbException {
        Field idField = idField(entityType);
        if (idField == null) {
            throw new DbException(entityType.getName() + " has no id field");
        }
        // A missing table throws DbException here, where xUtils returns null.
        List<T> found = query(entityType, new SqlInfo("SELECT * FROM " + tableName(entityType)
                + " WHERE " + idField.getName() + " = ? LIMIT 1", idValue));
        return found.isEmpty() ? null : found.get(0);
    }

    public <T> List<T> findAll(Selector selector) throws DbException {
        @SuppressWarnings("unchecked")
        Class<T> entityType = (Class<T>) selector.getEntityType();
        // A missing table throws DbException here, where xUtils returns null instead of a list.
        return query(entityType, selector.toSqlInfo(tableName(entityType)));
    }

    public void execNonQuery(SqlInfo sqlInfo) throws DbException {
        try {
            database.execSQL(sqlInfo.getSql(), sqlInfo.getBindArgs());
        } catch (Exception e) {
            throw new DbException(e);
        }
    }

    public void deleteAll(Class<?> entityType) throws DbException {
        execNonQuery(new SqlInfo("DELETE FROM " + tableName(entityType)));
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        // A missing table throws DbException here, where xUtils returns without deleting.
        String sql = "DELETE FROM " + tableName(entityType);
        Object[] args = new Object[0];
        if (whereBuilder != null && whereBuilder.getSql().length() > 0) {
            sql += " WHERE " + whereBuilder.getSql();
            args = whereBuilder.getArgs().toArray();
        }
        execNonQuery(new SqlInfo(sql, args));
    }

    private <T> List<T> query(Class<T> entityType, SqlInfo sqlInfo) throws DbException {
        Object[] bindArgs = sqlInfo.getBindArgs();
        String[] args = new String[bindArgs.length];
        for (int i = 0; i < bindArgs.length; i++) {
            args[i] = queryArg(bindArgs[i]);
        }
        List<T> result = new ArrayList<T>();
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(sqlInfo.getSql(), args);
            List<Field> fields = columns(entityType);
            Constructor<T> constructor = entityType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                T entity = constructor.newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getName());
                    if (index >= 0) {
                        readColumn(cursor, index, field, entity);
                    }
                }
                result.add(entity);
            }
        } catch (Exception e) {
            throw new DbException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return result;
    }

    /**
     * Query arguments travel as text; SQLite turns them back into numbers when compared with a
     * numeric column. Booleans are stored as 1 and 0, so they are passed that way.
     */
    private static String queryArg(Object value) {
        if (value instanceof Boolean) {
            return ((Boolean) value) ? "1" : "0";
        }
        return String.valueOf(value);
    }

    private static String tableName(Class<?> entityType) {
        return entityType.getName().replace('.', '_');
    }

    private static List<Field> columns(Class<?> entityType) {
        List<Field> fields = new ArrayList<Field>();
        for (Class<?> type = entityType; type != null && type != Object.class;
                type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // The transient keyword excludes a field here, whereas xUtils excludes fields
                // marked with its @Transient annotation.
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || columnType(field.getType()) == null) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    /** The field marked @Id, else the one named "id" or "_id", else null. */
    private static Field idField(Class<?> entityType) {
        Field named = null;
        for (Field field : columns(entityType)) {
            if (field.isAnnotationPresent(Id.class)) {
                return field;
            }
            if (named == null && ("id".equals(field.getName()) || "_id".equals(field.getName()))) {
                named = field;
            }
        }
        return named;
    }

    private static boolean isWholeNumber(Class<?> type) {
        return type == int.class || type == Integer.class || type == long.class
                || type == Long.class || type == short.class || type == Short.class
                || type == byte.class || type == Byte.class;
    }

    /** The SQLite column type for a field type, or null when the type is not stored. */
    private static String columnType(Class<?> type) {
        if (isWholeNumber(type) || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class
                || type == Double.class) {
            return "REAL";
        }
        if (type == String.class || type == char.class || type == Character.class) {
            return "TEXT";
        }
        if (type == byte[].class) {
            return "BLOB";
        }
        // Any other type, java.util.Date among them, is not stored, whereas xUtils stores Date
        // fields too.
        return null;
    }

    private static void bind(SQLiteStatement statement, int index, Object value) {
        if (value == null) {
            statement.bindNull(index);
        } else if (value instanceof Boolean) {
            statement.bindLong(index, ((Boolean) value) ? 1 : 0);
        } else if (value instanceof Float || value instanceof Double) {
            statement.bindDouble(index, ((Number) value).doubleValue());
        } else if (value instanceof Number) {
            statement.bindLong(index, ((Number) value).longValue());
        } else if (value instanceof byte[]) {
            statement.bindBlob(index, (byte[]) value);
        } else {
            statement.bindString(index, value.toString());
        }
    }

    private static void readColumn(Cursor cursor, int index, Field field, Object entity)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (cursor.isNull(index)) {
            if (!type.isPrimitive()) {
                field.set(entity, null);
            }
            return;
        }
        if (isWholeNumber(type)) {
            setWholeNumber(field, entity, cursor.getLong(index));
        } else if (type == boolean.class || type == Boolean.class) {
            field.set(entity, cursor.getLong(index) != 0);
        } else if (type == float.class || type == Float.class) {
            field.set(entity, cursor.getFloat(index));
        } else if (type == double.class || type == Double.class) {
            field.set(entity, cursor.getDouble(index));
        } else if (type == char.class || type == Character.class) {
            String text = cursor.getString(index);
            if (text.length() > 0) {
                field.set(entity, text.charAt(0));
            }
        } else if (type == byte[].class) {
            field.set(entity, cursor.getBlob(index));
        } else {
            field.set(entity, cursor.getString(index));
        }
    }

    private static void setWholeNumber(Field field, Object entity, long value)
            throws IllegalAccessException {
        Class<?> type = field.getType();
        if (type == int.class || type == Integer.class) {
            field.set(entity, (int) value);
        } else if (type == long.class || type == Long.class) {
            field.set(entity, value);
        } else if (type == short.class || type == Short.class) {
            field.set(entity, (short) value);
        } else {
            field.set(entity, (byte) value);
        }
    }
}
