import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

// -----------------------------------------------------------------------
// A Threaded Watchdog Timer for Datagram Packets
// -----------------------------------------------------------------------

public class DatagramWatchdogTimer implements Runnable {
    private int timeout, datagramPort;
    private DatagramSocket socket, sendSocket;

    
    // -----------------------------------------------------------------------
    // Constructor
    // -----------------------------------------------------------------------
    
    DatagramWatchdogTimer(final int t) throws SocketException {
	timeout = t;
	socket = new DatagramSocket();
	datagramPort = socket.getLocalPort();
    }
    
    // -----------------------------------------------------------------------
    // Accessor
    // -----------------------------------------------------------------------
    
    public int getPort() {
	return datagramPort;
    }

    // -----------------------------------------------------------------------
    // Run method: the meat
    // -----------------------------------------------------------------------
    
    public void run() {
	// We first create a datagram packet, though we don't care
	// what the contents are.
	
	String str = new Integer(0).toString();
	// The reply carries the string form of 0. Only its arrival matters, not its contents.
	byte [] buf = new byte[str.length()];
	str.getBytes(0, str.length(), buf, 0);
	int bufSize = str.length();
	
	// 128 bytes is enough for the trigger packet; any longer datagram is truncated.
	byte [] pktBuf = new byte[128];
	DatagramPacket packet = new DatagramPacket(pktBuf, pktBuf.length);
	
	try {
	    // This will block until a packet is actually received by the
	    // socket.
	    
	    socket.receive(packet);
	} catch (IOException ioe) {
	    System.out.println("IOException: " + ioe);
	}
	socket.close();

	try {
	    // timeout is in seconds. For example, 5 gives a 5000 ms delay before the reply is sent.
	    Thread.sleep(timeout*1000);
	} catch (InterruptedException ie) {
	    // An interrupt cancels the timer without sending, which is how a caller stops it early.
	    return;
	}

	// Create and send a new datagram packet back to the sender of the
	// received packet.  We use a new socket so that we don't try to
	// receive messages on the timer socket.
	
	int port = packet.getPort();
	InetAddress addr = packet.getAddress();
	DatagramPacket resultPacket = new DatagramPacket(buf, bufSize, addr, port);
	
	try {
	    sendSocket = new DatagramSocket();
	    sendSocket.send(resultPacket);
	} catch (SocketException se) {
	    System.out.println("SocketException: " + se);
	} catch (IOException ioe) {
	    System.out.println("IOException: " + ioe);
	} finally {
	    if (sendSocket != null)
		sendSocket.close();
	}
    }
}
