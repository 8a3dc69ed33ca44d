package com.tallelio.wallpapers.hd.enumerations;

/**
 * The pages of an info screen, in the order of Constants.IMAGE_INFO_BLOCK_LIST.
 */
public enum ImageInfoTypeBlock {
	PREVIEW,
	INFORMATION
}
