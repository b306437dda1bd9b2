// Stand-in for the xUtils database library, which no registry here serves: a small replacement on
// Android's SQLiteDatabase with only the members the app calls.
package com.lidroid.xutils.db.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a field stored in the column that {@link #column()} names. */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String column();
}
