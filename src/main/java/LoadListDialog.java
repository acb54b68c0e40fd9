/*
 * A non-modal dialog that loads server lists into the shared ServersList from a URL. The URL is
 * either chosen from a fixed Choice or typed into a text field. "Get Servers", or Enter in the
 * text field, builds a URL and passes it together with the status Label to
 * serversList.loadServers. When that call returns, " [DONE]" is appended to whatever the label
 * shows. A GridBagLayout places the "Source:" label in the first column and gives the later
 * components their own full rows.
 */
import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.net.MalformedURLException;
import java.net.URL;

public class LoadListDialog extends Dialog {
    private ServersList serversList;
    private Choice uList;
    private TextField uEntry;
    private Label status;

    public LoadListDialog(Frame parent, ServersList list) {
	super(parent, "Load a List of Servers", false);
	serversList = list;

	if (System.getProperty("os.name").equals("Mac OS"))
	    setFont(new Font("Chicago", Font.PLAIN, 12));
	else
	    setFont(new Font("Helvetica", Font.PLAIN, 12));

	GridBagLayout gbl = new GridBagLayout();
	GridBagConstraints gbc = new GridBagConstraints();
	
	setLayout(gbl);
	// These constraints are shared by every component; only gridheight, anchor and gridwidth are
	// changed between adds.
	gbc.fill = GridBagConstraints.BOTH;
	gbc.weightx = 1.0;
	gbc.weighty = 0.0;
	gbc.insets = new Insets(3,3,3,3);

	// A gridheight of 2 makes the label span two rows of the first column.
	gbc.gridheight = 2;
	gbc.anchor = GridBagConstraints.WEST;
	Label autoLabel = new Label("Source:");
	gbl.setConstraints(autoLabel, gbc);
	add(autoLabel);
	
	// Reset to 1 before the next add, so that only the label spans two rows.
	gbc.gridheight = 1;
	
	gbc.anchor = GridBagConstraints.CENTER;
	uList = new Choice();
	gbl.setConstraints(uList, gbc);
	
	uList.addItem("http://www.stomped.com/servers.html");
	uList.addItem("http://ironman.planetquake.com/servers.html");
	uList.addItem("http://www.lithium.com/servers.html");
	uList.addItem("http://www.pipo.com/quake/index.byname.html");
	uList.addItem("http://personal.naz.com/quake/server.html");
	uList.addItem("http://trendy.net/sites/quake/index.html");
	uList.addItem("http://www.gamesmania.com/english/quake/servers.htm");
	uList.addItem("http://serverlist.example/all.html");
	uList.addItem("http://spel.passagen.se/quake/servrar.html");
	uList.addItem("http://www.cybersmith.net/new/quake/cgi/index.cgi");
	add(uList);

	// REMAINDER ends the row; every later component takes a full row of its own.
	gbc.gridwidth = GridBagConstraints.REMAINDER;
	Button autoClientFileBtn = new Button("Get Servers");
	gbl.setConstraints(autoClientFileBtn, gbc);
	add(autoClientFileBtn);

	uEntry = new TextField();
	gbl.setConstraints(uEntry, gbc);
	add(uEntry);

	Button closeBtn = new Button("Close");
	gbl.setConstraints(closeBtn, gbc);
	add(closeBtn);

	status = new Label();
	status.setFont(new Font("Helvetica", Font.BOLD, 12));
	gbl.setConstraints(status, gbc);
	add(status);

	pack();
    }

    /**
     * The selected Choice item and the typed text are handled the same way: parse, load, then mark
     * the status label done.
     */
    public boolean action(Event e, Object o) {
	if (o.equals("Get Servers")) {
	    try {
		URL url = new URL(uList.getSelectedItem());
		serversList.loadServers(url, status);
		status.setText(status.getText() + " [DONE]");
	    } catch (MalformedURLException mue) {
		// A malformed URL is only printed; the status label is not touched.
		System.out.println(mue);
	    }

	    return true;
	}

	if (o.equals("Close")) {
	    dispose();
	    return true;
	}

	// Selecting an item in the Choice is consumed but starts no load; the load waits for the
	// button.
	if (e.target.equals(uList))
	    return true;

	if (e.target.equals(uEntry)) {
	    // Hit ENTER in the text field
	    
	    try {
		// Enter in uEntry arrives as an action with the text field as target.
		URL url = new URL(uEntry.getText());
		serversList.loadServers(url, status);
		status.setText(status.getText() + " [DONE]");
	    } catch (MalformedURLException mue) {
		System.out.println(mue);
	    }

	    return true;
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
}
