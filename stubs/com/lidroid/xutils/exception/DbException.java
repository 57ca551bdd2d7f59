// Replacement for xUtils' DbException: small working version written for this app's callers.
package com.lidroid.xutils.exception;

/**
 * Thrown by DbUtils when a statement fails or an entity class cannot be mapped.
 */
public class DbException extends Exception {

    public DbException(String detailMessage) {
        super(detailMessage);
    }

    public DbException(Throwable throwable) {
        super(throwable);
    }
}
