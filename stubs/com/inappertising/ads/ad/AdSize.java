package com.inappertising.ads.ad;

/**
 * Stand-in for the inappertising ad service's banner sizes (not served here).
 */
public enum AdSize {
    SMART_BANNER
}
