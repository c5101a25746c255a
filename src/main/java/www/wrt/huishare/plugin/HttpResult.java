/*
 * Holds an HTTP status code fixed at construction and a response entity that stays null unless
 * setEntity is called; HttpExecutor sets it only for status 200.
 */
package www.wrt.huishare.plugin;

import org.apache.http.HttpEntity;

public class HttpResult {
    
    private int statusCode;
    
    private HttpEntity entity;
    
    public HttpResult(int statusCode){
        this.statusCode = statusCode;
    }
 
    public int getStatusCode() {
        return statusCode;
    }
    
    public HttpEntity getEntity() {
        return entity;
    }

    public void setEntity(HttpEntity entity) {
        this.entity = entity;
    }

}
