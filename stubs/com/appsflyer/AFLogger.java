/* Stand-in for the AppsFlyer SDK's logger settings. */
package com.appsflyer;

public class AFLogger {
    public enum LogLevel {
        /**
         * Only VERBOSE here; the SDK also has NONE, ERROR, WARNING, INFO and DEBUG.
         */
        VERBOSE
    }
}
