package com.dalvovex.util;

/**
 * A Sorter that heap-sorts.
 */
public class HeapSorter extends Sorter {
	private Object[] values;
	private int[] order;
	private int direction;

	public synchronized void sort(Object[] values, int[] order, boolean ascending) {
		this.values = values;
		this.order = order;
		direction = ascending ? 1 : -1;
		int n = order.length;
		for (int i = n / 2 - 1; i >= 0; i--)
			siftDown(i, n);
		for (int end = n - 1; end > 0; end--) {
			swap(0, end);
			siftDown(0, end);
		}
		this.values = null;
		this.order = null;
	}

	// Moves the entry at i down until both children come before it, looking at the first n
	// entries only.
	private void siftDown(int i, int n) {
		while (2 * i + 1 < n) {
			int child = 2 * i + 1;
			if (child + 1 < n && compare(child + 1, child) > 0)
				child++;
			if (compare(i, child) >= 0)
				return;
			swap(i, child);
			i = child;
		}
	}

	private int compare(int i, int j) {
		return direction * getComparator().compare(values[order[i]], values[order[j]]);
	}

	private void swap(int i, int j) {
		int t = order[i];
		order[i] = order[j];
		order[j] = t;
	}
}
