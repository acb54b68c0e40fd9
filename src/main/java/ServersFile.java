/*
 * Reads and writes a plain-text list of Quake servers, one host or host:port per line. loadServers
 * builds a QuakeServer for each line and adds it to the given ServersList's rows and hash unless
 * its address is already there. It then sorts, repaints and reports the row count through the
 * list's QSI parent. saveServers writes each server's address, with a "// name" line before it
 * when the name is known. The name lines are skipped as comments on reload, so a saved file can be
 * read back.
 */
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.net.UnknownHostException;

@ SuppressWarnings ("deprecation")
public class ServersFile extends File {

	
  public ServersFile(File dir, String name) {
	super(dir, name);
  }

  public ServersFile(String pathName) {
	super(pathName);
  }

  public ServersFile(String dirPathName, String name) {
	super(dirPathName, name);
  }

  
  public void loadServers(ServersList theList) {
	 try {
	    FileInputStream file = new FileInputStream(this);
		DataInputStream data = new DataInputStream(file);

		try {
		   while (true) {
			  String serverName;
			  // The port defaults to 26000 when the line has no colon. For "host:27500" the split
			  // gives the name "host" and the port "27500".
			  String serverPort = "26000";
			  String line = data.readLine();
			  
			  if (line == null)   break;
			  line = line.trim();
		   
			  // Skip comment line(s)
			  if (line.startsWith("/") || line.startsWith("!") || 
				  line.startsWith(";") || line.length() == 0)
				 continue;

			  // Check to see if serverPort is being sent in servername
			  int colon = line.indexOf(':');	  
				  if (colon != -1) {
					 serverPort = line.substring(colon+1);
					 serverName = line.substring(0,colon);
				  } else serverName = line;
			  
			  // A host that cannot be resolved throws UnknownHostException. It is printed and the
			  // loop goes on with the next line.
			  try {
				 QuakeServer anotherServer = new QuakeServer (serverName,
						 									  serverPort, 
						 									  theList  );
				 QSAddress x = anotherServer.getAddress();
				 // Duplicates are detected by the QSAddress key, so a server listed twice is added
				 // only once.
				 if ( ! theList.getHash().containsKey(x)) {
					theList.addRow(anotherServer.getListLine(), x);
					theList.getHash().put(x, anotherServer);
				 }
			  } catch (UnknownHostException e) {
			     System.out.println(e);
			  }
				
		   }
		} // Try
		catch (IOException e) {
		   System.out.println("IOException: " + e);
		}
		file.close();
		
	 } //Try
	 catch (FileNotFoundException e) {
	    System.out.println("The file " +  this + " can not be found");
	 } 
	 catch (IOException e) {
	    System.out.println("IOException: " + e);
	 }

	 theList.sort();
	 theList.repaint();
	 ((QSI)(theList.getParent())).setMainStatus
							(Integer.toString(theList.countRows()) + " servers listed");
  }
   
  public void saveServers(ServersList theList, QuakeServer []arr) {	
	 try {
	    FileOutputStream file = new FileOutputStream(this);
		PrintStream data = new PrintStream(file);
		
		for (int i = 0; i < arr.length; i++) {
		   if (arr[i].getName().length() != 0)
			  // Write out a comment line (Name) only if we have a name
  			  data.println("// " + arr[i].getName());
		   data.println(arr[i].getAddress().toString());
		}

		if (data.checkError())
		   System.out.println("There was an error writing the file " + this);
	    
		data.close();
	 } //Try
	 catch (IOException e) {
	    System.out.println("IOException: " + e);
	 }
  }   

}
