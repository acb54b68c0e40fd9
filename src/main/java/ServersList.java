import org.apache.oro.text.regex.MalformedPatternException;
import org.apache.oro.text.regex.MatchResult;
import org.apache.oro.text.regex.Perl5Compiler;
import org.apache.oro.text.regex.Perl5Matcher;
import org.apache.oro.text.regex.Perl5Pattern;
import com.dalvovex.widget.MultiColumnListbox;

import java.awt.Color;
import java.awt.Label;
import java.awt.TextField;
import java.io.DataInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

@ SuppressWarnings ("deprecation")

public class ServersList extends MultiColumnListbox {	
   // Servers hash, key: QSAddress (QuakeServer.getAddress())
   private Hashtable   serversHash;

   // reference to the status textfield
   private TextField   status;

   public  ServersList() {
      this.setBackground(Color.white);

      // Keyed by QSAddress, so QSAddress equality decides what counts as a duplicate server.
      serversHash = new Hashtable(301);
   }
	 	

   /*
    * Return the object associated with this key, or else null if there
    * is no such object.
    */
   public QuakeServer getServer(Object key) {
      return (QuakeServer) serversHash.get(key);
   }



   public Hashtable getHash() {return serversHash;}
   

   // Removes the hash entry first and the row second, by the same key, so the two stay in step.
   public void deleteServer(Object rowKey) {
      serversHash.remove(rowKey);
      int rowIndex = getIndexByKey(rowKey);
      deleteRow(rowIndex);
   }
    	

   public void loadServers (URL url, Label statusLabel) {
      Perl5Compiler pCompiler = new Perl5Compiler();
      Perl5Pattern  pPattern  = null;
      int uniqueSerQ = 0;
      int duplicSerQ = 0;

      Perl5Matcher  pMatcher = new Perl5Matcher();

      // Perl RegExp
      // We will be matching a pattern that looks something like this:
      // LI><A HREF="mailto:servers@list.example?subject=server-name&
      //    body=qdecl172.16.137.2:26000">17
      // Match anything, followed by a non-digit, followed by
      // a IP address with an optional port number follows by a
      // non-digit followed by anything...
      // IP addr is defined as:
      // group of digits.group of digits.group of digits.group of digits
      
      try {
         // A pattern compile failure ends the whole program, as no server list could be parsed.
         pPattern = (Perl5Pattern)pCompiler.compile
 			("^.*\\D(\\d+\\.\\d+\\.\\d+\\.\\d+(:\\d+)?)\\D.*$");
      } catch (MalformedPatternException e) {
         System.out.println("MalformedPatternException:" + e);
         System.exit(1);
      }
   
      DataInputStream input = null;
      try {
		 String serverName;
		 String serverPort;
		 statusLabel.setText("Contacting " + url);
         input = new DataInputStream (url.openStream());
	      
         while (true) {
            serverName = "";
            serverPort = "26000";
            String line = input.readLine();
            
            if (line == null)
               // EOF
               break;
            
               if (pMatcher.contains(line, pPattern)) {
                  MatchResult result = pMatcher.getMatch();
				  // group(1) is the whole "a.b.c.d" or "a.b.c.d:port" text; the port after the
				  // colon replaces the default.
				  int colon = result.group(1).indexOf(':');
				  if ( colon != -1) {	// Found
					 serverName = result.group(1).substring(0, colon);
					 serverPort = 
						result.group(1).substring(colon+1, result.group(1).length());
				  }
				  else serverName = result.group(1);

		 
                  // A malformed address throws UnknownHostException, an IOException, which ends
                  // reading the rest of the page.
                  QuakeServer anotherServer = new QuakeServer(serverName,
						                                      serverPort,
															  this);
                  QSAddress x = anotherServer.getAddress();
                  if (!serversHash.containsKey(x)) {
					 addRow(anotherServer.getListLine(), x);
                     serversHash.put(x, anotherServer);
                     uniqueSerQ++;
                  } else
                     duplicSerQ++;
				  statusLabel.setText("Got " + uniqueSerQ +
 						" unique hosts" +
							" (and " + duplicSerQ +
							" duplicates)");
			   } // end if
         } // end while

         input.close();	// End of file, so close input stream.
      } //Try
      catch (IOException e) {
         System.out.println("IOException:" + e);
         try { if (input != null) input.close(); } catch (IOException ce) {}
      }
	
	  sort();
	  repaint();
      ((QSI)(this.getParent())).setMainStatus 
         (Integer.toString(countRows()) + " servers listed");

   }

   public void toggleFavorite() {
      QuakeServer theServer;
      int[] selected = getSelectedIndexes();
      
      if (selected.length != 0) {
         for (int i = 0; i < selected.length; i++) {
		    theServer =	getServer(getRowKey(selected[i]));
		  	// The row index is passed so only that server's row changes colour.
		  	theServer.toggleFavorite(selected[i]);
         }
      }
	  
	  repaint();
   }
	  
   private void query(QuakeServer theServer) {
	  status.setText("Querying server " + theServer.getName());
	  theServer.queryServer();
	  status.setText("Done querying server " + theServer.getName());
   }


}
