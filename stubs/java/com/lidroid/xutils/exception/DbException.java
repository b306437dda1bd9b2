// Stand-in for the xUtils database library, which no registry here serves: a small replacement on
// Android's SQLiteDatabase with only the members the app calls.
package com.lidroid.xutils.exception;

public class DbException extends Exception {

    public DbException(Throwable cause) {
        super(cause);
    }
}
