/*
 * Stand-in for a Quake game server, for trying and testing the program where no game server can be
 * had. It serves one server, read from a properties file, over UDP: it answers the control
 * requests for server info (0x02), player info (0x03) and rule info (0x04), and nothing else.
 *
 *   java stubs/GameServerStandIn.java ADDRESS PORT DATAFILE
 *
 * The program takes any reply from this machine's own address for its timeout, so ADDRESS is
 * another loopback address, such as 127.0.0.2. The data file holds hostname, map, maxplayers,
 * player.N.name, .shirt, .pants, .frags, .time (seconds connected) and .address for players
 * 0, 1, ..., and rule.N.name and rule.N.value for rules 0, 1, ... in the order they are served.
 * Names are sent a byte a character, so \u0080 to \u00ff escapes carry Quake's coloured ones.
 */
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class GameServerStandIn {

	public static void main(String[] args) throws IOException {
		Properties data = new Properties();
		try (FileInputStream in = new FileInputStream(args[2])) {
			data.load(in);
		}
		DatagramSocket socket = new DatagramSocket(new InetSocketAddress(args[0], Integer.parseInt(args[1])));
		System.out.println("Serving \"" + data.getProperty("hostname") + "\" on " + args[0] + ":" + args[1]);
		byte[] buffer = new byte[1500];
		while (true) {
			DatagramPacket request = new DatagramPacket(buffer, buffer.length);
			socket.receive(request);
			byte[] reply = answer(data, args[0] + ":" + args[1], buffer, request.getLength());
			if (reply != null)
				socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
		}
	}

	/**
	 * The reply to a request of this length, or null for a request it does not know: each reply is
	 * 0x80 0x00, its whole length in two big-endian bytes, then the reply type and its fields.
	 */
	static byte[] answer(Properties data, String self, byte[] request, int length) {
		if (length < 5 || request[0] != (byte)0x80 || request[1] != 0
				|| ((request[2] & 0xff) << 8 | (request[3] & 0xff)) != length)
			return null;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// This stub ignores the game name and protocol version that follow the type, unlike Quake,
		// which answers server info only when the name is "QUAKE".
		if (request[4] == 0x02) {
			out.write(0x83);
			string(out, self);
			string(out, data.getProperty("hostname", ""));
			string(out, data.getProperty("map", ""));
			out.write(count(data, "player."));
			out.write(Integer.parseInt(data.getProperty("maxplayers", "0")));
			out.write(3);
		} else if (request[4] == 0x03 && length > 5) {
			int n = request[5] & 0xff;
			String player = "player." + n + ".";
			if (data.getProperty(player + "name") == null)
				return null;
			out.write(0x84);
			out.write(n);
			string(out, data.getProperty(player + "name"));
			int32(out, number(data, player + "shirt") * 16 + number(data, player + "pants"));
			int32(out, number(data, player + "frags"));
			int32(out, number(data, player + "time"));
			string(out, data.getProperty(player + "address", ""));
		} else if (request[4] == 0x04) {
			int end = 5;
			while (end < length && request[end] != 0)
				end++;
			String previous = new String(request, 5, end - 5, StandardCharsets.ISO_8859_1);
			// The rule after the one named; the first for the empty name; none after an unknown one.
			int next = count(data, "rule.");
			if (previous.isEmpty())
				next = 0;
			for (int i = 0; data.getProperty("rule." + i + ".name") != null; i++)
				if (data.getProperty("rule." + i + ".name").equals(previous))
					next = i + 1;
			// After an unknown rule name this stub still sends an empty 0x85 reply, where Quake
			// sends nothing.
			out.write(0x85);
			if (data.getProperty("rule." + next + ".name") != null) {
				string(out, data.getProperty("rule." + next + ".name"));
				string(out, data.getProperty("rule." + next + ".value", ""));
			}
		} else {
			return null;
		}
		byte[] body = out.toByteArray();
		byte[] reply = new byte[body.length + 4];
		reply[0] = (byte)0x80;
		reply[2] = (byte)(reply.length >> 8);
		reply[3] = (byte)reply.length;
		System.arraycopy(body, 0, reply, 4, body.length);
		return reply;
	}

	// How many of prefix0.name, prefix1.name, ... there are.
	private static int count(Properties data, String prefix) {
		int n = 0;
		while (data.getProperty(prefix + n + ".name") != null)
			n++;
		return n;
	}

	private static int number(Properties data, String key) {
		return Integer.parseInt(data.getProperty(key, "0").trim());
	}

	private static void string(ByteArrayOutputStream out, String s) {
		out.writeBytes(s.getBytes(StandardCharsets.ISO_8859_1));
		out.write(0);
	}

	// Four little-endian bytes.
	private static void int32(ByteArrayOutputStream out, int value) {
		for (int i = 0; i < 4; i++)
			out.write(value >> (8 * i));
	}
}
