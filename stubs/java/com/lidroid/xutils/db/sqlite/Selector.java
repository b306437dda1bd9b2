// Stand-in for the xUtils database library, which no registry here serves: a small replacement on
// Android's SQLiteDatabase with only the members the app calls.
package com.lidroid.xutils.db.sqlite;

/** Selects every row of one entity's table. */
public class Selector {
    private final Class<?> entityType;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Class<?> getEntityType() {
        return entityType;
    }
}
