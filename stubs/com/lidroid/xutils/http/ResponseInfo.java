// Replacement for xUtils' ResponseInfo: small working version written for this app's callers.
package com.lidroid.xutils.http;

/**
 * What a finished request hands to onSuccess: the body as a String for send, the written file
 * for download.
 */
public class ResponseInfo<T> {

    public final T result;

    ResponseInfo(T result) {
        this.result = result;
    }
}
