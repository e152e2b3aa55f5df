// Stand-in for xUtils 2 WhereBuilder: one "column op ?" condition and its value.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
    public final String sql;
    public final Object value;

    private WhereBuilder(String sql, Object value) {
        this.sql = sql;
        this.value = value;
    }

    public static WhereBuilder b(String column, String op, Object value) {
        // Operators such as in or between, which xUtils expands, fail here.
        return new WhereBuilder(column + " " + op + " ?", value);
    }
}
