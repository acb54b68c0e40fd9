import java.awt.Button;
import java.awt.MenuItem;
import java.awt.TextField;

public class UpdateManager extends ThreadGroup implements Runnable {
  private Thread UMThread;
  private ThreadCount TCThread;

  // status is the TextField location where
  // we can display the status (crucial info)
  private TextField status;
  private static int MAX_UPDATE_THREADS = 8;
  private ServersList serversList;
  private Button updateB;
  private MenuItem updateM;

  public UpdateManager(ServersList l, Button b, MenuItem m, TextField tf) {
    super("UpdateManager");
    status = tf;
    serversList = l;
    updateB = b;
    updateM = m;
  }

  // Starts a QueryThread for each selected server, keeping at most
  // MAX_UPDATE_THREADS of them running at a time.
  
  public void run() {
    UMThread = Thread.currentThread();

    // BUG: should this be in the QSI itself?
    int[] indexes = serversList.getSelectedIndexes();
    if(indexes.length != 0) {
      updateB.setLabel("Stop Update");
      updateM.setLabel("Stop Update");
    }
    else
       return;	// Nothing to update

    // Keys are copied first, because sorting or deleting rows later moves indexes but not keys.
    Object[] keys = new Object[indexes.length];
    int i = 0;
    
    for (i = 0; i < indexes.length; i++) {
      keys[i] = serversList.getRowKey(indexes[i]);
    }

    TCThread = new ThreadCount(this, status);
    TCThread.start();
    
    QuakeServer q;

    for (i = 0; i < keys.length; i++) {
      q = serversList.getServer(keys[i]);
      if(q != null) {
        try {
          // Throttle: waits until fewer than MAX_UPDATE_THREADS threads in this group run; the
          // ThreadCount thread is in the group too, so only seven queries run at once.
          while (activeCount() >= MAX_UPDATE_THREADS) {
            Thread.sleep(10);
          }
          QueryThread qt = new QueryThread(this, q);

          qt.start();
          TCThread.setStatus(new Integer(i+1).toString() + "/"+ keys.length +
                             " servers queried");
          Thread.sleep(5);
        }
        catch(InterruptedException e) {
          System.out.println("InterruptedException: " + e);
        }
      } else {
        System.out.println("Warning: no server in Hashtable!");
      }
    }

    // ThreadCount never ends on its own, so this count can only reach zero once something else
    // stops it.
    while (activeCount() != 0) {
       try {
         Thread.sleep(10);
       } catch (InterruptedException e) {
         System.out.println("InterruptedException: " + e);
       }
    }
    cleanup();
  }

  public void stopUpdate() {
    // Stops the manager first so it starts no more queries, then every thread in the group.
    UMThread.stop();
    stop();
    cleanup();
  }


  private void cleanup() {
    serversList.sort();

    // Stop the thread counter, update statuses
    TCThread.stop();
    status.setText("Idle");
    updateB.setLabel("Update Servers");
    updateM.setLabel("Update Servers");
  }
}
