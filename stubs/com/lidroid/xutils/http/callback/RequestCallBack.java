// Replacement for xUtils' RequestCallBack: small working version written for this app's callers.
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * Every method is called on the main thread: onStart when the request begins, onLoading while a
 * download writes its file, then exactly one of onSuccess or onFailure (none after cancel).
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
