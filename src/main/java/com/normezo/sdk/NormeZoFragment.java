package com.normezo.sdk;

/**
 * Marks a fragment that registers itself as a screen through NormeZo.registerFragment.
 */
public interface NormeZoFragment {
}
