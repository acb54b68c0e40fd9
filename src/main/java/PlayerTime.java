/*
 * Wraps a duration in seconds, formats it as h:mm:ss and compares durations numerically.
 */
import com.dalvovex.util.Comparator;

public class PlayerTime implements Comparator {

	private static long MIN = 60;
	private static long HOUR = 3600;

	private long myTime;

	public PlayerTime(long t) {
		myTime = t;
	}

	public String toString() {
		// Example: 3725 seconds gives h = 1, m = 125 / 60 = 2 and s = 5, so "1:02:05"; hours are
		// never padded.
		long h = myTime / HOUR;
		long m = (myTime - h * HOUR) / MIN;
		long s = myTime - h * HOUR - m * MIN;
		String minStr, secStr;
		if (m < 10)
			minStr="0" + m;
		else
			minStr=String.valueOf(m);
		if (s < 10)
			secStr="0" + s;
		else
			secStr=String.valueOf(s);
		return h + ":" + minStr + ":" + secStr;
	}

	// Compares times (in seconds).
	public int compare(Object o1, Object o2) {
		long val1 = ((PlayerTime)o1).myTime;
		long val2 = ((PlayerTime)o2).myTime;
		if (val1 < val2) return -1;
		if (val1 > val2) return 1;
		return 0;
	}
}
