import com.dalvovex.widget.MultiColumnListbox;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Event;
import java.awt.EventQueue;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.MenuItem;
import java.awt.TextField;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;

/**
 * Starts the program as its main does and drives its windows the way their events do.
 */
public class Gui {
	/**
	 * Set once per test run, so QSI.main runs only on the first start().
	 */
	private static QSI mainWindow;

	/** The window QSI.main opened, reading QSI.prop and Servers from the working folder. */
	public static synchronized QSI start() {
		if (mainWindow == null) {
			QSI.main(new String[0]);
			// Frame.getFrames lists every frame; the last QSI found is kept.
			for (Frame f : Frame.getFrames())
				if (f instanceof QSI)
					mainWindow = (QSI)f;
		}
		return mainWindow;
	}

	/** Another main window with no rows, in the program that start() began. */
	public static QSI window() {
		start();
		QSI f = new QSI();
		f.resize(550, 400);
		f.show();
		return f;
	}

	/** Raises the action event that a click on target, labelled label, sends up through its windows. */
	public static boolean act(Component target, String label) {
		// postEvent passes the event up through the containers until one handles it.
		return target.postEvent(new Event(target, Event.ACTION_EVENT, label));
	}

	/** The same on another thread, for an action that waits on a modal dialog. */
	public static Thread actLater(Component target, String label) {
		// The caller must join this thread, or it outlives the test when a dialog stays open.
		Thread t = new Thread(() -> act(target, label));
		t.start();
		return t;
	}

	public static String status(QSI f) {
		// The status line is the text field at the south of the window's BorderLayout.
		return ((TextField)((BorderLayout)f.getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
	}

	/** Waits for a shown window of this type, owned by owner. */
	public static <T extends Window> T waitFor(Window owner, Class<T> type) throws InterruptedException {
		// 200 tries 50 ms apart, about 10 seconds before failing.
		for (int i = 0; i < 200; i++) {
			for (Window w : owner.getOwnedWindows())
				if (type.isInstance(w) && w.isShowing())
					return type.cast(w);
			Thread.sleep(50);
		}
		throw new AssertionError("no " + type.getName() + " opened");
	}

	/** Types the file's whole path in the file dialog that owner opened and presses its first button, Open or Save. */
	public static void pick(Window owner, File file) throws InterruptedException {
		FileDialog fd = waitFor(owner, FileDialog.class);
		Button ok;
		// The dialog's buttons may not exist yet when it first shows, so this polls until one
		// does.
		while ((ok = button(fd, null)) == null)
			Thread.sleep(50);
		fd.setFile(file.getAbsolutePath());
		// Delivers the press straight to the button, as a click would.
		ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getLabel()));
	}

	/** The first button in c, or in a panel of c, with this label, or with any label for null. */
	public static Button button(Container c, String label) {
		for (Component child : c.getComponents()) {
			if (child instanceof Button && (label == null || label.equals(((Button)child).getLabel())))
				return (Button)child;
			// Searches nested containers depth first; the first match in component order wins.
			if (child instanceof Container && button((Container)child, label) != null)
				return button((Container)child, label);
		}
		return null;
	}

	/** The index-th component of c that is of this type. */
	public static <T extends Component> T find(Container c, Class<T> type, int index) {
		// index-- counts matches down, so index 1 returns the second match. Only direct children
		// are searched.
		for (Component child : c.getComponents())
			if (type.isInstance(child) && index-- == 0)
				return type.cast(child);
		throw new AssertionError("no " + type.getName() + " in " + c);
	}

	/** The cells of one column, top row first, as the list shows them. */
	public static String column(MultiColumnListbox list, int column) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.countRows(); i++)
			b.append(i == 0 ? "" : ",").append(list.getColumnInfo(column).elementAt(i));
		return b.toString();
	}

	/** Clicks a caption of list at x, as a user does. */
	public static void clickCaption(MultiColumnListbox list, int x) {
		// y 5 lands in the caption row, below the one-pixel border.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, x, 5, 1, false));
	}

	/** Clicks the row at this index, as a user does. */
	public static void clickRow(MultiColumnListbox list, int row) {
		// x 20 lands in the first column, and 3 pixels into the row keeps clear of its top edge.
		list.dispatchEvent(new MouseEvent(list, MouseEvent.MOUSE_PRESSED, 0, 0, 20, rowTop(list, row) + 3, 1, false));
	}

	/** The colour the list paints at the right end of the first cell of the row at this index. */
	public static Color rowColour(MultiColumnListbox list, int row) {
		return new Color(painted(list).getRGB(list.getColumnInfo(0).getWidth() - 5, rowTop(list, row) + 1));
	}

	/** Whether the list paints any of the first cell of the row at this index in this colour. */
	public static boolean rowShows(MultiColumnListbox list, int row, Color colour) {
		BufferedImage image = painted(list);
		for (int x = 2; x < list.getColumnInfo(0).getWidth() - 2; x++)
			for (int y = rowTop(list, row) + 1; y < rowTop(list, row + 1) - 1; y++)
				if (image.getRGB(x, y) == colour.getRGB())
					return true;
		return false;
	}

	// Painted on the event thread, as AWT paints, so no repaint of the list shares its buffer meanwhile.
	private static BufferedImage painted(MultiColumnListbox list) {
		BufferedImage image = new BufferedImage(list.getWidth(), list.getHeight(), BufferedImage.TYPE_INT_RGB);
		Graphics g = image.getGraphics();
		try {
			// invokeAndWait runs the paint on the event thread and waits until it finishes.
			EventQueue.invokeAndWait(() -> list.paint(g));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		g.dispose();
		return image;
	}

	// The top of the row at this index: below the border and the captions, a row height each.
	private static int rowTop(MultiColumnListbox list, int row) {
		int rowHeight = list.getFontMetrics(list.getFont()).getHeight() + 2;
		// Repeats the list's own layout, border included: one pixel, a caption of row height plus
		// 4, then the rows. A font height of 14 gives rows of 16, and row 2 starts at 1 + 16 + 4 +
		// 32 = 53.
		return 1 + rowHeight + 4 + row * rowHeight;
	}

	/** Waits for a shown window with this title. */
	public static Frame shownFrame(String title) throws InterruptedException {
		// 100 tries 50 ms apart, about 5 seconds.
		for (int i = 0; i < 100; i++) {
			for (Frame frame : Frame.getFrames())
				if (frame.isShowing() && title.equals(frame.getTitle()))
					return frame;
			Thread.sleep(50);
		}
		throw new AssertionError("no window " + title);
	}

	/** Chooses the menu item with this label in f's menus, as a user does. */
	public static MenuItem menu(QSI f, String label) {
		for (int m = 0; m < f.getMenuBar().getMenuCount(); m++)
			for (int i = 0; i < f.getMenuBar().getMenu(m).getItemCount(); i++) {
				MenuItem item = f.getMenuBar().getMenu(m).getItem(i);
				if (item.getLabel().equals(label)) {
					// Posted to the window as a menu pick is. The item is returned so its label
					// can be checked afterwards.
					f.postEvent(new Event(item, Event.ACTION_EVENT, label));
					return item;
				}
			}
		throw new AssertionError("no menu item " + label);
	}
}
