/*
 * Drives the connect dialog of a window whose list is loaded from the stubs folder's Servers file,
 * with its first row selected. One test checks that the dialog's game buttons rewrite the
 * parameters field; the other checks that Connect runs the program chosen through the set-path
 * action. Each action that waits on a modal dialog runs on its own thread through Gui.actLater,
 * and the test joins that thread once the dialog is closed.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.TextField;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class ConnectTest {
	/**
	 * A null basedir property makes this the relative folder stubs, so the tests then depend on
	 * the working directory.
	 */
	private static final File STUBS = new File(System.getProperty("basedir"), "stubs");

	// A window listing the stand-in servers, with the first row selected.
	private static QSI windowWithARowSelected() {
		QSI f = Gui.window();
		new ServersFile(new File(STUBS, "Servers").getPath()).loadServers(f.getList());
		Gui.clickRow(f.getList(), 0);
		return f;
	}

	@Test
	public void gameButtonsEditTheGameParameter() throws Exception {
		QSI f = windowWithARowSelected();
		// Connect blocks until its modal dialog closes, so it runs on another thread while this
		// one finds and works the dialog.
		Thread connect = Gui.actLater(f, "Connect");
		LaunchQuakeDialog d = Gui.waitFor(f, LaunchQuakeDialog.class);
		// The field stands in the dialog's second row, beside its label.
		TextField parameters = Gui.find((Container)d.getComponent(1), TextField.class, 0);

		Gui.act(Gui.button(d, "CTF"), "CTF");
		assertEquals("-game ctf", parameters.getText());
		// Text after the game switch must survive a game change: MP #2 replaces the switch and
		// keeps the map argument, and None drops the switch entirely, which can leave leading
		// blanks; hence the trim.
		parameters.setText("-game ctf +map e1m1");
		Gui.act(Gui.button(d, "MP #2"), "MP #2");
		assertEquals("-game rogue +map e1m1", parameters.getText());
		Gui.act(Gui.button(d, "None"), "None");
		assertEquals("+map e1m1", parameters.getText().trim());

		Gui.act(Gui.button(d, "Cancel"), "Cancel");
		// Cancel closes the dialog; the bounded join keeps a dialog that never closes from hanging
		// the run.
		connect.join(10000);
	}

	@Test
	public void connectRunsTheProgramPickedWithSetQuakePath() throws Exception {
		QSI f = windowWithARowSelected();
		Thread setPath = Gui.actLater(f, "Set Quake Path");
		Gui.pick(f, new File(STUBS, "quake"));
		setPath.join(10000);

		Thread connect = Gui.actLater(f, "Connect");
		LaunchQuakeDialog d = Gui.waitFor(f, LaunchQuakeDialog.class);
		Gui.act(Gui.button(d, "CTF"), "CTF");
		// System.out is swapped only around the launch, so the test captures what the started
		// program prints, and it is restored even if the action throws.
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			Gui.act(Gui.button(d, "Connect"), "Connect");
		} finally {
			System.setOut(out);
		}
		connect.join(10000);
		// The expected line holds the chosen parameters, the connect argument built from the
		// selected row, and the stubs folder's canonical path.
		assertTrue(printed.toString(), printed.toString().contains("quake stand-in: started with: -game ctf "
				+ "+connect 127.0.0.2 (in " + STUBS.getCanonicalPath() + ")"));
	}
}
