/*
 * A modal dialog for joining one server, which shows its address and name. The dialog has a field
 * for extra command-line parameters, buttons that rewrite the "-game" option in that field, and
 * Connect and Cancel. Connect runs launchQuake and then disposes the dialog. launchQuake branches
 * on the os.name property. On "Mac OS" it writes a command file and starts a launcher. On Windows
 * it execs one command string. Otherwise it execs an argument array in a chosen working directory.
 * The Windows and last branches copy the child's error stream to standard output, and do not
 * return until that stream ends.
 */
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Event;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.StringTokenizer;
import java.util.Vector;

public class LaunchQuakeDialog extends Dialog {
    private QuakeServer theServer;
    private TextField clEntry;
    private String quakeDir;
    private String quakeExec;
    
    public LaunchQuakeDialog(Frame parent, 
			     QuakeServer aServer,
			     String qDir, String qExec) {
	super(parent, "Quake Me, Baby!", true);
	
	theServer = aServer;
	quakeDir = qDir;
	quakeExec = qExec;
	
	if (System.getProperty("os.name").equals("Mac OS"))
	    setFont(new Font("Chicago", Font.PLAIN, 12));
	else
	    setFont(new Font("Helvetica", Font.PLAIN, 12));
	
	setLayout(new GridLayout(5, 1));
	
	add(new Label("Connecting to " + theServer.getAddress() +
		      " (" + theServer.getName() + ")"));
	
	Container commandPanel = new Panel();
	commandPanel.setLayout(new FlowLayout());
	commandPanel.add(new Label("Additional Parameters:"));
	clEntry = new TextField(30);
	commandPanel.add(clEntry);
	add(commandPanel);
	
	Container buttonPanel = new Panel();
	buttonPanel.setLayout(new FlowLayout());
	buttonPanel.add(new Button("None"));
	buttonPanel.add(new Button("CTF"));
	buttonPanel.add(new Button("PainKeep"));
	buttonPanel.add(new Button("MP #1"));
	buttonPanel.add(new Button("MP #2"));
	add(buttonPanel);
	
	add(new Button("Connect"));
	add(new Button("Cancel"));
	
	pack();
    }
    
    public boolean action(Event e, Object o) {
	// Each game button passes the directory name that follows "-game" on the command line; "None"
	// passes the literal "".
	if (o.equals("None")) {
	    changeGame("");
	    return true;
	}
	
	if (o.equals("CTF")) {
	    changeGame("ctf");
	    return true;
	}
	
	if (o.equals("PainKeep")) {
	    changeGame("painkeep");
	    return true;
	}
	
	if (o.equals("MP #1")) {
	    changeGame("hipnotic");
	    return true;
	}
	
	if (o.equals("MP #2")) {
	    changeGame("rogue");
	    return true;
	}
	
	if (o.equals("Connect")) {
	    // launchQuake runs first, so the dialog's fields are still readable while the command is
	    // built.
	    launchQuake();
	    dispose();
	    return true;
	}
	
	if (o.equals("Cancel")) {
	    dispose();
	    return true;
	}
	
	return false;
    }
    
    public boolean handleEvent(Event e) {
	if ((e.id == Event.WINDOW_DESTROY) && (e.target == this)) {
	    dispose();
	    return true;
	}
	return super.handleEvent(e);
    }
    
    // Helper method to check the command line entry and change things
    // if necessary to the desired game
    
    private void changeGame(String gameChoice) {
	int gameStart;
	int nameStart;
	int gameEnd;
	int i;
	String str;
	// The field is trimmed here. The positions below therefore never start or end on whitespace.
	String clCommand = clEntry.getText().trim();
	
	// If the user is hitting "none" first, we'll check
	// to see if there's an existing "-game" property and
	// remove it if it's there.
	
	if (gameChoice == "") {
	    // This test compares references, and it matches because action passes the literal "",
	    // which is the same interned string.
	    if ((clCommand.length() == 0) || (clCommand.indexOf("-game") == -1))
		// They're resetting to default, but there isn't
		// a -game property yet in the command line
		return;
	    
	    // Worked example for "-x -game ctf": gameStart is 3. The scan finds the name at 9, and
	    // with no space after it gameEnd stays at 11. The result is "-x", because the space before
	    // "-game" is cut as well.
	    gameStart = clCommand.indexOf("-game");
	    nameStart = 0;
	    gameEnd = clCommand.length() - 1;
	    
	    // Get the game name
	    if (gameStart+5 < clCommand.length()) {
		for (i = gameStart+5; i < clCommand.length(); i++) {
		    if ((clCommand.charAt(i) != ' ') && 
			(clCommand.charAt(i) != '\t')) {
			nameStart = i;
			break;
		    }
		}
		
		// The name runs until the next space or tab. If there is none, gameEnd keeps its default
		// of the last index.
		for (i = nameStart; i < clCommand.length(); i++) {
		    if ((clCommand.charAt(i) == ' ') || 
			(clCommand.charAt(i) == '\t')) {
			gameEnd = i - 1;
			break;
		    }
		}
		
		// When "-game" is at the start, the text after the name keeps its leading space. For
		// example, "-game ctf -nosound" becomes " -nosound".
		str = clCommand.substring(0, ((gameStart == 0) ? 0 : gameStart-1)) +
		    clCommand.substring(gameEnd+1);
	    } else {
		// "-game" with nothing after it: only the text before it (minus one separator) is kept.
		str = clCommand.substring(0, ((gameStart == 0) ? 0 : gameStart-1));
	    }
	    clEntry.setText(str);
	} else {
	    // If the entry field is blank, we simply add the -game property
	    // we need.
	    
	    if (clCommand.length() == 0) {
		clEntry.setText("-game " + gameChoice);
		return;
	    
	    // The entry field isn't empty, but the game they want isn't in it
	    } else if (clCommand.indexOf(gameChoice) == -1) {
		// But there still isn't a -game property
		if (clCommand.indexOf("-game") == -1)
		    clCommand = clEntry.getText() + " -game " + gameChoice;
		else {
		    gameStart = clCommand.indexOf("-game");
		    nameStart = 0;
		    gameEnd = clCommand.length() - 1;
		    
		    // Get the game name
		    if (gameStart+5 < clCommand.length()) {
			for (i = gameStart+5; i < clCommand.length(); i++) {
			    if ((clCommand.charAt(i) != ' ') && 
				(clCommand.charAt(i) != '\t')) {
				nameStart = i;
				break;
			    }
			}
			
			for (i = nameStart; i < clCommand.length(); i++) {
			    if ((clCommand.charAt(i) == ' ') || 
				(clCommand.charAt(i) == '\t')) {
				gameEnd = i - 1;
				break;
			    }
			}
			
			// Keeps "-game", inserts one space and the new name, and keeps whatever followed the
			// old name. For example, "-game ctf", choosing "rogue", gives "-game rogue".
			clCommand = clCommand.substring(0, gameStart+5) +
			    " " + gameChoice +
			    clCommand.substring(gameEnd+1);
		    } else {
			// "-game" is last in the text, so the new name is simply appended after it.
			clCommand = clCommand + " " + gameChoice;
		    }
		}
		clEntry.setText(clCommand);
	    }
	}
    }
    
    // A big ole' nasty Runtime.exec...
    
    private void launchQuake() {
	if (System.getProperty("os.name").equals("Mac OS")) {
	    try {
		// The file is created relative to the current working directory. It holds the server
		// address and the extra parameters, each ending in a carriage return.
		FileOutputStream fs = new FileOutputStream("Quake Command");
		PrintStream ps = new PrintStream(fs);
		
		ps.print(theServer.getAddress() + "\r");
		ps.print(clEntry.getText() + "\r");
		
		if (ps.checkError())
		    System.out.println("There was an error writing " +
				       "the 'Quake Command' file");
		ps.close();
	    } catch (IOException ioe) {
		System.out.println("IOException: " + ioe);
	    }
	    
	    try {
		Runtime.getRuntime().exec("QSI%20Launcher");
	    } catch (IOException ioe) {
		System.out.println("IOException: " + ioe);
	    }
	} else if (System.getProperty("os.name").indexOf("Win") != -1) {
	    try {
		int readByte;
		
		// exec(String) splits this line on whitespace, so a directory or program path containing
		// spaces becomes separate arguments.
		String execLine = quakeDir + "\\" + quakeExec  + " " + 
		    clEntry.getText() + " +connect " + theServer.getAddress();

		Process aProcess = Runtime.getRuntime().exec(execLine);
		System.out.println("Executing: " + execLine);
		
		byte buffer[] = new byte[4096];
		
		// The read loop blocks until the child closes its error stream.
		while ((readByte = aProcess.getErrorStream().read(buffer)) != -1)
		    System.out.write(buffer, 0, readByte);
	    } catch (IOException ioe) {
		System.out.println("IOException: " + ioe);
	    }
	} else {
	    int readByte;
	    
	    Vector cmd = new Vector();
	    // The program is run from the folder it was picked in, which is also the working
	    // directory set through exec's dir argument; the parameters are tokenised here.
	    cmd.addElement(new File(quakeDir, quakeExec).getPath());
	    StringTokenizer st = new StringTokenizer(clEntry.getText());
	    while (st.hasMoreTokens())
		cmd.addElement(st.nextToken());
	    cmd.addElement("+connect");
	    // String.valueOf turns a null address into the text "null" instead of throwing.
	    cmd.addElement(String.valueOf(theServer.getAddress()));
	    
	    String args[] = new String[cmd.size()];
	    cmd.copyInto(args);
	    
	    // With an empty or null quakeDir the program path is just quakeExec, and the process
	    // starts in the user's home directory.
	    File workDir = new File((quakeDir == null || quakeDir.length() == 0) ?
				    System.getProperty("user.home") : quakeDir);
	    
	    // This joined line is only printed; the process itself receives args as separate elements.
	    StringBuffer cmdLine = new StringBuffer();
	    for (int i = 0; i < args.length; i++) {
		if (i > 0)
		    cmdLine.append(' ');
		cmdLine.append(args[i]);
	    }
	    System.out.println("Executing: " + cmdLine + " (in " + workDir + ")");
	    
	    try {
		Process aProcess = Runtime.getRuntime().exec(args, null, workDir);
		
		byte buffer[] = new byte[4096];
		
		while ((readByte = aProcess.getErrorStream().read(buffer)) != -1)
		    System.out.write(buffer, 0, readByte);
	    } catch (IOException ioe) {
		System.out.println("IOException: " + ioe);
	    }
	}
    }
}
