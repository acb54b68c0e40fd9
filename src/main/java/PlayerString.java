/*
 * Holds a current and maximum player count, prints them as "cur/max" and orders counts by current
 * players and then by maximum, so 3/8 sorts before 3/16, which sorts before 4/8.
 */
import com.dalvovex.util.Comparator;

public class PlayerString implements Comparator {

	public int curPlay, maxPlay;

	public PlayerString(int c, int m) {
		curPlay = c;
		maxPlay = m;
	}

	public String toString() {
		return "" + curPlay + "/" + maxPlay;
	}

	// Compares int values of current players followed by max players.
	public int compare(Object o1, Object o2) {
		PlayerString p1 = (PlayerString)o1;
		PlayerString p2 = (PlayerString)o2;
		if (p1.curPlay < p2.curPlay) return -1;
		if (p1.curPlay > p2.curPlay) return 1;
		if (p1.maxPlay < p2.maxPlay) return -1;
		if (p1.maxPlay > p2.maxPlay) return 1;
		return 0;
	}
}
