import com.dalvovex.util.StringComparator;

// Sort null/empty strings to bottom of list, always
public class NullsLastStringComparator extends StringComparator {
    public int compare(Object o1, Object o2) {
	// Empty strings compare greater than everything else, so they sink to the end whatever the
	// sort order.
	if (o1.toString().length() == 0) {
	    if (o2.toString().length() == 0)
		return 0;
	    return 1;
	}
	
	if (o2.toString().length() == 0)
	    return -1;

	return super.compare(o1, o2);
    }
}
