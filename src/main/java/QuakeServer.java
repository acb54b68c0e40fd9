import java.awt.Color;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.Hashtable;

/**
 *
 *
 * Calls to queryServer(), queryRules(), and queryPlayers() which modify
 * the object also change the on-screen representation of the object.
 *
 *
 * TODO: do the following:
 *   -  Move overhead of creating new QuakeServer objects to objects which
 *         create arrays of them.
 *   -  Clean up:  declare the configuration variables in one place.
 *   -  Switch to QuakeConfig object or Properties object.
 *   -  Allow users to edit player name and color.
 *
 *
 */

public class QuakeServer {

   //  TODO:  introduction of a QuakeConfig object would straight this out:
   private static int DEFAULT_PORT = 26000;
   

   /**
    * Identity of the server: the key of its row in the list and in the servers hash, so it must
    * not be replaced after construction.
    */
   private QSAddress	address;
   private String	name; 
   private String mapName;
   private byte	   curPlay;
   private byte	   maxPlay;
   private PlayerString playStr;
   private Integer	ping_time;
   private Player[]	players;
   private Hashtable rules;
   private boolean 	favorite;

   private ServersList theList;

   private String		addrFromHost;
   
   /**
    * Sentinel ping meaning "no answer yet"; compared by reference with ==, so ping_time must hold
    * this very object, not an equal new Integer.
    */
   private static Integer NO_INFO_PING = new Integer(9999);

   
   public QuakeServer(String hostString, String portString, ServersList theList)
   throws UnknownHostException {
      this.theList = theList;
      
      address = new QSAddress(hostString, portString);
      
      name = "";
      ping_time = NO_INFO_PING;
      mapName = "";
      playStr = new PlayerString(0,0);
      favorite = false;

      // Sixteen slots are filled up front; queryPlayers indexes them by player number, so a server
      // reporting more than 16 players would run past the end.
      players = new Player[16];
      int i;
      for (i = 0; i < 16; i++)
         players[i] = new Player();

      rules = new Hashtable();
   }
   

   /**
    * Accessor methods
    */

   public ServersList getList()	{return theList;}
   public QSAddress getAddress()	{return address;}
   public String getName()		{return name;}
   public byte getCurPlay()	{return curPlay;}
   public Player[] getPlayers()	{return players;}
   public Hashtable getRules()	{return rules;}
   

	/**
	 * Column order here is the list's column order and ServerInfoBox reads entries 0, 2, 3 and 4
	 * by position; changing it breaks both.
	 */
	public Object[] getListLine() {
		Object[] lineInfo = new Object[5];
		lineInfo[0] = address;
		lineInfo[1] = name;
		lineInfo[2] = ping_time;
		lineInfo[3] = mapName; 
		lineInfo[4] = playStr;
		return lineInfo;
	}
 

   
   /**
    * This method toggles the favorite property of that server, setting the
    * appropriate color (blue if favorite) in the List box.
    *
    * Valid values of rowIndex are returned by List.getSelectedIndexes()
    * by a caller in ServersList listbox parent.
    */

   public void toggleFavorite(int rowIndex) {
      // rowIndex must be the row currently showing this server, or another row gets recoloured.
      if(favorite) {
         favorite = false;
         theList.setRowForeground(rowIndex, Color.black);
         return;
      } else {
         favorite = true;
         theList.setRowForeground(rowIndex, Color.blue);
         return;
      }
   }
    

   /**
    * This method sends out a query requesting information about the
    * server, sends the info packet off to be parsed, and sets the object's
    * properties as appropriate.
    */

   public void queryServer() {
      QuakePacket q = query(QuakePacket.reqInfo);
      if(q != null) {
         if(q.isValid()) {
            // The reply fields sit back to back after a 5-byte header; each read advances
            // nextOffset, so they must be read in this order.
            addrFromHost = q.toString(5);
            name = q.toString(q.nextOffset);
            mapName = q.toString(q.nextOffset);
            curPlay = q.toByte(q.nextOffset);
            maxPlay = q.toByte(q.nextOffset);
            playStr = new PlayerString(curPlay, maxPlay);
         } else {
            System.out.println("Bogus packet from " + address);
            q.printRawPacket();
         }
      }
      // Runs even when the query failed, so the row always reflects the latest ping, including the
      // no-info value.
      theList.replaceRow(getListLine(), theList.getIndexByKey(address));
      setPingColor();
   }
   

   /**
    * This method sends out a query for each client on the server,
    * sends the response packets off to be parsed, and sets the object's
    * properties as appropriate.
    */

   public void queryPlayers(PlayerPanel thePanel) {
      queryServer();
      // queryServer refreshes curPlay, which bounds the loop below.
      if (ping_time == NO_INFO_PING)
         // The server did not answer
         return;
      
      int i;
      for (i = 0; i < curPlay; i++) {
         QuakePacket q;
         // Writes the player number into the shared request template; concurrent player queries on
         // other servers would race on this static array.
         QuakePacket.playerInfo[5] = (byte) i;
         q = query(QuakePacket.playerInfo);
         if (q != null) {
            if(q.isValid()) {
               players[i].number =	q.toByte(5);
               players[i].name =		q.toString(q.nextOffset);
               players[i].colors =	q.toByte(q.nextOffset);
               // Skips three bytes after the colors byte before reading frags.
               players[i].frags =	q.toLong_LSB(q.nextOffset + 3);
               players[i].time =	q.toLong_LSB(q.nextOffset);
               players[i].address =	q.toString(q.nextOffset);
            } else {
               System.out.println("Bogus packet from " + address +
               " for player #" + i);
               // A failed slot is blanked but keeps its number so the panel still lists it.
               Player.noPlayer(players[i]);
               players[i].number = (byte) i;
            }
         } else {
            System.out.println("Bad QuakePacket returned from query for player # "
            + i);
            Player.noPlayer(players[i]);
            players[i].number = (byte) i; 
         }
      }
	  PlayerPanel P;
	  if (thePanel == null) {	// new player panel
	     P = new PlayerPanel(this);
		 P.show();
      } else			// pre-existing
		 P = thePanel;

	  P.refreshList();
   }


   /**
    * This method start sending out rule queries for the server
    * until it runs out of rules (signaled by the server returning a
    * packet of length 5 as a response to a rule query), and show the
    * results in a RulePanel window.
    */

   public void queryRules() {

      // Rules are only asked of a server that has answered; one retry is made before giving up.
      if (ping_time == NO_INFO_PING) { 
         queryServer();
         if (ping_time == NO_INFO_PING)
            // Ok, that means some problem with the server
            return;
      }

      String rulString = "";
      String rulVal = "";

      byte[] ruleQueryPacket = QuakePacket.rulesInfo(rulString);

      while(true) {
         QuakePacket q;
         q = query(ruleQueryPacket);
         if(q != null) {
            if(q.isValid()) {
               // A bare 5-byte reply is the server's end-of-rules marker.
               if(q.getLength() == 5) break;
               rulString = q.toString(5);
               rulVal = q.toString(q.nextOffset);
               rules.put(rulString, rulVal);
               // Each request names the previous rule, so the server replies with the next one;
               // the first request uses the empty name.
               ruleQueryPacket = QuakePacket.rulesInfo(rulString);
            } else
               break;
         } else {
            System.out.println("Bad QuakePacket returned from query for rule " +
            rulString);
            break;
         }
      }
      RulePanel R = new RulePanel(this);
      R.show();
   }
   
   
   /**
    * This method does much of the grunt work associated with the query methods.
    * it sends the specified query out on the network, sets ping value if there
    * was a reply, prints error messages, and then returns a QuakePacket
    * to a calling method.
    */
   
   private QuakePacket query(byte[] theQuery) {
      
      DatagramSocket theSocket = null;
      // 1600 bytes holds one datagram; a longer reply is truncated by receive.
      byte[] buffer = new byte[1600];
      
      try {
         theSocket = new DatagramSocket();
      } catch(SocketException e) {
         System.err.println("SocketException:" + e);
      }
      
      try {
         if(theSocket != null) {
            // Start the timer thread
            DatagramWatchdogTimer watchdog = new DatagramWatchdogTimer(5);
            Thread wdtThread = new Thread(watchdog);
            wdtThread.start();
            
            // Prepare a query packet and a timer-poke packet
            DatagramPacket q = new DatagramPacket(theQuery, theQuery.length,
            address.getAddress(), address.getPort());
            DatagramPacket timerPoke = new DatagramPacket(new byte[1], 1,
            InetAddress.getLocalHost(), watchdog.getPort());
            
            long startTime = System.currentTimeMillis();
            
            // Send the timer-poke followed immediately by the query
            theSocket.send(timerPoke);
            theSocket.send(q);
            
            // Wait for a reply (or a timer poke)
            DatagramPacket reply = new DatagramPacket(buffer, buffer.length);
            theSocket.receive(reply);
            
            // Unless the reply came from the watchdog timer, we have a
            // server response and timer.
            if (reply.getAddress().equals(InetAddress.getLocalHost())) {
               ping_time = NO_INFO_PING;
               System.out.println("No response from " + address);
               theSocket.close();
               return null;
            }
            
            // Round trip in milliseconds, e.g. sent at 1000 and answered at 1085 gives a ping of
            // 85.
            ping_time = new Integer( (int) (System.currentTimeMillis() - startTime) );
            
            
            // Tell the watchdog timer thread to exit, close connection
            wdtThread.interrupt();
            theSocket.close();
            
            return new QuakePacket(buffer);
         } else {
            return null;
         }
      } catch(java.io.IOException e) {
         if (e.toString().indexOf("-3158") != -1 )
            System.err.println("Connection refused for server " + address);
         else
            System.err.println("IOException:  " + e);
         ping_time = NO_INFO_PING;
         // theSocket is non-null here, since an IOException can only come from inside the non-null
         // branch.
         theSocket.close();
         return null; 
      }
   }


   private void setPingColor() {
	  int	  ping = ping_time.intValue();
	  int rowIndex = theList.getIndexByKey(address);
      Color color;
	
      // Bands: up to 200 green, 201 to 500 yellow, below 9999 red, and the no-info value grey.
      if (ping <= 200)     color = Color.green;
      else if (ping <= 500)    color = Color.yellow;
      else if (ping < NO_INFO_PING.intValue()) color = Color.red;
      else 	     color = Color.lightGray;

      theList.setRowBackground(rowIndex, color);
   }
   
}
