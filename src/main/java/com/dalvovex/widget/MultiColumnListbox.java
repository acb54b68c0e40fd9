package com.dalvovex.widget;

import com.dalvovex.util.Sorter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Event;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.util.Vector;

/**
 * Rows of cells in several columns under a row of captions. A click on a row selects it; a click
 * on a sortable column's caption sorts the rows by that column, and a second click reverses the
 * order. A row's key, colours and selection move with it through sorts and deletes. The row
 * methods may be called from several threads at once.
 */
public class MultiColumnListbox extends Panel {
	// Selected rows are drawn on this colour, or on their own background made darker.
	private static final Color SELECTED_BACKGROUND = new Color(184, 207, 229);

	/**
	 * Stays parallel to captions: index i in one belongs to index i in the other, since addColumns
	 * adds both together.
	 */
	private Vector columns = new Vector();
	private Vector captions = new Vector();
	// Each row's key, foreground, background and selection (a Boolean), kept as columns that are
	// not drawn so that they move with the cells.
	private ListboxColumn keys = new ListboxColumn(new Caption(""));
	private ListboxColumn foregrounds = new ListboxColumn(new Caption(""));
	private ListboxColumn backgrounds = new ListboxColumn(new Caption(""));
	private ListboxColumn selections = new ListboxColumn(new Caption(""));

	private boolean border;
	private boolean verticalSeparator;
	private boolean multipleSelections;
	/**
	 * Indexes columns. addColumns marks this column's caption selected, so it needs at least one
	 * label.
	 */
	private int sortColumn = 0;
	private boolean ascending = true;

	private Scrollbar scrollbar;
	// Index of the first row drawn.
	private int top = 0;
	/**
	 * Off-screen image, made again whenever the component's size changes.
	 */
	private Image buffer;

	public MultiColumnListbox() {
		// No layout manager; paint places the scrollbar itself with reshape.
		setLayout(null);
		scrollbar = new Scrollbar(Scrollbar.VERTICAL);
		// Stays hidden until paint finds more rows than fit.
		scrollbar.hide();
		add(scrollbar);
	}

	public MultiColumnListbox showBorder() {
		border = true;
		return this;
	}

	public MultiColumnListbox showVerticalSeparator() {
		verticalSeparator = true;
		return this;
	}

	public void setMultipleSelections(boolean multipleSelections) {
		this.multipleSelections = multipleSelections;
	}

	public synchronized void addColumns(String[] labels) {
		for (int i = 0; i < labels.length; i++) {
			Caption caption = new Caption(labels[i]);
			captions.addElement(caption);
			columns.addElement(new ListboxColumn(caption));
		}
		((Caption)captions.elementAt(sortColumn)).setSelected(true);
	}

	public ListboxColumn getColumnInfo(int index) {
		return (ListboxColumn)columns.elementAt(index);
	}

	public void addRow(Object[] cells) {
		addRow(cells, null);
	}

	/**
	 * cells needs one entry per column; any extra entries are ignored. The hidden columns grow by
	 * one as well, so every column keeps the same length.
	 */
	public synchronized void addRow(Object[] cells, Object key) {
		for (int i = 0; i < columns.size(); i++)
			getColumnInfo(i).addElement(cells[i]);
		keys.addElement(key);
		foregrounds.addElement(null);
		backgrounds.addElement(null);
		selections.addElement(Boolean.FALSE);
		repaint();
	}

	/**
	 * Only the shown cells change; the row keeps its key, colours and selection.
	 */
	public synchronized void replaceRow(Object[] cells, int index) {
		for (int i = 0; i < columns.size(); i++)
			getColumnInfo(i).setElementAt(cells[i], index);
		repaint();
	}

	/**
	 * Removes the entry from the hidden columns too, so the later rows keep their own key, colours
	 * and selection.
	 */
	public synchronized void deleteRow(int index) {
		ListboxColumn[] all = allColumns();
		for (int i = 0; i < all.length; i++)
			all[i].removeElementAt(index);
		repaint();
	}

	public synchronized void clear() {
		ListboxColumn[] all = allColumns();
		for (int i = 0; i < all.length; i++)
			all[i].removeAllElements();
		// The next paint starts again from the first row.
		top = 0;
		repaint();
	}

	public synchronized int countRows() {
		return keys.size();
	}

	public synchronized Object getRowKey(int index) {
		return keys.elementAt(index);
	}

	/**
	 * The index of the row whose key equals key, or -1 when there is none.
	 */
	public synchronized int getIndexByKey(Object key) {
		// key must not be null, because equals is called on it. When keys repeat, the first match
		// wins.
		for (int i = 0; i < keys.size(); i++)
			if (key.equals(keys.elementAt(i)))
				return i;
		return -1;
	}

	/**
	 * The first pass sizes the array and the second fills it. Indexes come out in ascending order.
	 */
	public synchronized int[] getSelectedIndexes() {
		int count = 0;
		for (int i = 0; i < countRows(); i++)
			if (isSelected(i))
				count++;
		int[] result = new int[count];
		count = 0;
		for (int i = 0; i < countRows(); i++)
			if (isSelected(i))
				result[count++] = i;
		return result;
	}

	/**
	 * The selected row, or -1 when no row or several rows are selected.
	 */
	public synchronized int getSelectedIndex() {
		int[] selected = getSelectedIndexes();
		return (selected.length == 1) ? selected[0] : -1;
	}

	public synchronized void selectAllRows() {
		for (int i = 0; i < countRows(); i++)
			selections.setElementAt(Boolean.TRUE, i);
		repaint();
	}

	public synchronized void setRowForeground(int index, Color color) {
		foregrounds.setElementAt(color, index);
		repaint();
	}

	public synchronized void setRowBackground(int index, Color color) {
		backgrounds.setElementAt(color, index);
		repaint();
	}

	/**
	 * Sorts the rows by the sort column, in its order; before any caption click that is the
	 * first column, ascending. A column without a Sorter leaves the rows as they are.
	 */
	public synchronized void sort() {
		ListboxColumn column = getColumnInfo(sortColumn);
		Sorter sorter = column.getSorter();
		if (sorter == null)
			return;
		int n = countRows();
		// The sorter permutes only order, so every column, the hidden ones included, can be
		// rearranged by that same permutation.
		Object[] values = new Object[n];
		int[] order = new int[n];
		for (int i = 0; i < n; i++) {
			values[i] = column.elementAt(i);
			order[i] = i;
		}
		sorter.sort(values, order, ascending);
		ListboxColumn[] all = allColumns();
		for (int c = 0; c < all.length; c++) {
			// Each column is copied first, because writing in place would overwrite entries that
			// order still points to. With order {2, 0, 1}, the new row 0 is the old row 2.
			Object[] old = new Object[n];
			for (int i = 0; i < n; i++)
				old[i] = all[c].elementAt(i);
			for (int i = 0; i < n; i++)
				all[c].setElementAt(old[order[i]], i);
		}
		column.setState(ascending);
		repaint();
	}

	public boolean mouseDown(Event e, int x, int y) {
		// The border takes one pixel on each side.
		int inset = border ? 1 : 0;
		int rowHeight = rowHeight();
		synchronized (this) {
			if (y < inset + captionHeight()) {
				// columnAt counts from the first column, so the border pixel is subtracted first.
				int index = columnAt(x - inset);
				if (index == -1)
					return true;
				ListboxColumn column = getColumnInfo(index);
				// Clicks on captions that cannot sort or be selected are consumed and change
				// nothing.
				if (!column.isSortable() || !column.isSelectable())
					return true;
				// Clicking the current sort column flips its order; any other sortable column
				// starts out ascending.
				if (index == sortColumn) {
					ascending = !ascending;
				} else {
					((Caption)captions.elementAt(sortColumn)).setSelected(false);
					((Caption)captions.elementAt(index)).setSelected(true);
					sortColumn = index;
					ascending = true;
				}
				sort();
			} else {
				// Integer division picks the row under the click. With inset 1, caption 20, row
				// height 16, top 5 and y 50: 5 + (50 - 1 - 20) / 16 = 6.
				int row = top + (y - inset - captionHeight()) / rowHeight;
				// Clicks below the last row do nothing.
				if (row >= countRows())
					return true;
				if (multipleSelections) {
					// With multiple selections a click toggles its row; otherwise that row becomes
					// the only one selected.
					selections.setElementAt(isSelected(row) ? Boolean.FALSE : Boolean.TRUE, row);
				} else {
					for (int i = 0; i < countRows(); i++)
						selections.setElementAt(Boolean.FALSE, i);
					selections.setElementAt(Boolean.TRUE, row);
				}
			}
		}
		repaint();
		// Returning true stops the event from going on to the containers above.
		return true;
	}

	public boolean handleEvent(Event e) {
		if (e.target == scrollbar) {
			// Every scrollbar event moves the first drawn row; paint clamps the value to the row
			// count.
			top = scrollbar.getValue();
			repaint();
			return true;
		}
		return super.handleEvent(e);
	}

	/**
	 * The default update clears the background first, which would flicker. paint covers every
	 * pixel anyway.
	 */
	public void update(Graphics g) {
		paint(g);
	}

	/**
	 * Draws into an image first, so that the frequent repaints of an update do not flicker.
	 */
	public void paint(Graphics g) {
		Dimension d = size();
		// A component with no area paints nothing and makes no image.
		if (d.width <= 0 || d.height <= 0)
			return;
		if (buffer == null || buffer.getWidth(this) != d.width || buffer.getHeight(this) != d.height)
			buffer = createImage(d.width, d.height);
		Graphics bg = buffer.getGraphics();
		bg.setFont(getFont());
		FontMetrics fm = bg.getFontMetrics();
		int inset = border ? 1 : 0;
		int rowHeight = rowHeight();
		int listTop = inset + captionHeight();
		// At least one row, so the clamp and the scrollbar page size stay positive even when the
		// box is shorter than its captions.
		int visible = Math.max((d.height - inset - listTop) / rowHeight, 1);
		int count;
		synchronized (this) {
			count = countRows();
			// Keeps top within 0 to count - visible, so the last page stays full after deletes or
			// resizes. With 3 rows and 5 visible, top becomes 0.
			top = Math.max(Math.min(top, count - visible), 0);
			bg.setColor(getBackground());
			bg.fillRect(0, 0, d.width, d.height);

			int x = inset;
			for (int c = 0; c < columns.size(); c++) {
				ListboxColumn column = getColumnInfo(c);
				if (!column.isShown())
					continue;
				int w = column.getWidth();
				Graphics cg = bg.create(x, inset, w, captionHeight());
				((Caption)captions.elementAt(c)).paint(cg, captionHeight());
				cg.dispose();

				// One extra row is drawn so that a partly visible last row still shows; whatever
				// falls below the image is lost.
				for (int r = top; r < count && r < top + visible + 1; r++) {
					int y = listTop + (r - top) * rowHeight;
					// A row's own colour wins over its column's. When both are null nothing is
					// filled, and the panel background shows.
					Color background = (Color)backgrounds.elementAt(r);
					if (background == null)
						background = column.getBackground();
					if (isSelected(r))
						background = (background == null) ? SELECTED_BACKGROUND : background.darker();
					if (background != null) {
						bg.setColor(background);
						bg.fillRect(x, y, w, rowHeight);
					}
					Color foreground = (Color)foregrounds.elementAt(r);
					if (foreground == null)
						foreground = column.getForeground();
					// Leaves one pixel of padding above and below. The clip keeps long text inside
					// its cell.
					cg = bg.create(x, y + 1, w, rowHeight - 2);
					cg.setColor((foreground == null) ? getForeground() : foreground);
					Object cell = column.elementAt(r);
					if (cell instanceof Paintable) {
						((Paintable)cell).paint(cg);
					} else if (cell != null) {
						String text = cell.toString();
						int tx = 3;
						// Text sits 3 pixels in from the left or right edge, or centred. Centred
						// text wider than its cell starts left of it and is clipped.
						if (column.getAlignment() == ListboxColumn.CENTER)
							tx = (w - fm.stringWidth(text)) / 2;
						else if (column.getAlignment() == ListboxColumn.RIGHT)
							tx = w - fm.stringWidth(text) - 3;
						cg.drawString(text, tx, fm.getAscent());
					}
					cg.dispose();
				}
				x += w;
				if (verticalSeparator) {
					bg.setColor(Color.gray);
					// The separator is drawn on the column's last pixel, from the captions down.
					bg.drawLine(x - 1, listTop, x - 1, d.height);
				}
			}
		}
		if (border) {
			bg.setColor(Color.black);
			bg.drawRect(0, 0, d.width - 1, d.height - 1);
		}
		bg.dispose();
		g.drawImage(buffer, 0, 0, this);

		// The scrollbar is only touched here, on the thread that paints.
		if (count > visible) {
			// Placed along the right edge, below the captions. visible is the page size, so top
			// can reach count - visible.
			int w = scrollbar.preferredSize().width;
			scrollbar.reshape(d.width - inset - w, listTop, w, d.height - inset - listTop);
			scrollbar.setValues(top, visible, 0, count);
			scrollbar.show();
		} else {
			scrollbar.hide();
		}
	}

	/**
	 * The shown columns come first, then the four hidden ones in a fixed order. sort, deleteRow
	 * and clear use this list so that every column changes alike.
	 */
	private ListboxColumn[] allColumns() {
		ListboxColumn[] all = new ListboxColumn[columns.size() + 4];
		columns.copyInto(all);
		all[columns.size()] = keys;
		all[columns.size() + 1] = foregrounds;
		all[columns.size() + 2] = backgrounds;
		all[columns.size() + 3] = selections;
		return all;
	}

	private boolean isSelected(int index) {
		// Entries are always Boolean, never null, since addRow adds FALSE and only TRUE or FALSE
		// are ever set.
		return ((Boolean)selections.elementAt(index)).booleanValue();
	}

	// The index of the shown column at x, counted from the left edge of the first column, or -1.
	private int columnAt(int x) {
		for (int c = 0; c < columns.size(); c++) {
			ListboxColumn column = getColumnInfo(c);
			if (!column.isShown())
				continue;
			// Hidden columns take no width, matching how paint lays them out.
			if (x >= 0 && x < column.getWidth())
				return c;
			x -= column.getWidth();
		}
		return -1;
	}

	private int rowHeight() {
		// Two pixels more than the font height, for the one-pixel padding paint leaves above and
		// below the text.
		return getFontMetrics(getFont()).getHeight() + 2;
	}

	private int captionHeight() {
		// Gui.rowTop repeats this sum, so the two must change together.
		return rowHeight() + 4;
	}
}
