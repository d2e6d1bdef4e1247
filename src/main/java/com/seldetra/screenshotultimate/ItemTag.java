/*
 * Carries one public, mutable string, item; nothing here sets it.
 */
package com.seldetra.screenshotultimate;

/**
 * Tag of a grid cell: the path that the cell shows.
 */
public final class ItemTag {
	public String item;
}
