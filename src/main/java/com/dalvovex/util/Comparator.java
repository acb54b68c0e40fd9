package com.dalvovex.util;

/**
 * Orders two values: negative when the first comes before the second, zero when they are equal,
 * positive when it comes after.
 */
public interface Comparator {
	/**
	 * Callers use only the sign; HeapSorter flips it to sort descending.
	 */
	public int compare(Object o1, Object o2);
}
