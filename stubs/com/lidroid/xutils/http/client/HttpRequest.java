// Replacement for xUtils' HttpRequest: small working version written for this app's callers.
package com.lidroid.xutils.http.client;

/**
 * Only the nested method enum is used by the app; HttpUtils sends each constant's name as the
 * request method.
 */
public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT, DELETE
    }
}
