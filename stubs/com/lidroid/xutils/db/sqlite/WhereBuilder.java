// Replacement for xUtils' WhereBuilder: small working version written for this app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.List;

/**
 * A WHERE condition built from (column, operator, value) terms joined with AND. Values are kept
 * apart as bind arguments and only a "?" goes into the SQL. "==" is written as "="; a null value
 * with "=" or "!=" becomes IS NULL / IS NOT NULL.
 */
public class WhereBuilder {

    private final StringBuilder sql = new StringBuilder();
    private final List<Object> args = new ArrayList<Object>();

    private WhereBuilder() {
    }

    public static WhereBuilder b(String columnName, String op, Object value) {
        WhereBuilder builder = new WhereBuilder();
        builder.append(null, columnName, op, value);
        return builder;
    }

    public WhereBuilder and(String columnName, String op, Object value) {
        append("AND", columnName, op, value);
        return this;
    }

    /** The condition with "?" placeholders, without the WHERE keyword. */
    public String getSql() {
        return sql.toString();
    }

    /** The values for the placeholders of getSql(), in order. */
    public List<Object> getArgs() {
        return args;
    }

    private void append(String join, String columnName, String op, Object value) {
        if (join != null && sql.length() > 0) {
            sql.append(' ').append(join).append(' ');
        }
        String operator = op.trim();
        if ("==".equals(operator)) {
            operator = "=";
        }
        sql.append(columnName);
        if (value == null && "=".equals(operator)) {
            sql.append(" IS NULL");
        } else if (value == null && ("!=".equals(operator) || "<>".equals(operator))) {
            sql.append(" IS NOT NULL");
        } else {
            // Every value, even a list meant for IN or BETWEEN, is bound as a single argument,
            // whereas xUtils writes values into the SQL text and expands IN and BETWEEN lists.
            sql.append(' ').append(operator).append(" ?");
            args.add(value);
        }
    }
}
