/*
 * Shows one server in its own window: a header of info labels, a sortable six-column player table
 * and three buttons. The constructor fills the labels once through refreshLabels and gives each
 * column its own heap sorter and comparator. In action, Refresh hands this panel to the server's
 * player query and then rereads the labels. refreshList rebuilds the table from the server's
 * player array and re-sorts it.
 */
import com.dalvovex.util.HeapSorter;
import com.dalvovex.util.NumericStringComparator;
import com.dalvovex.widget.ListboxColumn;
import com.dalvovex.widget.MultiColumnListbox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;

public class PlayerPanel extends Frame {

	private QuakeServer myServer;
	private MultiColumnListbox playerList;
	private Label ipLabel, mapLabel, pingLabel, playerLabel;

	public PlayerPanel(QuakeServer s) {
		myServer = s;
		setTitle("Players on " + myServer.getName());
		setLayout(new BorderLayout());
		setFont(new Font("Helvetica", Font.PLAIN, 12));

		// Create north panel with server information labels.
		Panel p = new Panel();
		// Zero rows with four columns lets the layout derive the row count: the eight labels added
		// below fill two rows of caption and value pairs.
		p.setLayout(new GridLayout(0, 4));
		p.setFont(new Font("Helvetica", Font.BOLD, 12));
		p.add(new Label("IP #: ", Label.RIGHT));
		p.add(ipLabel = new Label());
		p.add(new Label("Map: ", Label.RIGHT));
		p.add(mapLabel = new Label());
		p.add(new Label("Ping: ", Label.RIGHT));
		p.add(pingLabel = new Label());
		p.add(new Label("Players: ", Label.RIGHT));
		p.add(playerLabel = new Label());
		// Must run after the four value labels exist, since it writes into them.
		refreshLabels();
		add("North", p);

		// Create center panel with list of players.
		playerList = new MultiColumnListbox();
		playerList.showBorder().showVerticalSeparator();
		String playerListColumns[] = {"#", "Name", "Shirt", "Pants", "Frags", "Time"};
		playerList.addColumns(playerListColumns);
		ListboxColumn c = playerList.getColumnInfo(0);
		c.setSorter(new HeapSorter()).setWidth(30);
		c.getSorter().setComparator(new NumericStringComparator());
		c = playerList.getColumnInfo(1);
		c.setSorter(new HeapSorter()).setWidth(150);
		c.getSorter().setComparator(new NullsLastStringComparator());
		c = playerList.getColumnInfo(2);
		c.setSorter(new HeapSorter()).setWidth(50).setAlignment(ListboxColumn.CENTER);
		c.getSorter().setComparator(new NumericStringComparator());
		c = playerList.getColumnInfo(3);
		c.setSorter(new HeapSorter()).setWidth(50).setAlignment(ListboxColumn.CENTER);
		c.getSorter().setComparator(new NumericStringComparator());
		c = playerList.getColumnInfo(4);
		c.setSorter(new HeapSorter()).setWidth(50).setAlignment(ListboxColumn.RIGHT);
		c.getSorter().setComparator(new NumericStringComparator());
		c = playerList.getColumnInfo(5);
		c.setSorter(new HeapSorter()).setWidth(70).setAlignment(ListboxColumn.RIGHT);
		// PlayerTime.compare casts both values to PlayerTime, so this column's sorted values must
		// be PlayerTime objects; the zero time only makes a comparator instance.
		c.getSorter().setComparator(new PlayerTime(0));
		add("Center", playerList);

		// Create south panel with buttons.
		Panel p2 = new Panel();
		p2.setLayout(new GridLayout(3, 1));
		if (System.getProperty("os.name").equals("Mac OS"))
			p2.setFont(new Font("Chicago", Font.PLAIN, 12));
		p2.add(new Button("Refresh"));
		p2.add(new Button("Rules"));
		p2.add(new Button("Close"));
		add("South", p2);

		resize(420, 400);

	}

	public void refreshList() {
		// Clears first so a repeated refresh does not duplicate rows, then adds one row per
		// current player; the player array must hold at least getCurPlay entries.
		playerList.clear();
		for (int i = 0; i < myServer.getCurPlay(); i++)
			playerList.addRow(myServer.getPlayers()[i].getListLine());
		playerList.sort();
	}


	public boolean action(Event e, Object o) {
		if (o.equals("Refresh")) {
			myServer.queryPlayers(this);
			refreshLabels();
		} else if (o.equals("Rules")) {
			myServer.queryRules();
		} else if (o.equals("Close")) {
			dispose();
		}
		else
			return super.action(e, o);
		return true;
	}

	public boolean handleEvent(Event e) {
		if ((e.id == Event.WINDOW_DESTROY) && (e.target == this)) {
			dispose();
			return true;
		}
		else
			return super.handleEvent(e);
	}

	/**
	 * Reads elements 0, 2, 3 and 4 of the server's list line into the labels; element 1 is not
	 * shown here, the server name being in the title. Each element read must be non-null because
	 * toString is called on it.
	 */
	private void refreshLabels() {
		Object labelList[] = myServer.getListLine();
		ipLabel.setText(labelList[0].toString());
		pingLabel.setText(labelList[2].toString());
		mapLabel.setText(labelList[3].toString());
		playerLabel.setText(labelList[4].toString());
	} 
}
