/*
 * A non-modal dialog that takes a host and a port, builds a QuakeServer from them and adds it to
 * the shared ServersList unless that address is already in the list's hash. Enter in the host
 * field moves to the port field. Enter in the port field, or the Add button, performs the add, and
 * Tab switches the selection between the two fields. After every attempt the list is resorted and
 * repainted, and the status bar of its parent window shows the new row count.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.net.UnknownHostException;

public class AddServerDialog extends Dialog {
    private ServersList serversList;
    private TextField hostTF, portTF;

    public AddServerDialog(Frame parent, ServersList list) {
	super(parent, "Add a Server", false);
	serversList = list;

	if (System.getProperty("os.name").equals("Mac OS"))
	    setFont(new Font("Chicago", Font.PLAIN, 12));
	else
	    setFont(new Font("Helvetica", Font.PLAIN, 12));

	setLayout(new GridLayout(3,2));

	add(new Label("Host: "));
	hostTF = new TextField(16);
	add(hostTF);

	add(new Label("Port: "));
	// The port field starts filled with 26000, so the user only has to type a host.
	portTF = new TextField("26000", 6);
	add(portTF);

	add(new Button("Add"));
	add(new Button("Close"));

	pack();
    }

    public void show() {
	super.show();

	// Runs after super.show() so the host text is selected once the dialog is on screen.
	hostTF.selectAll();
    }

    public boolean keyDown(Event e, int key) {
	// Tab moves the selection between the two fields, because this AWT dialog does not move focus
	// itself.
	if (key == Event.TAB) {
	    if (e.target.equals(hostTF)) {
		portTF.selectAll();
		return true;
	    }

	    if (e.target.equals(portTF)) {
		hostTF.selectAll();
		return true;
	    }
	}
	return false;
    }

    /**
     * The TextField check comes first because for a text field o is the typed text; a host typed
     * as "Add" must not be taken for the button label.
     */
    public boolean action(Event e, Object o) {
	if (e.target instanceof TextField) {
	    if (e.target.equals(hostTF)) {
		portTF.selectAll();
		return true;
	    }

	    if (e.target.equals(portTF)) {
		addServer();
		hostTF.selectAll();
		return true;
	    }
	} else {
	    if (o.equals("Add")) {
		addServer();
		return true;
	    }
	    if (o.equals("Close")) {
		dispose();
		return true;
	    }
	}
	return false;
    }

    public boolean handleEvent(Event e) {
	if ((e.id == Event.WINDOW_DESTROY) && (e.target == this)) {
	    dispose();
	    return true;
	}
	return super.handleEvent(e);
    }

    private void addServer() {
	try {
	    QuakeServer aServer = new QuakeServer(hostTF.getText(), 
						  portTF.getText(),
						  serversList);
	    QSAddress addr = aServer.getAddress();

	    // Only bother adding it if the server isn't already listed
	    if (!serversList.getHash().containsKey(addr)) {
		serversList.addRow(aServer.getListLine(), addr);
		serversList.getHash().put(addr, aServer);
	    }
	} catch (UnknownHostException uhe) {
	    // An unresolvable host is only printed; the code still falls through to the sort and
	    // status update below.
	    System.out.println(uhe);
	}

	// Resort (just in case)
	serversList.sort();
	// The parent of serversList must be a QSI, or the cast that follows throws ClassCastException.
	serversList.repaint();

	// Update the status bar
	((QSI)serversList.getParent()).setMainStatus(
		Integer.toString(serversList.countRows()) + " servers listed");
    }
}
