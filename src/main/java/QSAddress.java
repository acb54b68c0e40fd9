/*
 * Resolves a host and a port into an address whose four IPv4 octets and port are kept in one
 * five-element int array, which drives printing, hashing, equality and the comparator's ordering.
 * Failures in resolution and in port parsing both surface as UnknownHostException.
 */
import java.net.InetAddress;
import java.net.UnknownHostException;

public class QSAddress {

	private InetAddress address;
	private int[] addressArray = new int[5]; // 4 bytes of IP # plus port
	private static int DEFAULT_PORT = 26000;

	public QSAddress(String ip, String port) throws UnknownHostException {
		try {
			address = InetAddress.getByName(ip);
		} catch (UnknownHostException e) {
			throw new UnknownHostException("Bad host address: " + ip);
		}
		byte[] a = address.getAddress();
		for (int i = 0; i < 4; i++)
			addressArray[i] = a[i] & 0xFF;
		try {
			addressArray[4] = Integer.parseInt(port);
		} catch (NumberFormatException e) {
			throw new UnknownHostException("Bad port: " + port + " for host " + ip);
		}
	}

	public InetAddress getAddress() {
		return address;
	}

	public int getPort() {
		return addressArray[4];
	}

	public int[] getAddressArray() {
		// Returns the internal array itself, so callers share it.
		return addressArray;
	}

	public String toString() {
		// The port is only shown when it differs from the default one.
		String result = addressArray[0]+"."+addressArray[1]+"."+addressArray[2]+"."+addressArray[3];
		if (addressArray[4] != DEFAULT_PORT)
			result += ":" + addressArray[4];
		return result;
	}

	public int hashCode() {
		// Packs the octets into one int and adds the port.
		return (addressArray[0] << 24) + (addressArray[1] << 16) + 
		(addressArray[2] << 8) + addressArray[3] + addressArray[4];
	} 

	public boolean equals(Object o) {
		if (o instanceof QSAddress) {
			boolean result = true;
			for (int i = 0; i < addressArray.length; i++) {
				result = result && (addressArray[i] == ((QSAddress)o).addressArray[i]);
			}
			return result;
		}
		return false;
	}
}
