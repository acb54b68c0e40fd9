/*
 * Orders addresses octet by octet and then by port, numerically rather than by their text form.
 */
import com.dalvovex.util.Comparator;

public class QSAddressComparator implements Comparator {

	public int compare(Object o1, Object o2) {
		int[] addr1 = ((QSAddress)o1).getAddressArray();
		int[] addr2 = ((QSAddress)o2).getAddressArray();
		for (int i = 0; i < addr1.length; i++) 
			if (addr1[i] < addr2[i]) return -1;
			else if (addr1[i] > addr2[i]) return 1;
		return 0;
	}
}
