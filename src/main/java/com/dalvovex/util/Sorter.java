package com.dalvovex.util;

/**
 * Sorts a column's values with the Comparator set on it.
 */
public abstract class Sorter {
	/**
	 * Null until setComparator is called; HeapSorter then fails on its first comparison.
	 */
	private Comparator comparator;

	public void setComparator(Comparator comparator) {
		this.comparator = comparator;
	}

	public Comparator getComparator() {
		return comparator;
	}

	/**
	 * Reorders order, which holds indexes into values, so that the values it points to come in
	 * ascending order, or descending when ascending is false. values itself is left as it is.
	 */
	public abstract void sort(Object[] values, int[] order, boolean ascending);
}
