/*
 * Draws a two-column summary of one server (address and ping, then map and players) into an
 * offscreen image, and copies that image to the canvas on each paint. The image is rebuilt
 * whenever newInfo is true. preferredSize and minimumSize report the two-line height that paint
 * sets.
 */
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;

@ SuppressWarnings ("deprecation")
class ServerInfoBox extends Canvas {
	public boolean newInfo;

	private Dimension dim;
	private QuakeServer myServer;
	private Image b;

	
	public ServerInfoBox (QuakeServer theServer) {
		myServer = theServer;
		dim = new Dimension(1,1);
		newInfo = true;
		b = null;
	}
	
	
	public void paint(Graphics g) {
		
		Graphics bg;
		Font myFont;
		FontMetrics myFMet;
		int fontHeight;
		int xPos, valPos, sep;

		if (newInfo) {
			myFont = new Font("Helvetica", Font.BOLD, 12);
			myFMet = g.getFontMetrics(myFont);
			fontHeight = myFMet.getHeight();
			b = createImage(400, 2*fontHeight);
			dim = new Dimension(0, 2*fontHeight);

			bg = b.getGraphics();
			
			// The indices follow getListLine: 0 is the address, 2 the ping, 3 the map and 4 the
			// player string. Index 1, the name, is not drawn.
			Object []listLine = myServer.getListLine();
			
			/* Draw labels */
			xPos = 0;
			valPos = 75;
			sep = myFMet.getAscent();
			bg.setFont(myFont);
			bg.drawString("IP Number:", xPos, sep);
			bg.drawString(listLine[0].toString(), valPos, sep);
			
			sep += fontHeight;
			bg.drawString("Ping:", xPos, sep);
			bg.drawString(listLine[2].toString(), valPos, sep);

			xPos = 200;
			valPos = 275;
			sep = myFMet.getAscent();
			bg.drawString("Map:", xPos, sep);
			bg.drawString(listLine[3].toString(), valPos, sep);

			sep += fontHeight;
			bg.drawString("Players:", xPos, sep);
			bg.drawString(listLine[4].toString(), valPos, sep);

			
			/* Finish for this invocation */
			bg.dispose();
			// The size grows from the initial 1x1 to two lines high, so the parent is laid out
			// again to pick up the new preferred size.
			invalidate();
			getParent().validate();
		}
		
		g.drawImage(b, 0, 0, Color.gray, null);
	}

	public Dimension preferredSize () {
		return (dim);
	}
	
	public Dimension minimumSize() {
		return (dim);
	}
}
