/*
 * Represents one listbox column as a Vector of cell values plus display settings. Label, width,
 * resizing, selection, visibility and the state indicator are forwarded to the Caption. Sorter,
 * alignment and colours are stored in the column itself. Every setter returns this so calls can be
 * chained. Row count changes only through protected methods, while setElementAt is public.
 */
package com.dalvovex.widget;

import com.dalvovex.util.Sorter;

import java.awt.Color;
import java.util.Vector;

public class ListboxColumn {
	public static final int LEFT = 0;
	public static final int CENTER = 1;
	public static final int RIGHT = 2;
	public static final int DEFAULT_ALIGNMENT = LEFT;

	/**
	 * Cells are kept in row order, so index i is row i; Vector throws
	 * ArrayIndexOutOfBoundsException for an index outside 0 to size()-1.
	 */
	private Vector data = new Vector();
	private Caption caption;
	private boolean sortable;
	private Sorter sorter;
	private int alignment;
	private Color background;
	private Color foreground;

	/**
	 * The caption must not be null, because setSorter(null) calls caption.setShowState at once.
	 * The column therefore starts unsortable, with the caption's state display off.
	 */
	public ListboxColumn(Caption caption) {
		this.caption = caption;
		setSorter(null);
		this.alignment = DEFAULT_ALIGNMENT;
		this.foreground = null;
		this.background = null;
	}

	public ListboxColumn setLabel(String label) {
		caption.setLabel(label);
		return this;
	}

	public String getLabel() {
		return caption.getLabel();
	}

	public ListboxColumn setResizable(boolean resizable) {
		caption.setResizable(resizable);
		return this;
	}
	
	public boolean isResizable() {
		return caption.isResizable();
	}
	
	public ListboxColumn setWidth(int width) {
		caption.setWidth(width);
		return this;
	}
	
	public int getWidth() {
		return caption.getWidth();
	}
	
	/**
	 * The sortable flag always follows the sorter: null clears it and any sorter sets it. The flag
	 * is assigned before it is passed to caption.setShowState, so the caption sees the new value.
	 */
	public ListboxColumn setSorter(Sorter sorter) {
		if (sorter == null) {
			this.sortable = false;
		} else {
			this.sortable = true;
		}
		caption.setShowState(sortable);
		this.sorter = sorter;
		return this;
	}

	public Sorter getSorter() {
		return sorter;
	}

	public boolean isSortable() {
		return sortable;
	}

	public ListboxColumn setSelectable(boolean selectable) {
		caption.setSelectable(selectable);
		return this;
	}
		
	public boolean isSelectable() {
		return caption.isSelectable();
	}
	
	protected ListboxColumn setState(boolean state) {
		caption.setState(state);
		return this;
	}
	
	protected boolean getState() {
		return caption.getState();
	}
	
	/**
	 * Any int is stored without checks, so a value other than LEFT, CENTER or RIGHT is kept and
	 * shown as "unknown" by toString.
	 */
	public ListboxColumn setAlignment(int alignment) {
		this.alignment = alignment;
		return this;
	}

	public int getAlignment() {
		return alignment;
	}

	public ListboxColumn show() {
		caption.show();
		return this;
	}
	
	public ListboxColumn hide() {
		caption.hide();
		return this;
	}
	
	public boolean isShown() {
		return caption.isShown();
	}
	
	public boolean selected() {
		return caption.selected();
	}
	
	/**
	 * Colours start as null, and the value given is stored as it is, null included.
	 */
	public ListboxColumn setBackground(Color background) {
		this.background = background;
		return this;
	}

	public Color getBackground() {
		return background;
	}

	public ListboxColumn setForeground(Color foreground) {
		this.foreground = foreground;
		return this;
	}

	public Color getForeground() {
		return foreground;
	}

	public int size() {
		return data.size();
	}
	
	protected ListboxColumn addElement(Object element) {
		data.addElement(element);
		return this;
	}

	protected ListboxColumn removeElementAt(int index) {
		data.removeElementAt(index);
		return this;
	}

	public ListboxColumn setElementAt(Object element, int index) {
		data.setElementAt(element, index);
		return this;
	}

	protected ListboxColumn removeAllElements() {
		data.removeAllElements();
		return this;
	}

	public Object elementAt(int index) {
		return data.elementAt(index);
	}

	/**
	 * The caption, sorter and colours are printed through their own toString, or as "null" when
	 * unset.
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer(getClass().getName());

		buffer.append("[");

		buffer.append("data=" + data);

		buffer.append(",caption=" + caption);
		buffer.append(",sortable=" + sortable);
		buffer.append(",sorter=" + sorter);

		buffer.append(",alignment=");
		switch (alignment) {
			case LEFT :
				buffer.append("LEFT");
				break;
			case CENTER :
				buffer.append("CENTER");
				break;
			case RIGHT :
				buffer.append("RIGHT");
				break;
			default :
				buffer.append("unknown");
				break;
		}

		buffer.append(",background=" + background);
		buffer.append(",foreground=" + foreground);

		buffer.append("]");

		return buffer.toString();
	}

}
