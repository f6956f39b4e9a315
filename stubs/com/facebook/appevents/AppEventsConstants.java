/* Stand-in for Facebook app events' event and parameter names. */
package com.facebook.appevents;

public class AppEventsConstants {
    /**
     * Unlike the SDK's values, these lack its prefixes, e.g. "fb_mobile_purchase" and
     * "fb_currency".
     */
    public static final String EVENT_NAME_ACHIEVED_LEVEL = "achieved_level";
    public static final String EVENT_NAME_COMPLETED_REGISTRATION = "completed_registration";
    public static final String EVENT_NAME_COMPLETED_TUTORIAL = "completed_tutorial";
    public static final String EVENT_NAME_PURCHASED = "purchased";
    public static final String EVENT_PARAM_LEVEL = "level";
    public static final String EVENT_PARAM_REGISTRATION_METHOD = "registration_method";
    public static final String EVENT_PARAM_CONTENT = "content";
    public static final String EVENT_PARAM_CONTENT_ID = "content_id";
    public static final String EVENT_PARAM_SUCCESS = "success";
    public static final String EVENT_PARAM_CURRENCY = "currency";
    public static final String EVENT_PARAM_CONTENT_TYPE = "content_type";
}
