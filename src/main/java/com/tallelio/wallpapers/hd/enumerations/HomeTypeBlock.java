/*
 * Five constants naming kinds of home block, from CATEGORIES to POPULAR, with no fields or
 * behavior.
 */
package com.tallelio.wallpapers.hd.enumerations;

public enum HomeTypeBlock {
	CATEGORIES,
	FEATURED,
	COLLECTION,
	RECENT,
	POPULAR
}
