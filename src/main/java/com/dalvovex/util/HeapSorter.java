package com.dalvovex.util;

/**
 * A Sorter that heap-sorts.
 */
public class HeapSorter extends Sorter {

	/**
	 * Builds a heap over order, then moves its top to the end one slot at a time. This sort is not
	 * stable, so equal values may change their order.
	 */
	public void sort(Object[] values, int[] order, boolean ascending) {
		// Multiplying every comparison by -1 reverses the heap's order, so the same code yields
		// descending output.
		int direction = ascending ? 1 : -1;
		int n = order.length;
		// Starts at the last entry that has a child. With n = 7 that is index 2, whose children
		// are 5 and 6.
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(values, order, direction, i, n);
		for (int end = n - 1; end > 0; end--) {
			swap(order, 0, end);
			siftDown(values, order, direction, 0, end);
		}
	}

	// Moves the entry at i down until both children come before it, looking at the first n
	// entries of order only.
	private void siftDown(Object[] values, int[] order, int direction, int i, int n) {
		while (2 * i + 1 < n) {
			int child = 2 * i + 1;
			if (child + 1 < n && compare(values, order, direction, child + 1, child) > 0)
				child++;
			if (compare(values, order, direction, i, child) >= 0)
				return;
			swap(order, i, child);
			i = child;
		}
	}

	private int compare(Object[] values, int[] order, int direction, int i, int j) {
		return direction * getComparator().compare(values[order[i]], values[order[j]]);
	}

	private static void swap(int[] order, int i, int j) {
		int t = order[i];
		order[i] = order[j];
		order[j] = t;
	}
}
