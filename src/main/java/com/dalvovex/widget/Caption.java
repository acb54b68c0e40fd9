package com.dalvovex.widget;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;

/**
 * A column's caption: its label and width, whether it may be resized or clicked, whether it is
 * shown, whether it is the selected (sort) column, and that column's order, which it draws as an
 * arrow when it shows its state.
 */
public class Caption {
	private String label;
	private int width = 100;
	private boolean resizable = true;
	private boolean selectable = true;
	// true while the column is sorted ascending.
	private boolean state = true;
	/**
	 * Off by default, so no arrow is drawn until setShowState(true).
	 */
	private boolean showState;
	private boolean shown = true;
	private boolean selected;

	public Caption(String label) {
		this.label = label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public String getLabel() {
		return label;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getWidth() {
		return width;
	}

	public void setResizable(boolean resizable) {
		this.resizable = resizable;
	}

	public boolean isResizable() {
		return resizable;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
	}

	public boolean isSelectable() {
		return selectable;
	}

	public void setState(boolean state) {
		this.state = state;
	}

	public boolean getState() {
		return state;
	}

	public void setShowState(boolean showState) {
		this.showState = showState;
	}

	public void show() {
		shown = true;
	}

	public void hide() {
		shown = false;
	}

	public boolean isShown() {
		return shown;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean selected() {
		return selected;
	}

	/**
	 * Draws the caption as a raised button filling width by height, the label at its left and,
	 * on the selected caption that shows its state, an arrow at its right: up for ascending.
	 */
	public void paint(Graphics g, int height) {
		g.setColor(Color.lightGray);
		// The raised rectangle covers the whole width by height, so nothing from an earlier paint
		// shows through.
		g.fill3DRect(0, 0, width, height, true);
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		// Centres the text vertically, since drawString takes the baseline. With height 20, font
		// height 14 and ascent 11 the baseline is (20 - 14) / 2 + 11 = 14.
		g.drawString(label, 4, (height - fm.getHeight()) / 2 + fm.getAscent());
		if (showState && selected) {
			// The arrow is 8 pixels wide and ends 4 pixels short of the right edge, centred on the
			// caption's middle row.
			int x = width - 12;
			int y = height / 2;
			// Ascending points up, with its base at y + 2 and its tip at y - 3; descending is the
			// mirror image.
			if (state)
				g.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {y + 2, y + 2, y - 3}, 3);
			else
				g.fillPolygon(new int[] {x, x + 8, x + 4}, new int[] {y - 2, y - 2, y + 3}, 3);
		}
	}
}
