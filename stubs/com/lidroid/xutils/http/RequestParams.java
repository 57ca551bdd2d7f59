// Replacement for xUtils' RequestParams: small working version written for this app's callers.
package com.lidroid.xutils.http;

import org.apache.http.NameValuePair;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Headers and body parameters of one request, kept in the order they were added. A header added
 * twice is sent twice. Once a File is among the body parameters the body goes out as
 * multipart/form-data, otherwise as a url-encoded form.
 */
public class RequestParams {

    final List<String[]> headers = new ArrayList<String[]>();
    /** Each entry is {name, String or File}. */
    final List<Object[]> bodyParams = new ArrayList<Object[]>();

    public RequestParams() {
    }

    public void addHeader(String name, String value) {
        headers.add(new String[] {name, value});
    }

    public void addBodyParameter(String name, String value) {
        bodyParams.add(new Object[] {name, value});
    }

    public void addBodyParameter(String name, File file) {
        bodyParams.add(new Object[] {name, file});
    }

    public void addBodyParameter(List<NameValuePair> nameValuePairs) {
        for (NameValuePair pair : nameValuePairs) {
            bodyParams.add(new Object[] {pair.getName(), pair.getValue()});
        }
    }

    boolean hasFile() {
        for (Object[] param : bodyParams) {
            if (param[1] instanceof File) {
                return true;
            }
        }
        return false;
    }
}
