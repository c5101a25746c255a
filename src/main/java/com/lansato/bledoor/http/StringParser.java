package com.lansato.bledoor.http;

import java.io.IOException;

import okhttp3.Response;

/**
 * Reads the whole response body as text; null when the body cannot be read.
 */
public class StringParser implements Parser<String> {

    @Override
    public String parse(Response response) {
        try {
            return response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
