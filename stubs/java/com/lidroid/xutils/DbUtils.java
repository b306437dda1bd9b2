// Stand-in for the xUtils database library, which no registry here serves: a small replacement on
// Android's SQLiteDatabase with only the members the app calls.
package com.lidroid.xutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores entities in a table named after the entity class, one column per {@link Column} field; the
 * field "id" is the auto-increment key.
 */
public class DbUtils {
    private static final String ID = "id";
    private static final Map<String, DbUtils> OPENED = new HashMap<String, DbUtils>();
    private final SQLiteDatabase database;
    private boolean allowTransaction;
    private boolean debug;

    private DbUtils(SQLiteDatabase database) {
        this.database = database;
    }

    /** One open database per file, however often it is asked for. */
    public static synchronized DbUtils create(Context context, String dbName) {
        String path = context.getDatabasePath(dbName).getPath();
        DbUtils dbUtils = OPENED.get(path);
        if (dbUtils == null) {
            dbUtils = new DbUtils(context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null));
            OPENED.put(path, dbUtils);
        }
        return dbUtils;
    }

    public DbUtils configAllowTransaction(boolean allowTransaction) {
        this.allowTransaction = allowTransaction;
        return this;
    }

    public DbUtils configDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    /** The rows as entities, or null while the entity's table does not exist. */
    public List<?> findAll(Selector selector) throws DbException {
        Class<?> type = selector.getEntityType();
        if (!tableExists(type)) {
            return null;
        }
        List<Object> entities = new ArrayList<Object>();
        List<Field> fields = columnFields(type);
        try (Cursor cursor = database.rawQuery(log("SELECT * FROM \"" + tableName(type) + "\""), null)) {
            while (cursor.moveToNext()) {
                Object entity = type.getDeclaredConstructor().newInstance();
                for (Field field : fields) {
                    int index = cursor.getColumnIndex(field.getAnnotation(Column.class).column());
                    if (index >= 0 && !cursor.isNull(index)) {
                        field.set(entity, read(cursor, index, field.getType()));
                    }
                }
                entities.add(entity);
            }
        } catch (ReflectiveOperationException | SQLiteException e) {
            throw new DbException(e);
        }
        return entities;
    }

    public void save(Object entity) throws DbException {
        Class<?> type = entity.getClass();
        ContentValues values = new ContentValues();
        StringBuilder columns = new StringBuilder();
        try {
            for (Field field : columnFields(type)) {
                String name = field.getAnnotation(Column.class).column();
                columns.append(", \"").append(name).append("\"");
                // Here the key is the Column literally named id, always an auto-increment integer;
                // xUtils picks the key by its Id annotation, else by a field named id or _id.
                if (ID.equals(name)) {
                    columns.append(" INTEGER PRIMARY KEY AUTOINCREMENT");
                }
                Object value = field.get(entity);
                if (value instanceof Boolean) {
                    values.put(name, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number) {
                    values.put(name, ((Number) value).longValue());
                } else if (value != null) {
                    values.put(name, value.toString());
                }
            }
            if (allowTransaction) {
                database.beginTransaction();
            }
            try {
                database.execSQL(log("CREATE TABLE IF NOT EXISTS \"" + tableName(type) + "\" ("
                        + columns.substring(2) + ")"));
                database.insertOrThrow(tableName(type), null, values);
                if (allowTransaction) {
                    database.setTransactionSuccessful();
                }
            } finally {
                if (allowTransaction) {
                    database.endTransaction();
                }
            }
        } catch (IllegalAccessException | SQLiteException e) {
            throw new DbException(e);
        }
    }

    public void delete(Class<?> entityType, WhereBuilder whereBuilder) throws DbException {
        if (!tableExists(entityType)) {
            return;
        }
        try {
            log("DELETE FROM " + tableName(entityType) + " WHERE " + whereBuilder.getClause());
            database.delete(tableName(entityType), whereBuilder.getClause(), whereBuilder.getArgs());
        } catch (SQLiteException e) {
            throw new DbException(e);
        }
    }

    private boolean tableExists(Class<?> type) {
        try (Cursor cursor = database.rawQuery("SELECT 1 FROM sqlite_master WHERE type = 'table' AND name = ?",
                new String[] { tableName(type) })) {
            return cursor.moveToFirst();
        }
    }

    private static String tableName(Class<?> type) {
        return type.getName().replace('.', '_');
    }

    private static List<Field> columnFields(Class<?> type) {
        List<Field> fields = new ArrayList<Field>();
        // Only fields marked Column become columns in this stub; xUtils also maps unmarked fields
        // of supported types, skipping transient and static ones.
        for (Field field : type.getDeclaredFields()) {
            if (field.isAnnotationPresent(Column.class)) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object read(Cursor cursor, int index, Class<?> type) {
        if (type == Integer.class || type == int.class) {
            return cursor.getInt(index);
        } else if (type == Long.class || type == long.class) {
            return cursor.getLong(index);
        } else if (type == Boolean.class || type == boolean.class) {
            return cursor.getInt(index) != 0;
        }
        return cursor.getString(index);
    }

    private String log(String sql) {
        if (debug) {
            Log.d("DbUtils", sql);
        }
        return sql;
    }
}
