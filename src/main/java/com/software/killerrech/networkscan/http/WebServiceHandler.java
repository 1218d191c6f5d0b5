/*
 * Sends HTTP requests through Apache HttpClient and reads their results, behind one lazily created
 * shared instance. makeServiceCall picks a request shape from an integer code: a GET with a query
 * string, a POST or PUT with a form body, or a POST, PUT or DELETE with a raw JSON body. Each of
 * these can carry an Authorization header and sends the device's http.agent as the user agent. The
 * method returns the response, or null when the code matches no branch or the request fails before
 * a response arrives, because it catches and drops every exception. Callers then pass that
 * response to httpResponseAsString and getStatusCode: the first needs a non-null response, while
 * the second returns -1 for null.
 */
package com.software.killerrech.networkscan.http;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class WebServiceHandler {

    /**
     * Only the codes 1 to 6 match a branch in makeServiceCall; any other value sends nothing and
     * returns null. The codes ending in 1 are the JSON variants of POST and PUT.
     */
    public final static int HTTP_GET_REQUEST = 1;
    public final static int HTTP_POST_REQUEST = 2;
    public final static int HTTP_PUT_REQUEST = 3;
    public final static int HTTP_POST_REQUEST1 = 4;
    public final static int HTTP_PUT_REQUEST1 = 5;
    public final static int HTTP_DELETE_REQUEST = 6;

    /**
     * Static, and set only by the constructor, so it holds the context from the first getInstance
     * call.
     */
    private static Context mContext = null;
    /**
     * Static and shared between calls; each read starts it again from null, so a failed read
     * returns null.
     */
    private static String response = null;

    private static WebServiceHandler instance = null;

    private WebServiceHandler(Context context) {
        mContext = context;
    }

    /**
     * Only the first call creates the instance; later calls return that instance and ignore their
     * context argument.
     */
    public static WebServiceHandler getInstance(Context context) {
        if (instance == null) {
            instance = new WebServiceHandler(context);
        }
        return instance;
    }

    @SuppressLint("NewApi")
    public HttpResponse makeServiceCall(String serviceUrl,
                                        HashMap<String, String> httpParameters, int httpRequestType,
                                        String token) {

        // Each call builds a fresh client, so no connections or cookies carry over between calls.
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpResponse httpResponse = null;
        try {
            if (httpRequestType == HTTP_GET_REQUEST) {

                // check the parameters
                if (httpParameters != null && httpParameters.size() > 0) {

                    // For the map {a=1, b=2}, the loop builds "?a=1&b=2&" and the substring cuts
                    // at the last "&", leaving "?a=1&b=2". Keys and values go into the URL exactly
                    // as given, in the HashMap's iteration order.
                    String paramString = "?";

                    for (Entry<String, String> entry : httpParameters.entrySet()) {
                        String pair = entry.getKey() + "=" + entry.getValue()
                                + "&";
                        paramString += pair;
                    }

                    // The loop always ends each pair with "&", so lastIndexOf finds that final
                    // one.
                    paramString = paramString.substring(0,
                            paramString.lastIndexOf("&"));

                    serviceUrl += paramString;
                }

                HttpGet httpGet = new HttpGet(serviceUrl);

                // set the token if not null
                if (token != null) {
                    httpGet.setHeader("Authorization", token);
                }

                httpGet.setHeader("Content-type", "text/plain");
                // Uses the platform's http.agent system property as the user agent; every branch
                // repeats this line.
                httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );

                httpResponse = httpClient.execute(httpGet);

            } else if (httpRequestType == HTTP_POST_REQUEST) {
                HttpPost httppost = new HttpPost(serviceUrl);
                try {
                    try {

                        // The 2 is only the starting capacity; the list grows to hold every
                        // parameter.
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);

                        // check the parameters
                        if (httpParameters != null && httpParameters.size() > 0) {

                            for (Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs.add(new BasicNameValuePair(entry
                                        .getKey(), entry.getValue()));

                            }

                        }

                        // With a null or empty map the list stays empty and the POST goes out with
                        // an empty form body.
                        httppost.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));

                        // check the token
                        if (token != null) {
                            httppost.setHeader("Authorization", token);
                        }

                        // The body is form-encoded, and this header labels it so.
                        httppost.setHeader("Content-type", "application/x-www-form-urlencoded");

                        httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );
                        httpResponse = httpClient.execute(httppost);

                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                } catch (Exception e) {
                }
            } else if (httpRequestType == HTTP_PUT_REQUEST1) {
                System.out.println(">>>>>>>>>>>>>>>>>>" + serviceUrl);
                HttpPut httpPut = new HttpPut(serviceUrl);
                try {

                    // The body is the raw string stored under key "a". A null map throws
                    // NullPointerException here, which the outermost catch takes, so the method
                    // returns null.
                    StringEntity se = new StringEntity(httpParameters.get("a"));

                    httpPut.setEntity(se);

                    // check the token
                    if (token != null) {
                        httpPut.setHeader("Authorization", token);
                    }
                    httpPut.setHeader("Accept", "application/json");
                    httpPut.setHeader("Content-type", "application/json");
                    httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );
                    httpResponse = httpClient.execute(httpPut);
                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
            } else if (httpRequestType == HTTP_POST_REQUEST1) {
                // This JSON POST needs at least one parameter, because only the first pair's value
                // becomes the body.
                HttpPost httppost = new HttpPost(serviceUrl);
                try {
                    try {

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);

                        // check the parameters
                        if (httpParameters != null && httpParameters.size() > 0) {

                            for (Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs.add(new BasicNameValuePair(entry
                                        .getKey(), entry.getValue()));

                            }

                        }



                        if (token != null) {
                            httppost.setHeader("Authorization", token);
                        }
                        httppost.setHeader("Accept", "application/json");
                        httppost.setHeader("Content-type", "application/json");

                        // With a null or empty map, nameValuePairs is empty and get(0) throws
                        // IndexOutOfBoundsException. The outermost catch takes it, and the method
                        // returns null before any request is sent. With several entries, "first"
                        // is whichever entry the HashMap yields first.
                        Log.e("nvljgvhk",nameValuePairs.get(0).getValue()+"nb");


                        // the first parameter's value is sent as the raw JSON body
                        StringEntity se = new StringEntity(
                                nameValuePairs.get(0).getValue()
                        );

                        httppost.setEntity(se);
                        httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );
                        httpResponse = httpClient.execute(httppost);

                        // Runs only after execute returned, so httpResponse is already set and is
                        // still returned if this line fails.
                        System.out.println("<<<<<<<<<<<<<<<<<<<<<<Http"+httpResponse.getStatusLine().getStatusCode());

                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                } catch (Exception e) {
                }
            } else if (httpRequestType == HTTP_DELETE_REQUEST) {
                // The request and its body are built outside the inner try, so a malformed URL or
                // a null map ends in the outer catch, and the method returns null.
                HttpDeleteWithBody delete = new HttpDeleteWithBody(serviceUrl);
                // The body is the value under key "a", encoded as UTF-8 here, whereas the JSON PUT
                // branch uses StringEntity's default charset.
                StringEntity se = new StringEntity(httpParameters.get("a"), "UTF-8");
                se.setContentType("application/json");
                delete.setEntity(se);
                try {
                    try {
                         if (token != null) {
                        delete.setHeader("Authorization", token);
                         }
                    delete.setHeader("Accept", "application/json");
                    delete.setHeader("Content-type", "application/json");
                    httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );
                    httpResponse = httpClient.execute(delete);

                    System.out.println("<<<<<<<<<<<<<<<<<<<<<<Http"+httpResponse.getStatusLine().getStatusCode());

                } catch (ClientProtocolException e) {

                } catch (IOException e) {

                }
            }
                catch (Exception e) {
                }
            } else if (httpRequestType == HTTP_PUT_REQUEST) {
                System.out.println(">>>>>>>>>>>>>>>>>>" + serviceUrl);
                HttpPut httpPut = new HttpPut(serviceUrl);
                try {
                    try {

                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(
                                2);

                        // check the parameters
                        if (httpParameters != null && httpParameters.size() > 0) {

                            for (Entry<String, String> entry : httpParameters
                                    .entrySet()) {
                                nameValuePairs.add(new BasicNameValuePair(entry
                                        .getKey(), entry.getValue()));

                            }

                        }

                        // No Content-type header is set in this branch; the form entity supplies
                        // its own content type.
                        httpPut.setEntity(new UrlEncodedFormEntity(
                                nameValuePairs));

                        // check the token
                        if (token != null) {
                            httpPut.setHeader("Authorization", token);
                        }
                        httpClient.getParams().setParameter("http.useragent",System.getProperty("http.agent") );
                        httpResponse = httpClient.execute(httpPut);

                    } catch (ClientProtocolException e) {
                    } catch (IOException e) {
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }

        // This is null unless an execute call completed.
        return httpResponse;
    }
    /**
     * The plain DELETE request type in Apache HttpClient carries no body. Extending the
     * entity-enclosing base lets a DELETE send one, while getMethod reports the verb.
     */
    class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public static final String METHOD_NAME = "DELETE";

        public String getMethod() {
            return METHOD_NAME;
        }

        public HttpDeleteWithBody(final String uri) {
            super();
            // URI.create throws IllegalArgumentException for a malformed string; inside
            // makeServiceCall the outermost catch takes it.
            setURI(URI.create(uri));
        }

        public HttpDeleteWithBody(final URI uri) {
            super();
            setURI(uri);
        }

        /**
         * Leaves the URI unset, so setURI has to be called before the request is executed.
         */
        public HttpDeleteWithBody() {
            super();
        }
    }

    public String httpResponseAsString(HttpResponse httpResponse) {

        // This line sits outside the try, so a null response, which makeServiceCall can return,
        // throws NullPointerException to the caller.
        HttpEntity httpEntity = httpResponse.getEntity();
        response = null;

        try {

            // Reads the whole body into one string. A response without an entity makes EntityUtils
            // throw, and the Throwable catch turns that into a null result.
            response = EntityUtils.toString(httpEntity);

        } catch (ParseException e) {

            e.printStackTrace();

        } catch (IOException e) {

            e.printStackTrace();
        } catch (Throwable e) {

        }

        return response;
    }

    public int getStatusCode(HttpResponse httpResponse) {

        // -1 is the value returned when no status line can be read.
        int statusCode = -1;

        try {

            // For a null response, this throws NullPointerException and the catch leaves the -1;
            // for a normal reply, it returns a code such as 200.
            statusCode = httpResponse.getStatusLine().getStatusCode();

        } catch (Exception e) {
        }

        return statusCode;
    }

}
