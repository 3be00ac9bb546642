/*
 * Holds shared string constants; QjAnalytics uses three of them as resource names read through
 * ResUtil.stringValue.
 */
package com.tordevia.consts;

public class Common {
    public static final String FB_EVENT_ID = "facebook_event_appId";
    public static final String ADJ_TOKEN = "g7_adjust_token";
    public static final String ADJ_DEBUG = "g7_adjust_debug";
    public static final String SDK_KEY = "YOUR_SDK_KEY";
    public static final String ADJ_COMPLETED_ORDER = "g7_adjust_completed_order";
}
