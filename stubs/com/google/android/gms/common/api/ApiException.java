/* Stand-in for Play services' ApiException: a failed call with its status code. */
package com.google.android.gms.common.api;

public class ApiException extends Exception {
    /**
     * There is no getStatusCode() here, unlike Play services; the code is only the message.
     */
    public ApiException(int statusCode) {
        super(String.valueOf(statusCode));
    }
}
