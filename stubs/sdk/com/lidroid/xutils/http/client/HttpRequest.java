/* Stand-in for the xUtils 2 library (com.lidroid.xutils), not served by Maven Central: only the members the app calls. */
package com.lidroid.xutils.http.client;

public class HttpRequest {

    /** HTTP method of a request. */
    public enum HttpMethod {
        GET, POST
    }
}
