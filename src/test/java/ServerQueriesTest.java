/*
 * Starts two game server processes from the stubs folder for the whole class and checks the
 * program's queries against them: reading a server-list page, updating rows, the player and rule
 * windows, a server that answers rule queries badly, and packet validation. The processes are
 * started before any test and destroyed after all of them, so every test shares them. Tests that
 * need the servers load stubs/Servers into a fresh window and act on its rows through Gui.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvovex.widget.MultiColumnListbox;
import com.dalvovex.widget.Paintable;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * What the program asks game servers and server-list pages, with the stand-ins of stubs/ serving
 * the two servers that stubs/Servers names; nothing answers at its third address.
 */
public class ServerQueriesTest {
	private static final File STUBS = new File(System.getProperty("basedir"), "stubs");
	private static Process deathmatch, ctf;

	@BeforeClass
	public static void startStandIns() throws Exception {
		// Both processes use the same port, each bound to its own loopback address and fed its own
		// data file.
		deathmatch = standIn("127.0.0.2", "server1.properties");
		ctf = standIn("127.0.0.3", "server2.properties");
	}

	@AfterClass
	public static void stopStandIns() {
		deathmatch.destroy();
		ctf.destroy();
	}

	// Starts a stand-in as the README does and waits until it serves.
	private static Process standIn(String address, String data) throws Exception {
		// Runs the single source file directly with the java of the running JDK; merging stderr
		// into stdout puts any startup error into the first line read below.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				new File(STUBS, "GameServerStandIn.java").getPath(), address, "26000",
				new File(STUBS, data).getPath()).redirectErrorStream(true).start();
		// readLine blocks until the process prints, so no test queries before the server is ready;
		// a failing line becomes the assertion message.
		String line = new BufferedReader(new InputStreamReader(p.getInputStream())).readLine();
		assertTrue(line, line.startsWith("Serving"));
		return p;
	}

	private static QSI windowWithStubServers() {
		QSI f = Gui.window();
		new ServersFile(new File(STUBS, "Servers").getPath()).loadServers(f.getList());
		return f;
	}

	@Test
	public void getServersReadsThePageAndCountsDuplicates() throws Exception {
		QSI f = Gui.window();
		Gui.act(f, "Get Servers");
		LoadListDialog d = Gui.waitFor(f, LoadListDialog.class);
		TextField address = Gui.find(d, TextField.class, 0);
		address.setText(new File(STUBS, "servers.html").toURI().toString());
		// Acting on the field with its own text starts the fetch, as pressing Enter in it does.
		Gui.act(address, address.getText());

		assertEquals("Got 3 unique hosts (and 1 duplicates) [DONE]", Gui.find(d, Label.class, 1).getText());
		assertEquals("127.0.0.2,127.0.0.3,127.0.0.4:26001", Gui.column(f.getList(), 0));
		assertEquals("3 servers listed", Gui.status(f));
		d.dispose();
	}

	@Test
	public void updateServersFillsEachRowAndColoursItByPing() throws Exception {
		QSI f = windowWithStubServers();
		ServersList list = f.getList();
		Gui.act(f, "Select All Rows");
		Gui.act(f, "Update Servers");
		// First waits up to 2 seconds for the button to become Stop Update, showing the update
		// started, then up to 25 seconds for the status to return to Idle.
		for (int i = 0; i < 100 && Gui.button(f, "Stop Update") == null; i++)
			Thread.sleep(20);
		for (int i = 0; i < 500 && !"Idle".equals(Gui.status(f)); i++)
			Thread.sleep(50);

		assertEquals("Idle", Gui.status(f));
		assertTrue(Gui.button(f, "Update Servers") != null);
		// The third row stays empty because nothing answers at its address; its ping cell reads
		// 9999 and its players cell 0/0.
		assertEquals("Stand-in Deathmatch,Stand-in CTF,", Gui.column(list, 1));
		assertEquals("e1m1,ctf1,", Gui.column(list, 3));
		assertEquals("3/8,1/16,0/0", Gui.column(list, 4));
		assertEquals("9999", list.getColumnInfo(2).elementAt(2).toString());
		// Select All left every row selected, so each click toggles its row off and rowColour
		// reads the plain ping colour: green for the two servers that answer, light grey for the
		// silent one.
		for (int row = 0; row < 3; row++)
			Gui.clickRow(list, row);
		assertEquals(Color.green, Gui.rowColour(list, 0));
		assertEquals(Color.green, Gui.rowColour(list, 1));
		assertEquals(Color.lightGray, Gui.rowColour(list, 2));
	}

	@Test
	public void getPlayerInfoListsThePlayersAndItsButtonsWork() throws Exception {
		QSI f = windowWithStubServers();
		Gui.clickRow(f.getList(), 0);
		Gui.act(f, "Get Player Info");
		PlayerPanel panel = (PlayerPanel)Gui.shownFrame("Players on Stand-in Deathmatch");
		MultiColumnListbox players = Gui.find(panel, MultiColumnListbox.class, 0);

		assertEquals("0,1,2", Gui.column(players, 0));
		// The second player's name is compared character for character, exactly as the server data
		// holds it.
		assertEquals("Ranger,\u0010\u00c4\u00f5\u00eb\u00e5\u0011\u0013\u0014,Ogre", Gui.column(players, 1));
		assertEquals("4,13,6", Gui.column(players, 2));
		assertEquals("11,0,6", Gui.column(players, 3));
		assertEquals("27,-3,10", Gui.column(players, 4));
		assertEquals("1:02:05,0:00:59,0:10:00", Gui.column(players, 5));

		// The Frags caption sorts by number.
		Gui.clickCaption(players, 30 + 150 + 50 + 50 + 10);
		assertEquals("-3,10,27", Gui.column(players, 4));

		Gui.act(Gui.button(panel, "Refresh"), "Refresh");
		// Refresh must keep the order the caption click set.
		assertEquals("-3,10,27", Gui.column(players, 4));
		Gui.act(Gui.button(panel, "Rules"), "Rules");
		assertTrue(Gui.shownFrame("Rules for Stand-in Deathmatch") instanceof RulePanel);
		Gui.act(Gui.button(panel, "Close"), "Close");
		assertFalse(panel.isShowing());
	}

	@Test
	public void shirtAndPantsColours14And15AndTheHighYellowDigitsAreDrawn() {
		Player p = new Player();
		p.name = "\u0092\u009b";
		// 0xef holds 14 in its high four bits and 15 in its low four, the shirt and pants colours
		// the test name refers to.
		p.colors = (byte)0xef;
		Object[] cells = p.getListLine();
		// The two colour cells are drawn only to show that painting colours 14 and 15 completes
		// without throwing.
		drawn(cells[2]);
		drawn(cells[3]);
		p.name = "\u0012\u001b";
		// cells still holds the line built from the earlier high-character name, so the new line's
		// name is compared pixel by pixel against it.
		assertArrayEquals("146 and 155 draw as 18 and 27 do, 0 and 9", drawn(p.getListLine()[1]), drawn(cells[1]));
	}

	private static int[] drawn(Object cell) {
		BufferedImage image = new BufferedImage(60, 20, BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		g.clipRect(0, 0, 60, 20);
		((Paintable)cell).paint(g);
		g.dispose();
		// Returns every pixel of the 60 by 20 image, so two cells compare equal only if they paint
		// identically.
		return image.getRGB(0, 0, 60, 20, null, 0, 60);
	}

	@Test
	public void getRulesInfoListsEveryRule() throws Exception {
		QSI f = windowWithStubServers();
		Gui.clickRow(f.getList(), 1);
		Gui.act(f, "Get Rules Info");
		RulePanel panel = (RulePanel)Gui.shownFrame("Rules for Stand-in CTF");
		java.awt.List rules = Gui.find(panel, java.awt.List.class, 0);
		// Compared as sets because the order in which rules arrive is not fixed.
		assertEquals(new HashSet<>(Arrays.asList("sv_maxspeed : 320", "teamplay : 1", "gamedir : ctf")),
				new HashSet<>(Arrays.asList(rules.getItems())));
		panel.dispose();
	}

	/**
	 * The timeout ends the test if the rule queries never stop.
	 */
	@Test(timeout = 20000)
	public void aBadReplyToARuleQueryEndsTheRules() throws Exception {
		// A server that answers the server info request and answers every other with a bad header.
		byte[] info = {(byte)0x80, 0, 0, 16, (byte)0x83, 'x', 0, 'B', 'a', 'd', 0, 'm', 0, 0, 8, 3};
		// A separate socket on another loopback address and the same port, used only by this test.
		DatagramSocket server = new DatagramSocket(new InetSocketAddress("127.0.0.5", 26000));
		// The loop runs until server.close makes receive throw, which ends the thread quietly.
		new Thread(() -> {
			byte[] buffer = new byte[1600];
			try {
				while (true) {
					DatagramPacket request = new DatagramPacket(buffer, buffer.length);
					server.receive(request);
					// Cloning lets each reply start from the unchanged bytes, whatever the
					// previous reply altered.
					byte[] reply = info.clone();
					if (buffer[4] != 0x02)
						reply[0] = (byte)0x81;
					server.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				}
			} catch (IOException closed) {
			}
		}).start();
		File servers = File.createTempFile("Servers", "");
		try (FileWriter w = new FileWriter(servers)) {
			w.write("127.0.0.5\n");
		}
		QSI f = Gui.window();
		new ServersFile(servers.getPath()).loadServers(f.getList());
		Gui.clickRow(f.getList(), 0);
		Gui.act(f, "Get Rules Info");
		// Gui.act returns after the action has run, so the socket can be closed before the rule
		// window is looked for by the server name taken from the info reply.
		server.close();
		RulePanel panel = (RulePanel)Gui.shownFrame("Rules for Bad");
		// The bad reply to the first rule query leaves the rule list empty.
		assertEquals(0, Gui.find(panel, java.awt.List.class, 0).getItemCount());
		panel.dispose();
		servers.delete();
	}

	@Test
	public void aReplyWithABadHeaderOrLengthIsNotValid() {
		byte[] reply = new byte[1600];
		byte[] info = {(byte)0x80, 0, 0, 9, (byte)0x83, 'a', 0, 8, 3};
		// A minimal valid reply placed in a 1600-byte buffer; each following change starts from
		// it, and the header byte is restored before the length cases.
		System.arraycopy(info, 0, reply, 0, info.length);
		assertTrue(new QuakePacket(reply).isValid());

		reply[0] = (byte)0x81;
		assertFalse("header", new QuakePacket(reply).isValid());
		reply[0] = (byte)0x80;
		reply[3] = 8;
		assertFalse("length short of the protocol version", new QuakePacket(reply).isValid());
		// reply[3] is still 8 here, so only the third byte changes the length.
		reply[2] = 0x10;
		assertFalse("length past the buffer", new QuakePacket(reply).isValid());
		assertFalse("shorter than a header", new QuakePacket(new byte[] {(byte)0x80, 0, 0, 4}).isValid());

		byte[] request = QuakePacket.rulesInfo("sv_gravity");
		// The request built for one rule name reports, through getLength, the same length as its
		// array.
		assertEquals(16, request.length);
		assertEquals(16, new QuakePacket(request).getLength());
	}
}
