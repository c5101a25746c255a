/*
 * Builds XML-RPC transports that send requests through a commons HttpClient to a configured URL.
 * The setters and setProperty store the URL, credentials and two timeouts on the factory. Each
 * createTransport call applies whichever of these are set to a fresh transport, so later changes
 * reach only transports created after them.
 */
package org.apache.xmlrpc;

import java.net.URL;

import org.apache.commons.httpclient.HttpClient;

/** An implementation of {@link XmlRpcTransportFactory} using
 * the commons HttpClient library.
 */
public class CommonsXmlRpcTransportFactory
    implements XmlRpcTransportFactory {
    private URL url;
    private String auth;
    /**
     * Null means unset, and createTransport then makes no setTimeout call; the same holds for auth
     * and connectionTimeout.
     */
    private Integer timeout;
    private Integer connectionTimeout;

    /** Creates a new instance with the given
     * URL as a destination.
     * @see #createTransport
     */
    public CommonsXmlRpcTransportFactory(URL pURL) {
        url = pURL;
    }

    /** Creates a new transport on the basis
     * of a commons HttpClient.
     */
    @Override
    public XmlRpcTransport createTransport()
      throws XmlRpcClientException {
        // A new HttpClient per transport, so no client state is shared between transports.
        HttpClient httpClient = new HttpClient();
        CommonsXmlRpcTransport transport =
            new CommonsXmlRpcTransport(url, httpClient);
        if (auth != null) {
            transport.setBasicAuthentication(auth);
        }
        if (timeout != null) {
            transport.setTimeout(timeout.intValue());
        }
        if (connectionTimeout != null) {
            transport.setConnectionTimeout(connectionTimeout.intValue());
        }
        return transport;
    }

    public void setBasicAuthentication(String pAuth) {
        auth = pAuth;
    }
    public void setBasicAuthentication(String pUsername, String pPassword) {
        // Joins the two parts with a colon, so user u and password p give u:p.
        auth = new StringBuffer().append(pUsername).append(":")
                                 .append(pPassword).toString();
    }

    public void setTimeout(int newTimeoutInMilliSeconds){
      timeout = new Integer(newTimeoutInMilliSeconds);
    }

    public void setConnectionTimeout(int newConnectionTimeoutInMilliSeconds){
      connectionTimeout = new Integer(newConnectionTimeoutInMilliSeconds);
    }

    @Override
    public void setProperty(String pName, Object pValue) {
        // Names other than auth and url are ignored, and a value of the wrong type fails with
        // ClassCastException.
        if ("auth".equals(pName)) {
            auth = (String) pValue;
        } else if ("url".equals(pName)) {
            url = (URL) pValue;
        }
    }
}
