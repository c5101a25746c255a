/*
 * Keeps one lazily created OkHttpClient for the whole process, set up for HTTP digest
 * authentication. getOkHttpSingleton creates the holder under a double-checked lock on the class.
 * The constructor then calls getClient, which, under a lock on the instance, builds the client
 * once and returns it on later calls.
 */
package com.lansato.bledoor.http;

import com.lansato.bledoor.httpssl.AuthenticationCacheInterceptor;
import com.lansato.bledoor.httpssl.CachingAuthenticatorDecorator;
import com.lansato.bledoor.httpssl.digest.CachingAuthenticator;
import com.lansato.bledoor.httpssl.digest.Credentials;
import com.lansato.bledoor.httpssl.digest.DigestAuthenticator;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class OkHttpSingleton {
    /**
     * volatile lets the unlocked null check in getOkHttpSingleton see a fully built instance
     * published by another thread.
     */
    private static volatile OkHttpSingleton okHttpSingleton;
    private volatile OkHttpClient mClient;
    private volatile OkHttpClient.Builder mBuilder;

    private OkHttpSingleton() {
        mBuilder = new OkHttpClient.Builder();
        mClient = getClient();
    }

    public static OkHttpSingleton getOkHttpSingleton() {
        if (null == okHttpSingleton) {
            synchronized (OkHttpSingleton.class) {
                if (null == okHttpSingleton) {
                    okHttpSingleton = new OkHttpSingleton();
                }
            }
        }
        return okHttpSingleton;
    }

    public OkHttpClient getClient() {
        if (null == mClient) {
            synchronized (this) {
                if (null == mClient) {

                    Credentials credentials = new Credentials(URLs.AUTHENTICATE_USERNAME, URLs.AUTHENTICATE_PASSWORD);
                    final DigestAuthenticator authenticator = new DigestAuthenticator(credentials);

                    // The interceptor and the authenticator decorator receive this same map, so
                    // both read and write the same cached entries.
                    final Map<String, CachingAuthenticator> authCache = new ConcurrentHashMap<>();

                    mBuilder.interceptors().add(new AuthenticationCacheInterceptor(authCache));
                    mBuilder.authenticator(new CachingAuthenticatorDecorator(authenticator, authCache));

                    // Only the connect timeout is set; read and write timeouts keep OkHttp's
                    // defaults.
                    mClient = mBuilder.connectTimeout(30, TimeUnit.SECONDS).build();
                }
            }
        }
        return mClient;
    }
}
