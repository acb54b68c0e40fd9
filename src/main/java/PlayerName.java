/*
 * Paints a player name one character at a time, advancing the x position by each drawn character's
 * width. Each range of character codes is mapped to a printable ASCII character and a color. The
 * font metrics are created in paint and reused by size. As a result, size reports 0 by 0 until the
 * first paint has happened.
 */
import com.dalvovex.widget.Paintable;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;

// Draws a player name, mapping Quake's shifted and special characters
// to colored ASCII equivalents.
public class PlayerName implements Paintable {
    private String myString;
    private Font f;
    private FontMetrics fm;

    
    public PlayerName(String s) {
	myString = s;
    }
    
    public void paint(Graphics g) {
	f = new Font("Helvetica", Font.BOLD, 12);
	fm = g.getFontMetrics(f);
	g.setFont(f);
	
	int pos = 0;
	int baseline = fm.getAscent();
	Color c;
	char str[] = myString.toCharArray();
	
	for (int i = 0; i < str.length; i++) {
	    // Simple ASCII printable characters
	    
	    if ((str[i] >= 33) && (str[i] <= 126)) {
		g.setColor(Color.black);
		g.drawString(String.valueOf(str[i]), pos, baseline);
		pos += fm.charWidth(str[i]);
		
	    // Lower Orange characters
	    
	    } else if ((str[i] >= 161) && (str[i] <= 254)) {
		g.setColor(Color.orange.darker().darker());
		char tmpChar = (char)(str[i]-128);
		g.drawString(String.valueOf(tmpChar), pos, baseline);
		pos += fm.charWidth(str[i]-128);
		
	    // Upper Yellow characters
	    
	    } else if ((str[i] >= 18) && (str[i] <= 27)) {
		g.setColor(Color.yellow.darker().darker());
		char tmpChar = (char)(str[i]+30);
		g.drawString(String.valueOf(tmpChar), pos, baseline);
		pos += fm.charWidth(tmpChar);
		
	    // Upper Yellow characters
	    
	    } else if ((str[i] >= 146) && (str[i] <= 155)) {
		g.setColor(Color.yellow.darker().darker());
		// 146..155 map to the digits as well; for example, 146-98 = 48 ('0').
		char tmpChar = (char)(str[i]-98);
		g.drawString(String.valueOf(tmpChar), pos, baseline);
		pos += fm.charWidth(tmpChar);
		
	    // All other special characters
	    
	    } else {
		// Codes not listed in the switch, including space and control codes, are drawn unchanged
		// in black.
		c = Color.black;

		char tmpChar = str[i];
		switch (str[i]) {
		case 5:
		case 14:
		case 15:
		case 28:
		    c = Color.gray;
		    tmpChar = '.';
		    break;
		case 16:
		case 144:
		    c = Color.yellow.darker();
		    tmpChar = '[';
		    break;
		case 17:
		case 145:
		    c = Color.yellow.darker();
		    tmpChar = ']';
		    break;
		case 128:
		    c = Color.darkGray;
		    tmpChar = '(';
		    break;
		case 130:
		    c = Color.darkGray;
		    tmpChar = ')';
		    break;
		case 133:
		case 142:
		case 143:
		case 156:
		    c = Color.yellow.darker();
		    tmpChar = '.';
		    break;
		case 141:
		    c = Color.orange.darker().darker();
		    tmpChar = '>';
		    break;
		case 157:
		    c = Color.darkGray;
		    tmpChar = '<';
		    break;
		case 159:
		    c = Color.darkGray;
		    tmpChar = '>';
		    break;
		}
		
		g.setColor(c);
		
		g.drawString(String.valueOf(tmpChar), pos, baseline);
		pos += fm.charWidth(tmpChar);
	    }
	} 
    }
    
    /**
     * The width is 16 maximum advances, whatever the name's length. fm is only set by paint, so
     * before any paint the size is 0 by 0.
     */
    public Dimension size() {
	if (fm != null)
	    return new Dimension(fm.getMaxAdvance()*16, fm.getHeight());
	else
	    return new Dimension(0,0);
    }
    
    public String toString() {
	return myString;
    }
}
