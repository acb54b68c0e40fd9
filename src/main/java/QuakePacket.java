/**
 * Builds request packets and decodes reply packets for a server query protocol. The static arrays
 * are ready-made requests whose bytes 2 and 3 hold their own length big-endian, 12 for reqInfo and
 * 7 for playerInfo, and rulesInfo builds a variable-length request from a name. An instance wraps
 * a received buffer; each reader returns the value at an offset and sets nextOffset just past it,
 * so a caller can chain reads field by field.
 */
public class QuakePacket {

	// Define constants for all Quake protocols.
	private static short CONTROL_PACKET = (short)0x8000;
	private static byte CONTROL_PACKET_MSB = (byte)0x80;
	private static byte CONTROL_PACKET_LSB = (byte)0x00;
	private static byte SERVER_INFO_REQ = (byte)0x02;
	private static byte PLAYER_INFO_REQ = (byte)0x03;
	private static byte RULE_INFO_REQ = (byte)0x04;
	private static byte SERVER_INFO_REP = (byte)0x83;
	private static byte PLAYER_INFO_REP = (byte)0x84;
	private static byte RULE_INFO_REP = (byte)0x85;
	private static byte NET_PROTO_VER = (byte)0x03;

	private byte[] rawPacket;
	public int nextOffset;

	public static byte[] reqInfo = {CONTROL_PACKET_MSB, CONTROL_PACKET_LSB, 
	0, 12, SERVER_INFO_REQ,
	(byte)'Q', (byte)'U', (byte)'A', (byte)'K', (byte)'E', 0, NET_PROTO_VER};

	public static byte[] playerInfo = {CONTROL_PACKET_MSB, CONTROL_PACKET_LSB, 
	0, 7, PLAYER_INFO_REQ, 0, NET_PROTO_VER};

	// Template for rules info packet.  Modify length and field name before
	// sending on socket.
	public static byte[] rulesInfoTemplate = {CONTROL_PACKET_MSB,
	CONTROL_PACKET_LSB, 0, 0, RULE_INFO_REQ };

	public QuakePacket(byte[] b) {
		rawPacket = b;
	}

	public int getLength() {
		return toShort_MSB(2);
	}

	public byte toByte(int offset) {
		nextOffset = offset + 1;
		return rawPacket[offset];
	}

	public short toShort_MSB(int offset) {
		nextOffset = offset + 2;
		// Big-endian: bytes 0x80 and 0x00 give (short)0x8000, which equals CONTROL_PACKET.
		return (short)(((rawPacket[offset] & 0xFF) << 8) |
		(rawPacket[offset + 1] & 0xFF));
	}

	public long toLong_LSB(int offset) {
		nextOffset = offset + 4;
		return (((rawPacket[offset + 3] & 0xFF) << 24) |
		((rawPacket[offset + 2] & 0xFF) << 16) |
		((rawPacket[offset + 1] & 0xFF) << 8) |
		((rawPacket[offset] & 0xFF)));
	}

	public String toString(int offset) {
		int start = Math.min(Math.max(offset, 0), rawPacket.length);
		int end;
		for (end = start; end < rawPacket.length && rawPacket[end] != 0; end++)
			;
		nextOffset = end + 1;
		// The start is clamped into the buffer, and the scan stops at a zero byte or at the end;
		// with high byte 0, each byte becomes one char.
		return new String(rawPacket, 0, start, end - start);
	}

	public boolean isValid() {
		// At least five bytes are needed to read the header and the type byte at offset 4.
		if (rawPacket == null || rawPacket.length < 5)
			return false;
		boolean valid = (toShort_MSB(0) == CONTROL_PACKET);
		if (toByte(4) == SERVER_INFO_REP) {
			int length = getLength();
			if (length > 0 && length < rawPacket.length)
				valid = (rawPacket[length - 1] == NET_PROTO_VER) && valid;
			else 
				valid = false;
		}
		return valid;
	}

	public void printRawPacket() {
		int length = Math.min(Math.max(toShort_MSB(2), 0), rawPacket.length);
		System.out.println("Packet: ");
		for (int i = 0; i < length; i++)
			System.out.print("" + rawPacket[i] + " ");
		System.out.println("");
	}

	public static byte[] rulesInfo(String cvarName) {
		byte result[] = new byte[rulesInfoTemplate.length + cvarName.length() + 1];
		for (int i = 0; i < rulesInfoTemplate.length; i++)
			result[i] = rulesInfoTemplate[i];
		for (int i = 0; i < cvarName.length(); i++)
			result[rulesInfoTemplate.length + i] = (byte)cvarName.charAt(i);
		result[result.length - 1] = (byte)0;
		// The length counts the whole packet: a three-character name gives 5 + 3 + 1 = 9, stored
		// as bytes 0 and 9.
		result[2] = (byte)((result.length & 0xFF00) >> 8);
		result[3] = (byte)(result.length & 0xFF);
		return result;
	}
}
