/*
 * Shows a server's rules in a window. The constructor copies each key/value pair of the server's
 * rules Hashtable into a List as "key : value" lines. The Close button or the window's close box
 * disposes the frame.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.List;
import java.util.Enumeration;
import java.util.Hashtable;

    public class RulePanel extends Frame {
    private QuakeServer myServer;
    
    public RulePanel (QuakeServer theServer) {
	myServer = theServer;
	setTitle("Rules for " + myServer.getName());
	setLayout(new BorderLayout());
	setFont(new Font("Helvetica", Font.PLAIN, 12));
	
	List rulList = new List();
	add("Center", rulList);
	add("South", new Button("Close"));
	
	resize(200,200);
	
	Hashtable hash = myServer.getRules();
	String rulString;

	// Hashtable keys come in no fixed order, so the rules are listed unsorted. An empty table
	// leaves the list blank.
	for (Enumeration e = hash.keys();
	     e.hasMoreElements();) {
	    rulString = (String)e.nextElement();
	    rulList.addItem(rulString + " : " +
			  hash.get(rulString));
	}
	
    }

    public boolean action (Event e, Object arg) {
	if (arg.equals("Close")) {
	    dispose();
	    return true;
	} else return super.action(e, arg);
    }
    
    public boolean handleEvent(Event evt) {
	if (evt.id == Event.WINDOW_DESTROY
	    &&
	    evt.target == this ) {
	    dispose();
	    return true;
	} else
	    return super.handleEvent(evt);
    }
    
}
