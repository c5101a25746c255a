/*
 * Turns an OkHttp Response into a value of type T.
 */
package com.lansato.bledoor.http;

import okhttp3.Response;

public interface Parser<T> {

    T parse(Response response);
}
