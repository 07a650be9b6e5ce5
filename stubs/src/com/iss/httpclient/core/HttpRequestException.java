// Stand-in for the ISS HTTP client's HttpRequestException: a failed request.
package com.iss.httpclient.core;

public class HttpRequestException extends Exception {

    public HttpRequestException(Throwable cause) {
        super(cause);
    }
}
