package com.lansato.bledoor.httpssl.digest;

/**
 * User name and password answered to a digest challenge; the served okhttp-digest Credentials
 * under the app's own name.
 */
public class Credentials extends com.burgstaller.okhttp.digest.Credentials {

    public Credentials(String userName, String password) {
        super(userName, password);
    }
}
