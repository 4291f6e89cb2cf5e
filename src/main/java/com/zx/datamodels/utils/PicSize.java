/*
 * Size choices for processImageUrl; each one except NONE adds a filename suffix.
 */
package com.zx.datamodels.utils;

public enum PicSize {
	BIG, MEDIUM, SMALL, NONE
}
