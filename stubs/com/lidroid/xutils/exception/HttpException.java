// Replacement for xUtils' HttpException: small working version written for this app's callers.
package com.lidroid.xutils.exception;

/**
 * Handed to RequestCallBack.onFailure when a request could not be made or the server answered
 * with a status of 300 or more.
 */
public class HttpException extends Exception {

    /**
     * The code only goes into the message text here; xUtils keeps it apart and returns it from
     * getExceptionCode.
     */
    public HttpException(int exceptionCode, String detailMessage) {
        super(exceptionCode + " " + detailMessage);
    }

    public HttpException(Throwable throwable) {
        super(throwable);
    }
}
