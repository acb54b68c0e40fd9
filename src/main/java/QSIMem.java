/*
 * Small window that polls the runtime every half second and shows free and total heap in kilobytes
 * on one label. Its polling thread starts in the constructor and stops when dispose interrupts it.
 */
import java.awt.Event;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.MenuItem;

public class QSIMem extends Frame implements Runnable {

	private Runtime memRT;
	private Thread memThread;
	private MenuItem memM;
	private Label memLab;

	public QSIMem(MenuItem m) {
		super();
		memM = m;
		setTitle("QSI Memory");
		setFont(new Font("Helvetica", Font.PLAIN, 12));
		memLab = new Label("Init");
		add("Center", memLab);
		resize(200, 50);
		memThread = new Thread(this);
		memRT = Runtime.getRuntime();
		// The thread starts in the constructor and runs until the window is disposed.
		memThread.start();
	}

	public void dispose() {
		memThread.interrupt();
		super.dispose();
	}

	public void run() {
		while (true) {
			// Kilobytes come from integer division, so 3,000,000 bytes free shows as 2929k.
			memLab.setText(memRT.freeMemory()/1024 + "k free out of "
			+ memRT.totalMemory()/1024 + "k");

			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				// dispose interrupts the thread, which ends with its window.
				return;
			}
		}
	}

	public boolean handleEvent(Event e) {
		if ((e.id == Event.WINDOW_DESTROY) && (e.target == this)) {
			// Restores the menu label so the next menu choice opens a new window.
			memM.setLabel("Show Memory Usage");
			dispose();
			return true;
		}
		else
			return super.handleEvent(e);
	}
}
