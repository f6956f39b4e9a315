/* Stand-in for the AppsFlyer SDK's event value names (REGSITRATION_METHOD spelled as its caller has it). */
package com.appsflyer;

public class AFInAppEventParameterName {
    /**
     * Unlike the SDK's values, these lack the "af_" prefix, e.g. "af_level".
     */
    public static final String LEVEL = "level";
    public static final String SCORE = "score";
    public static final String REGSITRATION_METHOD = "registration_method";
    public static final String REVENUE = "revenue";
    public static final String CURRENCY = "currency";
    public static final String QUANTITY = "quantity";
    public static final String CONTENT_ID = "content_id";
    public static final String RECEIPT_ID = "receipt_id";
    public static final String SUCCESS = "success";
    public static final String TUTORIAL_ID = "tutorial_id";
    public static final String CONTENT = "content";
}
