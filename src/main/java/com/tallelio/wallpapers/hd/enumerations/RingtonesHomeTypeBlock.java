package com.tallelio.wallpapers.hd.enumerations;

/**
 * The tabs of the ringtones home screen, in the order of Constants.RINGTONES_HOME_BLOCK_LIST.
 */
public enum RingtonesHomeTypeBlock {
	CATEGORIES,
	FEATURED,
	RECENT,
	POPULAR
}
