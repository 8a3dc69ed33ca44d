package com.tallelio.wallpapers.hd.utils;

/**
 * Marks the classes that send tracker events. The event names are written at each call, for
 * example "INSTALL_OFFER" in AppInstallingReceiver.
 */
public interface EventConstants {
}
