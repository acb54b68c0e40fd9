/*
 * Exercises the main window's menu items, buttons and list through Gui. Most tests open a fresh
 * window and load the Servers file from the working folder, then check the list's cells with
 * Gui.column, the status line, or the painted colours. Actions that open a file dialog run on
 * another thread and are joined after the file is picked. The last test installs a SecurityManager
 * so the program's exit calls turn into exceptions instead of ending the run.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.awt.Button;
import java.awt.Color;
import java.awt.Event;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;
import java.awt.TextField;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class MainWindowTest {

	@Test
	public void startListsTheServersFile() {
		// Gui.start runs main only once, so this sees the window main opened, filled from the
		// Servers file.
		QSI f = Gui.start();
		assertEquals("3 servers listed", Gui.status(f));
		assertEquals("10.1.2.3:27500,127.0.0.2,127.0.0.3:26001", Gui.column(f.getList(), 0));
	}

	@Test
	public void addServerAddsAGoodAddressOnceAndNoUnknownHost() throws Exception {
		QSI f = Gui.window();
		Gui.act(f, "Add Server...");
		AddServerDialog d = Gui.waitFor(f, AddServerDialog.class);
		TextField host = Gui.find(d, TextField.class, 0);
		TextField port = Gui.find(d, TextField.class, 1);
		Button add = Gui.find(d, Button.class, 0);

		host.setText("10.0.0.7");
		port.setText("27500");
		// Adding the same address twice must leave a single row, and the unknown host and the
		// non-numeric port must add nothing, so exactly one server is listed afterwards.
		Gui.act(add, "Add");
		Gui.act(add, "Add");
		host.setText("nosuchhost.invalid");
		Gui.act(add, "Add");
		host.setText("10.0.0.8");
		port.setText("port");
		// Enter in the port field adds, as the Add button does.
		d.action(new Event(port, Event.ACTION_EVENT, "port"), "port");

		assertEquals("10.0.0.7:27500", Gui.column(f.getList(), 0));
		assertEquals("1 servers listed", Gui.status(f));
		d.dispose();
	}

	@Test
	public void deleteServersRemovesTheSelectedRowsAndServers() throws Exception {
		QSI f = Gui.window();
		ServersList list = f.getList();
		new ServersFile("Servers").loadServers(list);
		// Both rows end up selected only because the list allows multiple selections: each click
		// toggles its own row and leaves row 0 alone.
		Gui.clickRow(list, 1);
		Gui.clickRow(list, 2);
		// Keys are taken before the delete so that afterwards the kept key must sit at index 0 and
		// the removed one must be gone from both the server lookup and the hash.
		Object kept = list.getRowKey(0);
		Object gone = list.getRowKey(1);

		Gui.act(f, "Delete Servers");

		assertEquals("10.1.2.3:27500", Gui.column(list, 0));
		assertEquals(0, list.getIndexByKey(kept));
		assertEquals(null, list.getServer(gone));
		assertEquals(1, list.getHash().size());
	}

	@Test
	public void selectAllRowsSelectsEveryRow() {
		QSI f = Gui.window();
		new ServersFile("Servers").loadServers(f.getList());
		Gui.act(f, "Select All Rows");
		assertEquals(3, f.getList().getSelectedIndexes().length);
		// getSelectedIndex gives -1 whenever more than one row is selected.
		assertEquals(-1, f.getList().getSelectedIndex());
		assertEquals("3 rows selected", Gui.status(f));
	}

	@Test
	public void savedServersLoadBackWithoutCommentsOrDuplicates() throws Exception {
		QSI from = Gui.window();
		new ServersFile("Servers").loadServers(from.getList());
		// Only rows 0 and 2 are selected, so only those two lines are expected in the saved file.
		Gui.clickRow(from.getList(), 0);
		Gui.clickRow(from.getList(), 2);
		File file = Files.createTempFile("servers", ".txt").toFile();
		Thread save = Gui.actLater(from, "Save Selected Servers...");
		Gui.pick(from, file);
		save.join(10000);
		assertEquals(List.of("10.1.2.3:27500", "127.0.0.3:26001"), Files.readAllLines(file.toPath()));

		// Appends comment lines of three kinds, a blank line, a padded address and two duplicates;
		// loading must skip the comments, trim the padding and keep each address once. The
		// appended address comes first although it was written last, so the loaded rows end up in
		// ascending text order.
		try (FileWriter w = new FileWriter(file, true)) {
			w.write("// a comment\n! another\n; and another\n\n  10.0.0.9:27960  \n127.0.0.3:26001\n10.0.0.9:27960\n");
		}
		QSI to = Gui.window();
		Thread load = Gui.actLater(to, "Load Servers...");
		Gui.pick(to, file);
		load.join(10000);
		assertEquals("10.0.0.9:27960,10.1.2.3:27500,127.0.0.3:26001", Gui.column(to.getList(), 0));
		assertEquals("3 servers listed", Gui.status(to));
	}

	@Test
	public void captionClickSortsAndReversesWithRowColours() {
		QSI f = Gui.window();
		ServersList list = f.getList();
		new ServersFile("Servers").loadServers(list);
		// Each row keeps its key in column 0 and gets a name, so the names fall in reverse order
		// of the keys.
		list.replaceRow(new Object[] {list.getRowKey(0), "Zed", 1, "e1m1", new PlayerString(0, 8)}, 0);
		list.replaceRow(new Object[] {list.getRowKey(1), "Mid", 2, "e1m2", new PlayerString(1, 8)}, 1);
		list.replaceRow(new Object[] {list.getRowKey(2), "Alpha", 3, "e1m3", new PlayerString(2, 8)}, 2);
		list.setRowBackground(0, Color.green);

		// The Name caption sorts by name; a second click on it reverses the order.
		Gui.clickCaption(list, 150);
		assertEquals("Alpha,Mid,Zed", Gui.column(list, 1));
		// The green background moved with its row from index 0 to 2, because row colours are
		// sorted along with the cells.
		assertEquals(Color.green, Gui.rowColour(list, 2));
		assertEquals(Color.white, Gui.rowColour(list, 0));
		Gui.clickCaption(list, 150);
		assertEquals("Zed,Mid,Alpha", Gui.column(list, 1));
		assertEquals(Color.green, Gui.rowColour(list, 0));
		// After the reversal, row 0 is again the first row loaded, shown by its key.
		assertEquals("10.1.2.3:27500", list.getRowKey(0).toString());
	}

	@Test
	public void markAsFavoriteTurnsTheSortedRowsTextBlueAndBack() {
		QSI f = Gui.window();
		ServersList list = f.getList();
		new ServersFile("Servers").loadServers(list);
		// Column 0 starts as the selected sort column, ascending, so this click reverses it to
		// descending and the last address by text order moves to row 0.
		Gui.clickCaption(list, 20);
		Gui.clickRow(list, 0);
		Gui.menu(f, "Mark as Favorite");
		// This click toggles row 0 off, so the text colour is checked on the unselected
		// background.
		Gui.clickRow(list, 0);
		assertEquals("127.0.0.3:26001", list.getRowKey(0).toString());
		assertTrue(Gui.rowShows(list, 0, Color.blue));
		assertFalse(Gui.rowShows(list, 1, Color.blue));

		Gui.clickRow(list, 0);
		Gui.menu(f, "Mark as Favorite");
		Gui.clickRow(list, 0);
		assertFalse(Gui.rowShows(list, 0, Color.blue));
		assertTrue(Gui.rowShows(list, 0, Color.black));
	}

	@Test
	public void memoryUsageWindowOpensAndCloses() throws Exception {
		QSI f = Gui.window();
		MenuItem item = Gui.menu(f, "Show Memory Usage");
		Frame memory = Gui.shownFrame("QSI Memory");
		assertEquals("Hide Memory Usage", item.getLabel());
		// Gives the memory window time to fill its label before its text is read.
		Thread.sleep(600);
		assertTrue(Gui.find(memory, Label.class, 0).getText().matches("\\d+k free out of \\d+k"));

		Gui.menu(f, "Hide Memory Usage");
		assertFalse(memory.isShowing());
		assertEquals("Show Memory Usage", item.getLabel());
	}

	@Test
	public void quitAndClosingTheWindowSaveThePropertiesAndEnd() throws Exception {
		QSI f = Gui.window();
		File saved = new File("QSI.prop");
		List<Integer> exits = new ArrayList<>();
		// Stands between the program and the end of the test run.
		System.setSecurityManager(new SecurityManager() {
			// Allowing every other permission lets only exit be intercepted and lets the finally
			// block remove this manager.
			public void checkPermission(Permission permission) {
			}

			public void checkExit(int status) {
				exits.add(status);
				// Throwing stops the exit, so the exception comes back through the action to
				// assertThrows while the status is recorded.
				throw new SecurityException("exit " + status);
			}
		});
		try {
			// The file is deleted before each action, so finding its header line afterwards shows
			// that action wrote it.
			saved.delete();
			assertThrows(SecurityException.class, () -> Gui.act(f, "Quit"));
			assertEquals("#QSI properties", Files.readAllLines(saved.toPath()).get(0));
			saved.delete();
			assertThrows(SecurityException.class, () -> f.postEvent(new Event(f, Event.WINDOW_DESTROY, null)));
			assertEquals("#QSI properties", Files.readAllLines(saved.toPath()).get(0));
		} finally {
			System.setSecurityManager(null);
		}
		// Quit and closing the window each asked to exit exactly once, both with status 0.
		assertEquals(List.of(0, 0), exits);
	}
}
