// Stand-in for the xUtils database library, which no registry here serves: a small replacement on
// Android's SQLiteDatabase with only the members the app calls.
package com.lidroid.xutils.db.sqlite;

/** One condition, "column op ?", whose value is bound as a parameter. */
public class WhereBuilder {
    private final String clause;
    private final String[] args;

    private WhereBuilder(String clause, String[] args) {
        this.clause = clause;
        this.args = args;
    }

    /**
     * A null value binds "null", unlike xUtils, which writes IS NULL for "=".
     */
    public static WhereBuilder b(String columnName, String op, Object value) {
        return new WhereBuilder("\"" + columnName + "\" " + op + " ?", new String[] { String.valueOf(value) });
    }

    public String getClause() {
        return clause;
    }

    public String[] getArgs() {
        return args;
    }
}
