/**
 * Holds one player's fields; getListLine packs them into six table cells, splitting colors into
 * high and low nibbles (0x4B gives 4 and 11); noPlayer resets every field but number.
 */
public class Player {
    public byte number;
    public String name;
    public byte colors;
    public long frags;
    public long time;
    public String address;
    
    public Object[] getListLine() {
	Object result[] = new Object[6];
	result[0] = new Integer(number);
	result[1] = new PlayerName(name);
	result[2] = new PlayerColor((colors&0xf0)>>4);
	result[3] = new PlayerColor(colors&0xf);
	result[4] = new Long(frags);
	result[5] = new PlayerTime(time);

	return result;
    }
    
    public static void noPlayer(Player p) {
	p.name = "NO INFO";
	p.colors = 0;
	p.frags = 0;
	p.time = 0;
	p.address = "";
    }
}
