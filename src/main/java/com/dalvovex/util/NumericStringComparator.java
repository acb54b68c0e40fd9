package com.dalvovex.util;

/**
 * Orders values by the number their toString() prints, so 85 comes before 120 and -3 before 10.
 */
public class NumericStringComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		// Text that does not parse as a double throws NumberFormatException. NaN compares equal to
		// everything.
		double d1 = Double.valueOf(o1.toString()).doubleValue();
		double d2 = Double.valueOf(o2.toString()).doubleValue();
		if (d1 < d2) return -1;
		if (d1 > d2) return 1;
		return 0;
	}
}
