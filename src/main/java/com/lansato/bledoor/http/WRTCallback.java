package com.lansato.bledoor.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * OkHttp callback that parses the answer with the given Parser and hands the result (or the
 * failure) to onResponse/onFailure on the main thread. A non-2xx answer or an unreadable body
 * counts as a failure.
 */
public class WRTCallback<T> implements Callback {

    private static final String TAG = "WRTCallback";
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Parser<T> mParser;

    public WRTCallback(Parser<T> parser) {
        mParser = parser;
    }

    @Override
    public void onFailure(Call call, final IOException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onFailure(e);
            }
        });
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (!response.isSuccessful()) {
            response.close();
            onFailure(call, new IOException("Unexpected code " + response.code()));
            return;
        }
        final T result = mParser.parse(response);
        if (result == null) {
            onFailure(call, new IOException("Unreadable response"));
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onResponse(result);
            }
        });
    }

    public void onFailure(IOException e) {
        Log.e(TAG, "onFailure " + e.getMessage());
    }

    public void onResponse(T t) {
        Log.e(TAG, "onResponse " + t);
    }
}
