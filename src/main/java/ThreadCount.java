/*
 * Refreshes a status field about every 5 ms with the label last passed to setStatus plus the
 * thread group's active thread count. It stops when interrupted.
 */
import java.awt.TextField;

public class ThreadCount extends Thread {
   private ThreadGroup threadGroup;
   private TextField status;
   private String statusLabel;
   
   public ThreadCount(ThreadGroup tg, TextField tf) {
      super("ThreadCount");
      threadGroup = tg;
      status = tf;
   }

   public void run() {
      while (true) {
         status.setText(statusLabel + " (" + threadGroup.activeCount() + " threads pending)");
         try {
            sleep(5);
         } catch(InterruptedException e) {
            return;
         }
      }
   }

   public void setStatus(String s) {
      statusLabel = s;
   }
}
