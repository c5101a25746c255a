/*
 * Static helpers that run one blocking Apache HttpClient GET or POST per call, each on a new
 * DefaultHttpClient, and wrap the status code and entity in an HttpResult. POST carries the shared
 * session: it sends the JSESSIONID cookie stored in AppContext and, on a 200 reply, stores the
 * value from the reply's Set-Cookie header back there for later requests. A caller builds a form
 * body with createHttpEntity and passes it to executePost. On 200 the caller must read the entity;
 * on any other status the client is shut down and no entity is attached.
 */
package www.wrt.huishare.plugin;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

import www.wrt.huishare.AppContext;

public class HttpExecutor {
	  /**
	   * The timeout, in milliseconds, applies to both connecting and each socket read; a null
	   * entity sends a POST with no body.
	   */
	  public static HttpResult executePost(String url,HttpEntity entity,int timeout) throws IOException {
		  HttpPost httpPost;
          httpPost = new HttpPost(url);
          if(entity != null){
        	  httpPost.setEntity(entity);
          }
          // Attach the session cookie only when one has been stored and is not empty, so the first
          // request before a login goes out without one.
          if(AppContext.getSessionid() != null && !"".equals(AppContext.getSessionid())){
        	  httpPost.setHeader("Cookie", "JSESSIONID=" + AppContext.getSessionid());
          }
          HttpParams parms = new BasicHttpParams();  
          HttpConnectionParams.setConnectionTimeout(parms, timeout);  
          HttpConnectionParams.setSoTimeout(parms, timeout);  
          HttpClient httpclient = new DefaultHttpClient(parms);
          HttpResponse response = httpclient.execute(httpPost);
          HttpResult result = new HttpResult(response.getStatusLine().getStatusCode());
          // On 200 the client is left open, because shutting it down would close the entity stream
          // the caller still has to read.
          if (HttpStatus.SC_OK == result.getStatusCode()) {
        	   result.setEntity(response.getEntity());
        	   Header header = response.getFirstHeader("Set-Cookie");
        	   if(header != null){
        		   // Only the first Set-Cookie header is read, and the value after the first '='
        		   // of its first attribute is stored whatever the cookie's name: "JSESSIONID=abc;
        		   // Path=/" gives "abc".
        		   String[] strings = header.getValue().split(";");
        		   if(strings != null && strings.length > 0){
        			   AppContext.setSessionid(strings[0].substring(strings[0].indexOf('=') + 1));
        		   }
        	   }
          } else {
        	  // Non-200 replies carry no entity, so the connection manager can be released here.
        	  httpclient.getConnectionManager().shutdown();
          }
          return result;
	}
	  /**
	   * Turns each map entry into a name/value pair and encodes them as a UTF-8 form body; pair
	   * order follows the map's iteration order, and an empty map yields an empty body.
	   */
	  public static HttpEntity createHttpEntity(Map<String, String> params) throws UnsupportedEncodingException{
         List<NameValuePair> pairs = new ArrayList<NameValuePair>();
         for (Map.Entry<String, String> entry : params.entrySet()) {
             NameValuePair pair = new BasicNameValuePair(entry.getKey(), entry.getValue());
             pairs.add(pair);
           }
         return new UrlEncodedFormEntity(pairs, HTTP.UTF_8);
	  }
	  
	  /**
	   * Unlike executePost, no session cookie is sent and Set-Cookie is not read; timeout and the
	   * 200/non-200 handling are the same.
	   */
	  public static HttpResult executeGet(String url,int timeout) throws IOException {
		  HttpGet httpGet;
		  httpGet = new HttpGet(url);
	      HttpParams parms = new BasicHttpParams();  
	      HttpConnectionParams.setConnectionTimeout(parms, timeout);  
	      HttpConnectionParams.setSoTimeout(parms, timeout);
	      HttpClient httpclient = new DefaultHttpClient(parms);
	      HttpResponse response = httpclient.execute(httpGet);
	      HttpResult result = new HttpResult(response.getStatusLine().getStatusCode());
	      if (HttpStatus.SC_OK == result.getStatusCode()) {
	    	   result.setEntity(response.getEntity());
	      } else {
	    	  httpclient.getConnectionManager().shutdown();
	      }
	      return result;
	  }
}
