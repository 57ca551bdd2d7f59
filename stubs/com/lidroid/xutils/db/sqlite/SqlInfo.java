// Replacement for xUtils' SqlInfo: small working version written for this app's callers.
package com.lidroid.xutils.db.sqlite;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A statement with "?" placeholders and the values bound to them, in order.
 */
public class SqlInfo {

    private final String sql;
    private final List<Object> bindArgs = new ArrayList<Object>();

    public SqlInfo(String sql, Object... bindArgs) {
        this.sql = sql;
        if (bindArgs != null) {
            this.bindArgs.addAll(Arrays.asList(bindArgs));
        }
    }

    public String getSql() {
        return sql;
    }

    public Object[] getBindArgs() {
        // Gives an empty array when there are no arguments, where xUtils' SqlInfo gives null.
        return bindArgs.toArray();
    }
}
