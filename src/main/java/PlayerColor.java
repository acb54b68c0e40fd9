import com.dalvovex.widget.Paintable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

public class PlayerColor implements Paintable { 
    private int colorIndex;
    private static int BOX_SIZE = 15;
    
    private static int quakeColors[][] = {
	{123, 123, 123},  // Grey
	{83, 59, 27},     // Brown
	{79, 79, 115},    // Light Blue
	{55, 55, 7},      // Dark Yellow
	{71, 0, 0},       // Dark Red
	{95, 71, 7},      // Yellow
	{143, 67, 51},    // Orange
	{127, 83, 63},    // Tan
	{87, 55, 67},     // Brownish
	{95, 51, 63},     // Pinkish
	{107, 87, 71},    // Beige
	{47, 67, 55},     // Light Green
	{123, 99, 7},     // Gold
	{47, 47, 127},    // Bluish
	{183, 51, 15},    // Fire
	{139, 0, 0}};     // Deep Red
    

    public PlayerColor(int c) {
	colorIndex = c;
    }

    public void paint(Graphics g) {
	// One entry for each nibble value, 0..15.
	g.setColor(new Color(quakeColors[colorIndex][0],
			     quakeColors[colorIndex][1],
			     quakeColors[colorIndex][2]));
	
	// Centres the box in the clip width, or pins it to the left edge when the cell is narrower
	// than BOX_SIZE.
	g.fillRect(((g.getClipRect().width - BOX_SIZE)/2 > 0) ? 
		   (g.getClipRect().width - BOX_SIZE)/2 : 0, 0, BOX_SIZE, BOX_SIZE);
    }
    
    public Dimension size() {
	return new Dimension(BOX_SIZE, BOX_SIZE);
    }
    
    public String toString() {
	return String.valueOf(colorIndex);
    }
}
