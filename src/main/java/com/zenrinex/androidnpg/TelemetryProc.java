package com.zenrinex.androidnpg;

import com.adobe.mobile.Analytics;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands page views ("nav") and other actions to Adobe Mobile analytics; the screens make the
 * Config lifecycle calls themselves.
 */
public class TelemetryProc {

    public static void appLaunch(String page, String section, String type) {
        Map<String, Object> contextData = new HashMap<>();
        contextData.put("section", section);
        contextData.put("type", type);
        // Only type "nav" is a page view through trackState; any other type, null included, is
        // sent as an action.
        if ("nav".equals(type)) {
            Analytics.trackState(page, contextData);
        } else {
            Analytics.trackAction(page, contextData);
        }
    }
}
