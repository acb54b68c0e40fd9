/*
 * Declares objects that report their size and paint onto a Graphics.
 */
package com.dalvovex.widget;

import java.awt.Dimension;
import java.awt.Graphics;

public interface Paintable {
	public Dimension size();
	public void paint(Graphics g);
}
