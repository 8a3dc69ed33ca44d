package com.gameanalytics.sdk;

/**
 * Stand-in for the GameAnalytics analytics service (not served here). It sends nothing.
 */
public class GameAnalytics {

    public static void initializeWithGameKey(String gameKey, String secretKey) {
    }
}
