/*
 * Main window of the server browser. main loads saved properties, builds the window and, when a
 * file named Servers is readable, loads it into the list. The window stacks three rows of buttons
 * over a five-column sortable server list, with a read-only status field below. Buttons and menu
 * items with the same label reach the same branch of action, which works on the selected rows
 * through their row keys. The executable directory and name live in a static Properties object
 * that quit writes back before exiting.
 */
import com.dalvovex.util.HeapSorter;
import com.dalvovex.util.NumericStringComparator;
import com.dalvovex.widget.ListboxColumn;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

public class QSI extends Frame {

	/**
	 * Static because main and quit, both static, use them; quit writes QSIProps back to propFile.
	 */
	private static File propFile;
	private static Properties QSIProps;
	private TextField status;
	private ServersList serversList;
	/**
	 * Set by each Update Servers action and used by Stop Update; it stays null until the first
	 * update starts.
	 */
	private UpdateManager um;
	/**
	 * The update button and menu item are handed to each UpdateManager along with the status
	 * field.
	 */
	private Button updateB;
	private MenuItem updateM;
	/**
	 * Memory window opened by Show Memory Usage and closed by Hide Memory Usage.
	 */
	private QSIMem mem;

	public QSI() {
		setTitle("Quake Servers Info");
		setLayout(new BorderLayout());
		setFont(new Font("Helvetica", Font.PLAIN, 12));

		// Create north panel with buttons.
		Panel p1 = new Panel();
		// One row for each of the three flow panels p2, p3 and p4 added below.
		p1.setLayout(new GridLayout(3, 1));
		if (System.getProperty("os.name").equals("Mac OS"))  {
			p1.setFont(new Font("Chicago", Font.PLAIN, 12));
			p1.setBackground(Color.lightGray);
		}
		Panel p2 = new Panel();
		p2.setLayout(new FlowLayout(FlowLayout.CENTER));
		Panel p3 = new Panel();
		p3.setLayout(new FlowLayout(FlowLayout.CENTER));
		Panel p4 = new Panel();
		p4.setLayout(new FlowLayout(FlowLayout.CENTER));
		p2.add(new Button("Get Servers"));
		p2.add(new Button("Select All Rows"));
		updateB = new Button("Update Servers");
		p3.add(updateB);
		p3.add(new Button("Get Player Info"));
		p3.add(new Button("Get Rules Info"));
		// The path button is left out when os.name is exactly "Mac OS"; the File menu item for the
		// path is added on every system.
		if (!System.getProperty("os.name").equals("Mac OS"))
			p4.add(new Button("Set Quake Path"));
		p4.add(new Button("Connect"));
		p4.add(new Button("Quit"));
		p1.add(p2);
		p1.add(p3);
		p1.add(p4);
		add("North", p1);

		// Create south panel with status field.
		status = new TextField("Idle");
		status.setEditable(false);
		status.setFont(new Font("Helvetica", Font.BOLD, 12));
		add("South", status);

		// Create center panel with list.
		serversList = new ServersList();
		// Multiple selection is what lets Delete, Save and Select All act on several rows.
		serversList.showBorder().showVerticalSeparator().setMultipleSelections(true);
		String serversListColumns[] = {"IP #", "Name", "Ping", "Map", "Players"};
		serversList.addColumns(serversListColumns);
		ListboxColumn c = serversList.getColumnInfo(0);
		c.setSorter(new HeapSorter()).setWidth(140);
		c.getSorter().setComparator(new QSAddressComparator());
		c = serversList.getColumnInfo(1);
		c.setSorter(new HeapSorter()).setWidth(175);
		c.getSorter().setComparator(new NullsLastStringComparator());
		c = serversList.getColumnInfo(2);
		c.setSorter(new HeapSorter()).setWidth(50).setAlignment(ListboxColumn.RIGHT);
		c.getSorter().setComparator(new NumericStringComparator());
		c = serversList.getColumnInfo(3);
		c.setSorter(new HeapSorter()).setWidth(75).setAlignment(ListboxColumn.RIGHT);
		c.getSorter().setComparator(new NullsLastStringComparator());
		c = serversList.getColumnInfo(4);
		c.setSorter(new HeapSorter()).setWidth(70).setAlignment(ListboxColumn.RIGHT);
		// PlayerString.compare casts both values to PlayerString, so this column's values must be
		// PlayerString objects.
		c.getSorter().setComparator(new PlayerString(0, 0));
		add("Center", serversList);

		// Create menus.
		setupMenus();

	}

	public void setupMenus() {
		MenuBar mb = new MenuBar();
		Menu m = new Menu("File");
		m.add(new MenuItem("Load Servers..."));
		m.add(new MenuItem("Save Selected Servers..."));
		m.addSeparator();
		m.add(new MenuItem("Set Quake Path..."));
		m.add(new MenuItem("Connect..."));
		m.addSeparator();
		m.add(new MenuItem("Show Memory Usage"));
		m.addSeparator();
		m.add(new MenuItem("Quit"));
		mb.add(m);
		m = new Menu("Servers");
		m.add(new MenuItem("Get Servers"));
		m.add(new MenuItem("Add Server..."));
		m.add(new MenuItem("Delete Servers"));
		m.add(new MenuItem("Mark as Favorite"));
		m.addSeparator();
		updateM = new MenuItem("Update Servers");
		m.add(updateM);
		m.add(new MenuItem("Get Player Info"));
		m.add(new MenuItem("Get Rules Info"));
		mb.add(m);
		setMenuBar(mb);
	}

	public void setMainStatus(String s) {
		status.setText(s);
	}

	public boolean handleEvent(Event e) {
		if ((e.id == Event.WINDOW_DESTROY) && (e.target == this)) 
			quit();
		return super.handleEvent(e);
	}

	/**
	 * Matches on the label text, so a button and a menu item with the same label share a branch;
	 * returning true marks the event handled, and unknown labels go to the superclass.
	 */
	public boolean action(Event e, Object o) {
		if (o.equals("Get Servers")) {
			new LoadListDialog(this, serversList).show();
		} else if (o.equals("Add Server...")) {
			new AddServerDialog(this, serversList).show();
		} else if (o.equals("Delete Servers")) {
			int[] rows = serversList.getSelectedIndexes();
			// Row indexes are first turned into keys, so the deletion loop does not rely on row
			// positions while servers are removed.
			Object keys[] = new Object[rows.length];
			for (int i = 0; i < rows.length; i++)
				keys[i] = serversList.getRowKey(rows[i]);
			for (int i = 0; i < keys.length; i++) {
				serversList.deleteServer(keys[i]);
			}
			return true;
		} else if (o.equals("Select All Rows")) {
			serversList.selectAllRows();
			int[] rows = serversList.getSelectedIndexes();
			setMainStatus("" + rows.length + " rows selected");
		} else if (o.equals("Update Servers")) {
			um = new UpdateManager(serversList, updateB, updateM, status);
			// The update runs on its own thread so the event handler returns at once.
			new Thread(um).start();
		} else if (o.equals("Stop Update")) {
			um.stopUpdate();
		} else if (o.equals("Get Player Info")) {
			int row = serversList.getSelectedIndex();
			if (row != -1) {
				QuakeServer s = serversList.getServer(serversList.getRowKey(row));
				// Passes null where PlayerPanel passes itself, giving the query no panel.
				s.queryPlayers(null);
			}
		} else if (o.equals("Get Rules Info")) {
			int row = serversList.getSelectedIndex();
			if (row != -1) {
				QuakeServer s = serversList.getServer(serversList.getRowKey(row));
				s.queryRules();
			}
		} else if (o.equals("Save Selected Servers...")) {
			int[] rows = serversList.getSelectedIndexes();
			// With nothing selected no dialog opens, and the event is still reported as handled.
			if (rows.length != 0) {
				QuakeServer servers[] = new QuakeServer[rows.length];
				for (int i = 0; i < rows.length; i++)
					servers[i] = serversList.getServer(serversList.getRowKey(rows[i]));
				FileDialog fd = new FileDialog(this, "Save Servers List", FileDialog.SAVE);
				fd.show();
				// getFile is null when the dialog is cancelled, so nothing is written.
				if (fd.getFile() != null)
					new ServersFile(fd.getDirectory(), fd.getFile()).saveServers(serversList, servers);
				fd.dispose();
				return true;
			}
		} else if (o.equals("Load Servers...")) {
			FileDialog fd = new FileDialog(this, "Load Servers List", FileDialog.LOAD);
			fd.show();
			if (fd.getFile() != null)
				new ServersFile(fd.getDirectory(), fd.getFile()).loadServers(serversList);
			fd.dispose();
		} else if (o.equals("Set Quake Path") || o.equals("Set Quake Path...")) {
			FileDialog fd = new FileDialog(this, "Find Quake Executable");
			// Seeds the dialog with the stored path, or empty strings when none has been saved.
			fd.setDirectory(QSIProps.getProperty("QUAKE_DIR", ""));
			fd.setFile(QSIProps.getProperty("QUAKE_PROG", ""));
			fd.show();
			if (fd.getFile() != null) {
				// Kept only in memory until quit saves the properties file.
				QSIProps.put("QUAKE_DIR", fd.getDirectory());
				QSIProps.put("QUAKE_PROG", fd.getFile());
			}
			fd.dispose();
		} else if (o.equals("Connect") || o.equals("Connect...")) {
			int row = serversList.getSelectedIndex();
			if (row != -1) {
				QuakeServer s = serversList.getServer(serversList.getRowKey(row));
				new LaunchQuakeDialog(this, s, QSIProps.getProperty("QUAKE_DIR", ""), QSIProps.getProperty("QUAKE_PROG", "")).show();
			}
		} else if (o.equals("Show Memory Usage")) {
			// The cast assumes the event came from the menu item, the only source of this label
			// here; the item is passed on so the memory window can restore its label.
			mem = new QSIMem((MenuItem)e.target);
			mem.show();
			((MenuItem)e.target).setLabel("Hide Memory Usage");
		} else if (o.equals("Hide Memory Usage")) {
			mem.dispose();
			((MenuItem)e.target).setLabel("Show Memory Usage");
		} else if (o.equals("Mark as Favorite")) {
			// Mark or unmark this server as a favorite.
			serversList.toggleFavorite();
		} else if (o.equals("Quit"))
			quit();
		else
			return super.action(e, o);
		return true;
	}

	public static void main(String[] args) {


		// Load properties.
		propFile = new File("QSI.prop");
		QSIProps = new Properties();
		ServersFile defaultFile = new ServersFile("Servers");
		// If QSI.prop is missing or unreadable the properties stay empty and every lookup falls
		// back to its default; read errors are printed and startup continues.
		if (propFile.canRead()) {
			try {
				FileInputStream fis = new FileInputStream(propFile);
				QSIProps.load(fis);
				fis.close();

			} catch (FileNotFoundException e) {
				System.out.println("FileNotFoundException: " + e);
			} catch (IOException e) {
				System.out.println("IOException: " + e);
			}
		}

		// Initialize menu & top-level window.
		QSI f = new QSI();
		f.resize(550, 400);
		f.show();
		// The default list loads after the window is shown.
		if (defaultFile.canRead())
			defaultFile.loadServers(f.getList());
	}

	public ServersList getList() {
		return serversList;
	}

	/**
	 * Saves the properties, then exits the process; handleEvent calls it on window close, so its
	 * super call is never reached in that case.
	 */
	public static void quit() {
		try {
			FileOutputStream fos = new FileOutputStream(propFile);
			QSIProps.save(fos, "QSI properties");
			fos.close();
		} catch (IOException e) {
			System.out.println("IOException: " + e);
		}
		System.exit(0);
	}

}
