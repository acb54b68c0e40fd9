package com.dalvovex.util;

/**
 * Orders values by the text of their toString().
 */
public class StringComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		// Compares UTF-16 code units and is case-sensitive, so "Zed" sorts before "alpha".
		return o1.toString().compareTo(o2.toString());
	}
}
