// Stand-in for xUtils 2 ResponseInfo: the request's result.
package com.lidroid.xutils.http;

/**
 * Holds only the result; xUtils ResponseInfo also carries the status code and headers.
 */
public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
